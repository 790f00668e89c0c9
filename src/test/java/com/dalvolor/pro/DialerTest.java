package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialerTest {
    ProviderServer server;
    ProviderServer files;
    Home home;
    EditText number;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        server = ProviderServer.start();
        home = openHome(server);
        number = home.findViewById(R.id.edt_dailNumber);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (files != null) {
            files.shutdown();
        }
    }

    /**
     * Home as the launcher opens it for a stored account (one without a balance URL) whose API
     * domain is the provider's server, after the user has allowed what the first start asked.
     */
    static Home openHome(ProviderServer server) throws Exception {
        AppHost.grant();
        FrendyStore store = new FrendyStore(AppHost.app());
        store.setApiDomain(server.host());
        store.setAccountNo("1");
        store.setDomain("127.0.0.1");
        store.setBalanceUrl("");
        return (Home) AppHost.next(AppHost.launch(HD_LauncherActivity.class));
    }

    static final int[] KEYS = {R.id.layout_digitZero, R.id.layout_digitOne, R.id.layout_digitTwo, R.id.layout_digitThree,
            R.id.layout_digitFour, R.id.layout_digitFive, R.id.layout_digitSix, R.id.layout_digitSeven,
            R.id.layout_digitEight, R.id.layout_digitNine, R.id.layout_digitStar, R.id.layout_digitHash};

    /** Taps the keypad's keys. */
    static void type(Home home, String keys) {
        for (char key : keys.toCharArray()) {
            home.findViewById(KEYS["0123456789*#".indexOf(key)]).performClick();
        }
    }

    @Test
    public void keysTypeInOrderAndLongPressOnZeroTypesPlus() {
        type(home, "1234567890*#");
        home.findViewById(R.id.layout_digitZero).performLongClick();

        assertEquals("1234567890*#+", number.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_dailerBackSpace).getVisibility());
    }

    @Test
    public void keyInsertsAtTheTouchedCaretBackspaceDeletesBeforeItAndLongPressClears() {
        type(home, "12345");
        // The user touches the number between its '2' and '3'.
        float x = number.getLayout().getPrimaryHorizontal(2) - number.getScrollX();
        number.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
        assertEquals(2, number.getSelectionStart());
        type(home, "9");
        assertEquals("129345", number.getText().toString());

        View backspace = home.findViewById(R.id.img_dailerBackSpace);
        backspace.performClick();
        assertEquals("12345", number.getText().toString());

        // A touch at the left edge puts the caret before the first digit.
        number.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 1, 0));
        type(home, "7");
        assertEquals("712345", number.getText().toString());

        backspace.performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, backspace.getVisibility());

        // The call button loads the newest recent number over what can't be dialled; keys then
        // append to it.
        CallsTest.recent("Bob", "5550102");
        type(home, "*1#");
        home.findViewById(R.id.img_call_button).performClick();
        type(home, "9");
        assertEquals("55501029", number.getText().toString());
    }

    @Test
    public void code999FetchesTheApiDomainAndShowsTheUpdateDialogOrAsksToTryAgain() throws Exception {
        // The domain file is on another host than the API, so the stored API domain changes.
        files = ProviderServer.start();
        DialerState.baseUrlHost = files.baseUrl();
        type(home, "*999#");
        View call = home.findViewById(R.id.img_call_button);
        call.performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtHeading) != null);

        assertEquals(files.host(), new FrendyStore(home).getApiDomain());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.new_update), ((TextView) dialog.findViewById(R.id.txtHeading)).getText().toString());

        // Where the domain file is missing, the HTTP error closes the progress dialog with the same
        // request to try again.
        DialerState.baseUrlHost = files.baseUrl() + "missing/";
        call.performClick();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();

        files.shutdown();
        call.performClick();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }
}
