/*
 * Robolectric tests of placing, answering and ending calls through the app's screens. Each test
 * boots the app host with one phone contact, Alice at 5550101, starts a ProviderServer, and opens
 * Home through DialerTest.openHome. A call is started from the keypad, a recent-call row or a
 * contact. AppHost.next then follows the started CallingScreen, and the tests check the screen's
 * texts, the core's call count, the shared call log and the recent-call table.
 */
package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdSupport.RecentCallDatabase;
import com.dalvolor.pro.model.CallLogEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    ProviderServer server;

    /**
     * boot resets the app's static state and installs the contacts provider before each test, and
     * each test gets its own server, shut down after it.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.boot("Alice", "5550101");
        server = ProviderServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A call already in the recent-call log, as the launcher loads it. */
    static void recent(String name, String number) {
        // The entry goes only into the shared list, with no database row. add appends it, so it
        // sits after any entry that CallingScreen puts at index 0.
        CallLogEntry entry = new CallLogEntry();
        entry.name = name;
        entry.number = number;
        entry.date = "03/14/2021";
        entry.time = "02:05:09";
        entry.duration = "00:42";
        entry.timeMillis = "1615683909000";
        HD_LauncherActivity.callLog.add(entry);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the tab container's child at this index; the tests use 1 for contacts and 2 for
     * recent calls.
     */
    static void tab(Home home, int position) {
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(position).performClick();
    }

    /** The first row under RECENT CALL, once the tab is shown. */
    static View recentRow(Home home) throws InterruptedException {
        tab(home, 2);
        ViewGroup rows = home.findViewById(R.id.historyList);
        // The rows appear only after the main looper runs, so idleUntil waits for them, for up to
        // 500 rounds of 10 ms.
        AppHost.idleUntil(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    @Test
    public void keypadCallOpensCallingScreenTurnsWithThePhoneAndHangUpPutsItFirstUnderRecentCalls() throws Exception {
        // The phone has an accelerometer, and an older call in its log.
        SensorManager sensors = (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        recent("Bob", "5550102");
        Home home = DialerTest.openHome(server);
        DialerTest.type(home, "5551234");
        home.findViewById(R.id.img_call_button).performClick();
        CallingScreen screen = (CallingScreen) AppHost.next(home);
        assertEquals("5551234", text(screen, R.id.calling_number));

        // The phone is turned onto its right side during the call.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.81f, 0, 0}).build());
        // An x reading of -9.81 with y and z at zero must reach the core as a rotation of 270.
        assertEquals(270, (int) ReflectionHelpers.getField(SipManager.getCore(), "deviceRotation"));

        screen.findViewById(R.id.calling_hangup).performClick();
        // isFinishing right after the click shows that the end state reached CallingScreen's
        // listener during terminateCall.
        assertTrue(screen.isFinishing());
        assertEquals(0, SipManager.getCore().getCallsNb());
        // saveCall inserts at index 0, ahead of Bob's entry.
        assertEquals("5551234", HD_LauncherActivity.callLog.get(0).number);
        // stringForQuery returns the first row. Bob has no database row, so the only row is the
        // new call.
        assertEquals("5551234", DatabaseUtils.stringForQuery(new RecentCallDatabase(home).getReadableDatabase(),
                "SELECT phonenumber FROM recentcall_log", null));
        // Home comes back to the front and shows the call under RECENT CALL.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        // Pausing and then resuming Home stands for its return to the front, after which the new
        // call must be listed first.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertEquals("5551234", ((TextView) recentRow(home).findViewById(R.id.sipUri)).getText().toString());
        // With the call over, turning the phone no longer reaches the core.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9.81f, 0, 0}).build());
        // Still 270, because the opposite reading is no longer passed on once the call has ended.
        assertEquals(270, (int) ReflectionHelpers.getField(SipManager.getCore(), "deviceRotation"));
    }

    @Test
    public void recentCallAndContactOpenCallingScreenWithTheName() throws Exception {
        recent("Bob", "5550102");
        Home home = DialerTest.openHome(server);
        recentRow(home).findViewById(R.id.callbutton).performClick();
        CallingScreen screen = (CallingScreen) AppHost.next(home);
        assertEquals("Bob", text(screen, R.id.calling_name));
        assertEquals("5550102", text(screen, R.id.calling_number));
        screen.findViewById(R.id.calling_hangup).performClick();
        // Home comes back to the front after the call, and the next call opens one screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);

        tab(home, 1);
        ViewGroup contacts = home.findViewById(R.id.recycler_view);
        AppHost.idleUntil(() -> ((ViewGroup) contacts.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) contacts.getChildAt(0)).getChildAt(0).findViewById(R.id.layoutCallView).performClick();
        screen = (CallingScreen) AppHost.next(home);
        assertEquals("Alice", text(screen, R.id.calling_name));
        assertEquals("5550101", text(screen, R.id.calling_number));
        // No second activity was started, so one tap opened exactly one CallingScreen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void callButtonAnswersAnIncomingCall() throws Exception {
        Home home = DialerTest.openHome(server);
        // An incoming call is placed on the core, and the same call button that dials must answer
        // it.
        SipManager.getCore().receiveCall("sip:bob@127.0.0.1");
        home.findViewById(R.id.img_call_button).performClick();

        assertEquals(LinphoneCall.State.Connected, ReflectionHelpers.getField(SipManager.getCore().getCurrentCall(), "state"));
    }

    @Test
    public void callButtonOnAnEmptyFieldLoadsTheNewestRecentNumberAndABadAddressIsToldInAToast() throws Exception {
        // The newest recent number holds a space, which the core cannot call.
        recent("Bob", "555 0102");
        Home home = DialerTest.openHome(server);
        // With the field empty, the first press only fills it with callLog's first number.
        home.findViewById(R.id.img_call_button).performClick();
        assertEquals("555 0102", text(home, R.id.edt_dailNumber));

        // The second press dials that number. The core rejects the space, so a toast names the
        // number and no call is added.
        home.findViewById(R.id.img_call_button).performClick();
        assertEquals(home.getString(R.string.warning_wrong_destination_address, "555 0102"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SipManager.getCore().getCallsNb());
    }
}
