package com.dalvolor.pro.Firebase;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        r result = instanceId.b();

        if (result == null || result.b(i.c)) {
            FirebaseInstanceIdService.a(instanceId.b.a());
        }

        String token = result != null ? result.a : null;

        SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefrences.edit();
        editor.putString("FCMToken", token);
        editor.putBoolean("FCMRefresh", true);
        editor.apply();
    }
}
