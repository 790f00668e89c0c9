/*
 * Handles an instance ID token refresh. If no token is stored, or the stored one needs a refresh
 * for the current token version, it requests a refresh with the instance ID. It then writes the
 * token it read into the default shared preferences under "FCMToken" and sets "FCMRefresh" to
 * true.
 */
package com.dalvolor.pro.Firebase;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.StoredToken;
import com.google.firebase.iid.TokenVersion;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        StoredToken result = instanceId.getStoredToken();

        if (result == null || result.needsRefresh(TokenVersion.CURRENT)) {
            FirebaseInstanceIdService.refreshToken(instanceId.getId());
        }

        // Null when nothing was stored. The value saved is the one read before any refresh
        // request.
        String token = result != null ? result.token : null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FCMToken", token);
        editor.putBoolean("FCMRefresh", true);
        editor.apply();
    }
}
