package com.dalvolor.pro.hdLibs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the SIP core running: while started, the core iterates every 20 ms on the main thread,
 * which is where it reports call states.
 */
public final class LibManager {
    /** single instance of this class*/
    private static LibManager instance;
    private static final int ITERATE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            SipManager.getCore().iterate();
            // The handler re-queues itself, so one start() keeps iterating until stop() removes
            // the queued message.
            handler.sendEmptyMessageDelayed(ITERATE, 20);
            return true;
        }
    });

    private LibManager() { }

    public static final synchronized LibManager getInstance() {
        if (instance == null) {
            instance = new LibManager();
        }
        return instance;
    }

    /**
     * Running while the next iteration is queued.
     */
    public final boolean isRunning() {
        return handler.hasMessages(ITERATE);
    }

    public final void start() {
        // Calling this while running queues a second chain, and the core then iterates twice per
        // 20 ms. Check isRunning() first.
        handler.sendEmptyMessage(ITERATE);
    }

    public final void stop() {
        handler.removeMessages(ITERATE);
    }
}
