/*
 * Checks Home's frame: its tabs and titles, the options panel and the pages it opens, the exit
 * confirmation, logout, and the settings update Home asks the provider for when it starts. setUp
 * stores a complete signed-in account whose SIP settings differ from what the provider server
 * returns, and marks configPending. openHome therefore waits until Home's start has fetched and
 * applied the new settings and cleared that flag. The settings test reads the SIP core's fields by
 * reflection to see which values won. The logout test checks each store the session is kept in.
 */
package com.dalvolor.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.pro.domain.AccountStore;
import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    ProviderServer server;
    FrendyStore store;

    /** An account as login stored it, from an older configuration than the provider's. */
    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        server = ProviderServer.start();
        store = new FrendyStore(AppHost.app());
        store.setAccountNo("1");
        store.setServiceCode("2468");
        store.setUsername("alice");
        store.setAuthKey("s3cret");
        store.setDomain("127.0.0.1");
        // The proxy, transport, STUN server and media encryption stored here differ from the
        // provider's, so the settings test can see each one replaced.
        store.setProxy("sip:old.example:5060");
        store.setTransport("tcp");
        store.setStunServer("stun.old.example:3478");
        store.setMediaEncryption("None");
        store.setTunnelMode("disable");
        store.setTunnelDualMode("false");
        store.setTunnelHost("127.0.0.1");
        store.setTunnelSecHost("127.0.0.1");
        store.setBrandName("Dalvo Talk");
        store.setBalanceUrl("");
        store.setApiDomain(server.host());
        // This flag is what openHome watches to know the provider's settings have been applied.
        store.setConfigPending(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The launcher opens Home for the stored account; Home's start then asks the provider for its settings. */
    Home openHome() throws Exception {
        Home home = (Home) AppHost.next(AppHost.launch(HD_LauncherActivity.class));
        // The default of true keeps the wait going while the key is absent as well as while it is
        // still true.
        AppHost.idleUntil(() -> !store.preferences.getBoolean("configPending", true));
        return home;
    }

    @Test
    public void tabsShowTheirPageWithItsTitleAndThePanelOpensAccountAndAbout() throws Exception {
        Home home = openHome();
        TextView title = home.findViewById(R.id.txtPageTitle);
        ViewGroup tabs = home.findViewById(R.id.tabs);
        ViewGroup pages = home.findViewById(R.id.viewpager);
        assertEquals("Dalvo Talk", title.getText().toString());
        // Tab children in visual order are call, contacts, recent calls. The test clicks contacts,
        // then recent calls, then call, so each click changes the page.
        int[] order = {1, 2, 0};
        String[] labels = {"CONTACTS", "RECENT CALL", "CALL"};
        String[] titles = {"Contacts", "Recent Calls", "Dalvo Talk"};
        for (int i = 0; i < order.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(order[i]);
            assertEquals(labels[i], tab.getText().toString());
            tab.performClick();
            assertEquals(titles[i], title.getText().toString());
            assertEquals(View.VISIBLE, pages.getChildAt(order[i]).getVisibility());
            // Checks that the page clicked next is hidden: for i = 0 that is child 2, for i = 1
            // child 0, and for i = 2 child 1. Each page is thus seen hidden once.
            assertEquals(View.GONE, pages.getChildAt(order[(i + 1) % 3]).getVisibility());
        }

        View panel = home.findViewById(R.id.layout_action_detail);
        home.findViewById(R.id.relLayOptions).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        home.findViewById(R.id.txt_my_accounts).performClick();
        // Choosing an entry closes the panel as well as starting the next activity.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Account.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The panel has to be opened again because the previous choice closed it.
        home.findViewById(R.id.relLayOptions).performClick();
        home.findViewById(R.id.txtAbout).performClick();
        assertEquals(About.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitAndBackAskFirstAndYesStopsTheServiceAndCloses() throws Exception {
        Home home = openHome();
        home.findViewById(R.id.relLayOptions).performClick();
        home.findViewById(R.id.txt_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit?", ((TextView) dialog.findViewById(R.id.txt_logout)).getText().toString());
        // No only dismisses the dialog: Home stays open and the service keeps running.
        dialog.findViewById(R.id.btn_logout_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(hdLibService.isRunning());

        // A full press, down then up, is sent, as a real Back key would send it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you really want to exit?", ((TextView) dialog.findViewById(R.id.txt_logout)).getText().toString());
        dialog.findViewById(R.id.btn_logout_yes).performClick();

        // Yes asks the system to stop hdLibService. Robolectric records that request but does not
        // run the service's teardown, so the test destroys the service itself.
        Intent stop = shadowOf(AppHost.app()).getNextStoppedService();
        assertEquals(hdLibService.class.getName(), stop.getComponent().getClassName());
        // The host destroys the service it was asked to stop.
        Robolectric.buildService(hdLibService.class, stop).destroy();
        assertFalse(hdLibService.isRunning());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startAppliesTheProvidersChangedSettingsAndClearsConfigPending() throws Exception {
        openHome();

        assertFalse(store.preferences.getBoolean("configPending", true));
        LinphoneCore core = SipManager.getCore();
        // The stored proxy and tcp transport are replaced by the provider's. The new transport is
        // also written back to the store, as the last check shows.
        assertEquals("sip:127.0.0.1:5060", getField(core.getDefaultProxyConfig(), "proxy"));
        assertEquals("udp", getField(core.getDefaultProxyConfig(), "transport"));
        // Of the codecs checked, only g729 ends up enabled.
        assertEquals(true, getField(core.findPayloadType("g729"), "enabled"));
        for (Object codec : new Object[] {core.findPayloadType("speex", 8000), core.findPayloadType("speex", 16000),
                core.findPayloadType("pcmu"), core.findPayloadType("pcma"), core.findPayloadType("silk")}) {
            assertEquals(false, getField(codec, "enabled"));
        }
        // The STUN server and SRTP replace the stored STUN server and the stored "None"
        // encryption.
        assertEquals("127.0.0.1:3478", getField(core, "stunServer"));
        assertEquals(LinphoneCore.MediaEncryption.SRTP, getField(core, "mediaEncryption"));
        assertEquals("udp", store.getTransport());
    }

    @Test
    public void accountShowsTheSessionAndLogoutAsksThenClearsItAndReturnsToLogin() throws Exception {
        ContentValues row = new ContentValues();
        row.put("username", "alice");
        SQLiteDatabase accounts = new AccountStore(AppHost.app()).getWritableDatabase();
        // A row in the accounts table, which logout must empty too.
        accounts.insert("accounts", null, row);
        Home home = openHome();
        home.findViewById(R.id.relLayOptions).performClick();
        home.findViewById(R.id.txt_my_accounts).performClick();
        Account account = (Account) AppHost.next(home);
        assertEquals("alice", ((TextView) account.findViewById(R.id.txtvw_name)).getText().toString());
        assertEquals("s3cret", ((TextView) account.findViewById(R.id.txtvw_pass)).getText().toString());

        // A second SIP account is configured too: logout removes every one.
        ConfigManager.createAccount("bob", "b0b", "127.0.0.1", "sip:127.0.0.1:5060", "udp");
        account.findViewById(R.id.button_logout).performClick();
        // Pressing logout only asks for confirmation: both SIP accounts remain until Yes.
        assertEquals(2, ConfigManager.getAccountCount());
        // Yes clears the preferences, the SIP accounts with their auth info and the accounts
        // table, finishes both Home and Account, and starts the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();

        assertTrue(store.preferences.getAll().isEmpty());
        assertEquals(0, ConfigManager.getAccountCount());
        assertEquals(0, SipManager.getCore().getAuthInfosList().length);
        assertEquals(0, DatabaseUtils.queryNumEntries(accounts, "accounts"));
        assertTrue(home.isFinishing());
        assertTrue(account.isFinishing());
        // Without the grant the launcher would ask for permissions first, as LauncherTest shows,
        // instead of moving on.
        AppHost.grant();
        HD_LauncherActivity launcher = (HD_LauncherActivity) AppHost.next(account);
        // With the store now empty the launcher opens Login, not Home.
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutEmailButtonSendsToSupport() throws Exception {
        About about = AppHost.launch(About.class);
        // The email button starts an ACTION_SEND with plain text and a single recipient.
        about.findViewById(R.id.img_email_btn).performClick();

        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] {"support@dialer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
