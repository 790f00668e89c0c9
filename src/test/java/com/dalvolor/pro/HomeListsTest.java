/*
 * Drives Home's contacts and recent-calls pages end to end in Robolectric. setUp seeds the phone's
 * contacts and points the stored API domain at a local provider server. openHome then goes through
 * the launcher and a real sign-in before picking a tab. The contacts test reads the list's rows
 * and checks search, clearing, and editing a number through both the Done button and the Enter key
 * against AppHost.PhoneContacts.rows. The recent-calls test writes rows straight into the
 * recentcall_log table before the launcher starts, then checks the order shown and both delete
 * paths against the table itself.
 */
package com.dalvolor.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.pro.hdSupport.FrendyStore;
import com.dalvolor.pro.hdSupport.RecentCallDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import provider.ProviderServer;

/** Home's contacts and recent-calls pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    ProviderServer server;

    @Before
    public void setUp() throws Exception {
        // Carol is stored twice with one number: the repeated row is listed once.
        AppHost.boot("Alice", "1115550101", "Bob", "5550102", "Carol", "5550103", "Carol", "5550103");
        // The server has to be running before its host is stored, because the sign-in in openHome
        // is answered by it.
        server = ProviderServer.start();
        new FrendyStore(AppHost.app()).setApiDomain(server.host());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Logs in with the known code once the launcher has read `calls` recent calls, and shows `page`. */
    Home openHome(int calls, int page) throws Exception {
        AppHost.grant();
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        // Waiting until callLog holds the expected number of calls keeps the recents page from
        // being shown before the launcher has read the rows the test logged.
        AppHost.idleUntil(() -> launcher.isFinishing() && HD_LauncherActivity.callLog.size() == calls);
        Login login = (Login) AppHost.next(launcher);
        // The known service code signs in (LoginTest checks it), so Login finishes and hands over
        // to Home.
        LoginTest.signIn(login, "2468");
        AppHost.idleUntil(login::isFinishing);
        // Home follows Login. The tab index used next counts from the left, where HomeTest finds
        // call at 0, contacts at 1 and recent calls at 2.
        Home home = (Home) AppHost.next(login);
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(page).performClick();
        AppHost.idleUntil(() -> true);
        return home;
    }

    static ViewGroup contactRows(Home home) {
        // The recycler's first child is the group holding one view per contact row, so rows are
        // read from that group rather than from the recycler.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    static List<String> shown(Home home, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < contactRows(home).getChildCount(); i++) {
            texts.add(((TextView) contactRows(home).getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void contactsAreListedFilteredAndTheirNumbersEdited() throws Exception {
        // Bob has a second number.
        AppHost.PhoneContacts.rows.add(new String[] {"2", "Bob", "5550104"});
        Home home = openHome(0, 1);
        // Five contact rows are stored but only four names show. The two identical rows are
        // merged, while a name with a second number keeps its own row.
        assertEquals(asList("Alice", "Bob", "Bob", "Carol"), shown(home, R.id.name));

        EditText search = home.findViewById(R.id.edt_search_contact);
        View clear = home.findViewById(R.id.linear_clearSearch);
        // The filter ignores case: a capital "O" keeps the two names containing a lowercase o and
        // drops the one without.
        search.setText("O");
        assertEquals(asList("Bob", "Bob", "Carol"), shown(home, R.id.name));
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clear empties the field, and the full list comes back with it.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(asList("Alice", "Bob", "Bob", "Carol"), shown(home, R.id.name));

        // Done saves the number with a leading +, and only that number of the contact.
        View bob = contactRows(home).getChildAt(1);
        // A long press on a row opens that row's inline editor, contact_list.
        bob.findViewById(R.id.layoutExpandView).performLongClick();
        assertEquals(View.VISIBLE, bob.findViewById(R.id.contact_list).getVisibility());
        ((EditText) bob.findViewById(R.id.edit_number)).setText("4915550102");
        bob.findViewById(R.id.edit_contact_done).performClick();
        AppHost.idleUntil(() -> true);
        // Rows are {id, name, number}. Index 1 is the first of the second contact's two numbers
        // and is saved with a "+" put in front; index 4, the same contact's other number, is left
        // as it was.
        assertEquals("+4915550102", AppHost.PhoneContacts.rows.get(1)[2]);
        assertEquals("5550104", AppHost.PhoneContacts.rows.get(4)[2]);
        // The list updates in place: only the edited row shows a new number.
        assertEquals(asList("1115550101", "+4915550102", "5550104", "5550103"), shown(home, R.id.no));

        // The Enter key saves the number as typed.
        View carol = contactRows(home).getChildAt(3);
        carol.findViewById(R.id.layoutExpandView).performLongClick();
        EditText number = carol.findViewById(R.id.edit_number);
        number.setText("5550199");
        // Enter on the number field saves the text without adding "+", updates the row and closes
        // the editor, as the next three checks show.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Index 2 is the first stored row of the repeated contact, the one the fourth list row
        // stands for.
        assertEquals("5550199", AppHost.PhoneContacts.rows.get(2)[2]);
        assertEquals("5550199", ((TextView) carol.findViewById(R.id.no)).getText().toString());
        assertEquals(View.GONE, carol.findViewById(R.id.contact_list).getVisibility());
    }

    static void logCall(String name, String number, String date, String time, String duration) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phonenumber", number);
        values.put("date", date);
        values.put("time", time);
        values.put("duration", duration);
        // Rows go straight into the table the app's RecentCallDatabase opens, so each test
        // controls their order and values without placing a call.
        new RecentCallDatabase(AppHost.app()).getWritableDatabase().insert("recentcall_log", null, values);
    }

    static String loggedNames() {
        // group_concat returns NULL on an empty table, which the clear-all check relies on.
        // Otherwise it joins the remaining names with commas.
        return DatabaseUtils.stringForQuery(new RecentCallDatabase(AppHost.app()).getReadableDatabase(),
                "SELECT group_concat(name) FROM recentcall_log", null);
    }

    static View recentRow(Home home, int position) {
        return ((ListView) home.findViewById(R.id.historyList)).getChildAt(position);
    }

    @Test
    public void recentCallsShowNewestFirstAndAreDeletedOneOrAll() throws Exception {
        // The newer call is stored first, so the loader's order is not the one shown.
        logCall("Bob", "5550102", "03/15/2021", "01:00:00", "00:02:10");
        // Inserted second but older, so it must be shown below the first row.
        logCall("Alice", "5550101", "03/14/2021", "02:05:09", "00:01:30");
        // Waits for the launcher to have read both calls, then opens the recent-calls page.
        Home home = openHome(2, 2);
        // A row's time line joins date, time and duration with ", ".
        assertEquals("03/15/2021, 01:00:00, 00:02:10",
                ((TextView) recentRow(home, 0).findViewById(R.id.txtTimeofCall)).getText().toString());
        assertEquals("Alice", ((TextView) recentRow(home, 1).findViewById(R.id.txtCalledName)).getText().toString());

        recentRow(home, 0).findViewById(R.id.deleteCallLog).performClick();
        // The delete icon opens a dialog offering either this row or the whole log. This picks the
        // single row, which leaves both the list and the table with only the older call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btndeleteRow).performClick();
        AppHost.idleUntil(() -> true);
        assertEquals("Alice", ((TextView) recentRow(home, 0).findViewById(R.id.txtCalledName)).getText().toString());
        assertEquals("Alice", loggedNames());

        recentRow(home, 0).findViewById(R.id.deleteCallLog).performClick();
        // Clear-all empties the table and swaps the list for the empty-log message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclearLog).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtErrorMgs).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.historyList).getVisibility());
        assertNull(loggedNames());
    }
}
