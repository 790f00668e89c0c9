// Stands in for Firebase (instance id): the service that gets the token-refresh event.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.UUID;

/**
 * Gets the token-refresh event, an intent with action {@link #ACTION}, and calls {@link #onTokenRefresh()}.
 */
public class FirebaseInstanceIdService extends Service {

    private static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    /**
     * Unless the stored token of that instance id is current, makes and stores a new one and sends the token-refresh
     * event to the app's service that declares it.
     */
    public static void refreshToken(String id) {
        StoredToken stored = FirebaseInstanceId.store.getToken(id);
        if (stored != null && !stored.needsRefresh(TokenVersion.CURRENT)) {
            return;
        }
        FirebaseInstanceId.store.putToken(id, new StoredToken(id + ":" + UUID.randomUUID().toString().replace("-", ""), TokenVersion.CURRENT));

        Context context = FirebaseInstanceId.context;
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info != null) {
            context.startService(intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
