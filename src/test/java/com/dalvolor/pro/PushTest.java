package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvolor.pro.Firebase.MyFirebaseInstanceIDService;
import com.dalvolor.pro.Firebase.MyFirebaseMessagingService;
import com.dalvolor.pro.hdSupport.FrendyStore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppHost.boot();
    }

    /** Firebase delivers a push to the app's messaging service. */
    private static void push(String type, String domain) {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", type).putExtra("domain", domain)).create().startCommand(0, 1);
    }

    @Test
    public void tokenRefreshIsStoredAndTheNextHomeResumeQueuesTheAndroidTopic() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        AppHost.startServices();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        // The stored-token record comes from the instance-id store, so both sides must hold the
        // same token.
        assertEquals(FirebaseInstanceId.getInstance().getStoredToken().token, preferences.getString("FCMToken", null));
        assertTrue(preferences.getBoolean("FCMRefresh", false));

        ProviderServer server = ProviderServer.start();
        // The finally block shuts the server down even when launching throws.
        try {
            FrendyStore store = new FrendyStore(AppHost.app());
            store.setAccountNo("1");
            // Account "1" with an empty balance URL, pointed at the local server's host:port.
            store.setBalanceUrl("");
            store.setApiDomain(server.host());
            HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
            // Home is built from the intent the launcher started, and setup() takes it through
            // create, start and resume.
            Robolectric.buildActivity(Home.class, shadowOf(launcher).getNextStartedActivity()).setup();
        } finally {
            server.shutdown();
        }
        // The default is true, so a missing key also fails this check.
        assertFalse(preferences.getBoolean("FCMRefresh", true));
        assertEquals(",S!Android", FirebaseInstanceId.store.preferences.getString("topic_operaion_queue", null));
    }

    @Test
    public void pushOfType1StoresTheApiDomainAndOtherTypesChangeNothing() {
        FrendyStore store = new FrendyStore(AppHost.app());
        push("1", "api.example.net");
        assertEquals("api.example.net", store.getApiDomain());
        // A second push with a type other than "1" must leave the first domain in place.
        push("2", "other.example.net");
        assertEquals("api.example.net", store.getApiDomain());
    }
}
