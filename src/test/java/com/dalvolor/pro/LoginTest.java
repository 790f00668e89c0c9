package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    ProviderServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        server = ProviderServer.start();
        new FrendyStore(AppHost.app()).setApiDomain(server.host());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    Login openLogin() throws Exception {
        AppHost.grant();
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        AppHost.idleUntil(() -> launcher.isFinishing());
        return (Login) AppHost.next(launcher);
    }

    @Test
    public void knownCodeStoresTheSessionAndOpensHomeWithBrandAndBalance() throws Exception {
        Login login = openLogin();
        Login.serviceCodeField.setText("2468");
        Login.usernameField.setText("alice");
        Login.passwordField.setText("s3cret");
        login.findViewById(R.id.start_screen_signup_iv).performClick();
        AppHost.idleUntil(() -> login.isFinishing());

        Home home = (Home) AppHost.next(login);
        TextView balance = home.findViewById(R.id.balance_txt);
        AppHost.idleUntil(() -> balance.getText().length() > 0);
        assertEquals("Credits 12.35", balance.getText().toString());
        assertEquals("Dalvo Talk", ((TextView) home.findViewById(R.id.txtPageTitle)).getText().toString());
        assertEquals(1, ConfigManager.getAccountCount());
        assertEquals("alice", new FrendyStore(home).getUsername());
    }
}
