/*
 * Drives Login against a local provider server. openLogin grants permissions and follows the
 * launcher to Login, and signIn fills the three fields and taps the sign-in image. A known service
 * code stores the session, adds one SIP account and opens Home with the brand title and balance.
 * An unknown code leaves Login open with the server's message. Empty fields are reported one at a
 * time in field order, and with no active network signing in shows a toast and stores nothing.
 */
package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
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
        // Storing this server's host as the API domain makes Login's request go to it.
        new FrendyStore(AppHost.app()).setApiDomain(server.host());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    Login openLogin() throws Exception {
        AppHost.grant();
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        // The launcher finishes once it has opened Login, so the activity it started is Login.
        AppHost.idleUntil(() -> launcher.isFinishing());
        return (Login) AppHost.next(launcher);
    }

    /** The user types a service code, a username and a password, and signs in. */
    static void signIn(Login login, String serviceCode) {
        login.serviceCodeField.setText(serviceCode);
        login.usernameField.setText("alice");
        login.passwordField.setText("s3cret");
        // The image with this id serves as the sign-in button.
        login.findViewById(R.id.start_screen_signup_iv).performClick();
    }

    @Test
    public void knownCodeStoresTheSessionAndOpensHomeWithBrandAndBalance() throws Exception {
        Login login = openLogin();
        signIn(login, "2468");
        AppHost.idleUntil(() -> login.isFinishing());

        Home home = (Home) AppHost.next(login);
        TextView balance = home.findViewById(R.id.balance_txt);
        // The balance arrives after Home has opened, so the test waits for text before reading it.
        AppHost.idleUntil(() -> balance.getText().length() > 0);
        assertEquals("Credits 12.35", balance.getText().toString());
        assertEquals("Dalvo Talk", ((TextView) home.findViewById(R.id.txtPageTitle)).getText().toString());
        assertEquals(1, ConfigManager.getAccountCount());
        assertEquals("alice", new FrendyStore(home).getUsername());
    }

    @Test
    public void unknownServiceCodeKeepsLoginOpenWithTheServersMessage() throws Exception {
        Login login = openLogin();
        signIn(login, "1357");
        // The progress bar shows while the request runs and is hidden again on the reply.
        assertEquals(View.VISIBLE, login.progressBar.getVisibility());
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The toast text comes from the server's reply, which repeats the code that was sent.
        assertEquals("Invalid service code 1357", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar.getVisibility());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in stores no account number.
        assertNull(new FrendyStore(login).getAccountNo());
    }

    @Test
    public void emptyFieldsAreFlaggedServiceCodeFirstAndNoNetworkShowsAToast() throws Exception {
        Login login = openLogin();
        View signIn = login.findViewById(R.id.start_screen_signup_iv);
        signIn.performClick();
        // Only the first empty field gets an error; the later ones have none until the earlier
        // field is filled.
        assertEquals("Please enter servicecode", String.valueOf(login.serviceCodeField.getError()));
        assertNull(login.usernameField.getError());

        login.serviceCodeField.setText("2468");
        signIn.performClick();
        assertEquals("Please enter username", String.valueOf(login.usernameField.getError()));
        assertNull(login.passwordField.getError());

        login.usernameField.setText("alice");
        signIn.performClick();
        assertEquals("Please enter password", String.valueOf(login.passwordField.getError()));

        login.passwordField.setText("s3cret");
        // With no active network, signing in stops at a toast, the progress bar stays hidden and
        // nothing is stored.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signIn.performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar.getVisibility());
        assertNull(new FrendyStore(login).getUsername());
    }
}
