package com.dalvolor.pro.hdLibs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvolor.pro.hdSupport.FrendyStore;

/**
 * Background service that owns the SIP core: creating it builds the core and, when an account is
 * stored, adds that SIP account; destroying it stops the core.
 */
public final class hdLibService extends Service {
    private static volatile boolean running = false;
    /**
     * Set once the core is built and the stored account added; the launcher polls it from another
     * thread.
     */
    private static volatile boolean ready = false;

    public static final boolean isReady() {
        return ready;
    }

    public static final boolean isRunning() {
        return running;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        running = true;
        // Must come before createAccount, which reaches the core through SipManager.
        SipManager.create();
        FrendyStore store = new FrendyStore(this);
        // The account is added only when an account number is stored.
        if (store.getAccountNo() != null) {
            ConfigManager.createAccount(store.getUsername(), store.getAuthKey(), store.getDomain(), store.getProxy(), store.getTransport());
        }
        // Set last, so a reader that sees true finds the core and account in place.
        ready = true;
    }

    @Override
    public final void onDestroy() {
        ready = false;
        // Iteration must stop before the core is dropped; otherwise the next tick calls getCore()
        // on a null instance.
        LibManager.getInstance().stop();
        SipManager.destroy();
        running = false;
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
