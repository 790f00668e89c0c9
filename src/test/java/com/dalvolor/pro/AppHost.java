package com.dalvolor.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.dalvolor.pro.contacts.ContactsFragment;
import com.dalvolor.pro.contacts.DialerFragment;
import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.DialerState;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as Android plays it on a device: the providers that exist before the app runs
 * (Firebase's init provider, the phone's contacts), the user's permission answers, and the
 * services and activities that the app starts (Robolectric only records those requests).
 */
final class AppHost {
    static {
        // Retrofit posts its callbacks to the main thread only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private AppHost() { }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process: the app's static state as a new process has it, and the providers a device
     * has installed before the app starts.
     */
    static void boot(String... contacts) {
        // These fields are private, so reflection resets them to what a new process starts with.
        ReflectionHelpers.setStaticField(hdLibService.class, "ready", false);
        ReflectionHelpers.setStaticField(hdLibService.class, "running", false);
        ReflectionHelpers.setStaticField(SipManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Home.class, "instance", null);
        ReflectionHelpers.setStaticField(HD_LauncherActivity.class, "permissionsRefused", false);
        // These public statics outlive a test unless cleared here.
        HD_LauncherActivity.callLog.clear();
        DialerFragment.callPressed = false;
        DialerFragment.lastNumber = "";
        DialerState.caretPosition = 0;
        DialerState.contactsShown = false;
        ContactsFragment.adapter = null;
        PhoneContacts.rows.clear();
        // Arguments come in name, number pairs, and ids count from 1: ("Alice", "5550101", "Bob",
        // "5550102") gives ids 1 and 2. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < contacts.length; i += 2) {
            PhoneContacts.rows.add(new String[] {String.valueOf(i / 2 + 1), contacts[i], contacts[i + 1]});
        }
        // Registered before any activity starts, as a device has them at launch.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalvolor.pro.firebaseinitprovider");
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** The user answers yes to the permissions the launcher asks for. */
    static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS);
    }

    /** Creates and starts each service the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    static void startServices() throws ClassNotFoundException {
        Intent intent;
        // The loop runs until the queue is empty, so services started while others start are
        // picked up too.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Launches an activity as the launcher or another app does. */
    static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        // setup() runs the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type).setup().get();
        startServices();
        return activity;
    }

    /**
     * Creates the app's activity that `from` started, after the services it started, or returns
     * null when it started none. The system's own screens (the permission dialog) are passed by.
     */
    static Activity next(Activity from) throws ClassNotFoundException {
        startServices();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent with no component is a system screen, such as the permission request, and is
        // passed by.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The new activity may itself have asked for services.
        startServices();
        return activity;
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after about 5 s (500 tries of 10 ms). It returns even if the condition never
        // held, leaving the caller's assertion to decide.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's contacts provider: the phone numbers of a few contacts, sorted by name, and
     * updates of a number by contact id and, where given, the number it had.
     */
    public static final class PhoneContacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI});
            List<String[]> sorted = new ArrayList<>(rows);
            // Names sort ignoring case, so "alice" comes before "Bob".
            sorted.sort((a, b) -> a[1].compareToIgnoreCase(b[1]));
            for (String[] row : sorted) {
                cursor.addRow(new Object[] {row[0], row[1], row[2], null});
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = 0;
            for (String[] row : rows) {
                // args[0] is the contact id and args[2] the old number. With fewer than three
                // arguments, every row of that contact is updated.
                if (row[0].equals(args[0]) && (args.length < 3 || row[2].equals(args[2]))) {
                    row[2] = values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    count++;
                }
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
