/*
 * Decides on launch whether to go to Login or Home, and fills a shared list with recent calls. If
 * the shared list is empty, CallLogLoader reads up to 50 rows from the recent call database in the
 * background. With no saved account number and a connection, it empties the stored accounts and,
 * on API 23 and later, asks for the record-audio and write-contacts permissions. It then starts
 * hdLibService and, once the service reports ready, opens Login. With a saved account number it
 * starts the service and goes straight to Home; with neither an account nor a connection it stays
 * on this screen.
 */
package com.dalvolor.pro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.dalvolor.pro.domain.AccountStore;
import com.dalvolor.pro.model.CallLogEntry;
import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.DalvoLorStore;
import com.dalvolor.pro.hdSupport.NetworkChecker;
import com.dalvolor.pro.hdSupport.RecentCallDatabase;
import com.dalvolor.pro.hdSupport.FrendyStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HD_LauncherActivity extends Activity {
    FrendyStore sessionPrefs;
    DalvoLorStore apiPrefs;
    AccountStore accountStore;
    private Handler handler;
    private ServiceWaitThread serviceWaitThread;
    /**
     * Scratch fields that loadCallLog overwrites for each row on the background thread before
     * copying them into a CallLogEntry.
     */
    String callName,callNumber,callDate,callTime,callDuration,callTimeMillis,callId;
    public static Boolean callLogLoaded = false;
    RecentCallDatabase callLogDb;
    /**
     * Static and public, so it outlives this activity; the size check in onCreate keeps a later
     * launch from loading it again while it holds entries.
     */
    public static ArrayList<CallLogEntry> callLog = new ArrayList<>();

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to
     * askForPermissions and to the repeated requests.
     */
    final static int PERMISSIONS_REQUEST = 200;
    int recordAudioResult,contactsResult;
    boolean audioGranted, contactsGranted;
    /**
     * Static, so the refusal flag survives a recreated instance; it is set only in
     * onRequestPermissionsResult and read in onResume.
     */
    static boolean permissionsRefused = false;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionPrefs = new FrendyStore(this);
        apiPrefs = new DalvoLorStore(this);

        setContentView(R.layout.launcher);



        // A database with no rows leaves the list empty, so the next onCreate starts another load.
        if(callLog.size() == 0){
            CallLogLoader taskLoader = new CallLogLoader();
            taskLoader.execute("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#007b9f"));
        }

        NetworkChecker networkChecker = new NetworkChecker(this);

        if(sessionPrefs.getAccountNo() == null && networkChecker.isConnected()) {
            accountStore  = new AccountStore(this);
            try {
                // Accounts left in the store are removed before a fresh login; an exception from
                // opening or deleting is printed and the launch goes on.
                accountStore.open().deleteAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            sessionPrefs.setLaunchStatus(true);
            // Runtime permission checks apply only from API 23; earlier versions grant them at
            // install, so the service starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if ( hasPermissions() ) {
                    startServiceAndNavigate();
                } else if ( !hasPermissions() ) {
                    askForPermissions();
                } else {
                    //permissions granted.
                    startServiceAndNavigate();
                }
            } else {
                startServiceAndNavigate();
            }
        } else if(sessionPrefs.getAccountNo() != null){
            // The service is started but not waited for: Home opens at once, and the waiting
            // thread's login check finds the account number set and does nothing.
            startServiceAndNavigate();
            sessionPrefs.setLaunchStatus(true);
            startActivity( new Intent(this, Home.class) );
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // permissionsRefused is set true only after a refusal with no rationale. Returning to this
        // screen, e.g. from system settings, then checks the permissions again. It asks again only
        // while a rationale may be shown: after "don't ask again" the request is refused at once
        // and resumes this screen, which would ask again without end.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsRefused ) {
            if ( !hasPermissions() ) {
                if ( shouldShowRequestPermissionRationale( Manifest.permission.RECORD_AUDIO )
                        || shouldShowRequestPermissionRationale( Manifest.permission.WRITE_CONTACTS ) ) {
                    askForPermissions();
                }
            } else {
                startServiceAndNavigate();
            }
        }
    }

    // starts the service if needed and waits for it on a separate thread
    private void startServiceAndNavigate() {
        // The Handler is made on the main thread here so ServiceWaitThread can post its result
        // back to it.
        handler = new Handler();

        // When the service is already ready, only the login check runs; with an account number
        // saved, it does nothing.
        if(hdLibService.isReady() == true) {
            if (sessionPrefs.getAccountNo() == null) {   // if no account created, create one
                openLogin();
            }
        }
        else{
            try {
                startService(new Intent(Intent.ACTION_MAIN).setClass(this,hdLibService.class));
                serviceWaitThread = new ServiceWaitThread();
                serviceWaitThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void openLogin() {
        startActivity(new Intent(HD_LauncherActivity.this, Login.class));
        this.finish();
    }

    /**
     * Polls hdLibService.isReady every 30 ms, then posts the login check to the main thread, where
     * starting an activity and finishing this one belong. An interrupt ends the thread with a
     * RuntimeException, and nothing is posted.
     */
    private final class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            while (!hdLibService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(sessionPrefs.getAccountNo() == null) {   // if no account created, create one
                        openLogin();
                    }
                }
            });
            // The field is cleared from the worker thread after the post is queued, not after it
            // runs.
            serviceWaitThread = null;
        }
    }

    // Permissions
    private boolean hasPermissions() {
        // Both checks go through the application context; the result is true only when both are
        // granted, and the two raw results are also kept in fields.
        recordAudioResult = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        contactsResult = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
        return (recordAudioResult == PackageManager.PERMISSION_GRANTED  && contactsResult == PackageManager.PERMISSION_GRANTED);
    }

    private void askForPermissions() {
        // Both permissions go in one request, so grantResults arrives in this same order: audio at
        // index 0, contacts at index 1.
        ActivityCompat.requestPermissions(
                this,
                new String[] {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_CONTACTS
                },
                PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults )
    {
        switch ( requestCode ) {
            case PERMISSIONS_REQUEST: {
                // An empty result array means the request was cancelled, and then nothing happens;
                // otherwise both indexes are read in the order of the request.
                if ( grantResults.length > 0 ) {
                    audioGranted = ( grantResults[0] == PackageManager.PERMISSION_GRANTED );
                    contactsGranted = ( grantResults[1] == PackageManager.PERMISSION_GRANTED );
                    if ( audioGranted && contactsGranted ) {
                        startServiceAndNavigate();
                    } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On refusal the flag is reset. While a rationale may still be shown for
                        // either permission, both are requested again and that permission's
                        // preference is set to "true". With no rationale, as after "don't ask
                        // again", the flag is set so onResume can check again. Example: audio
                        // refused once means its rationale is true, so the request repeats.
                        permissionsRefused = false;
                        if ( shouldShowRequestPermissionRationale( Manifest.permission.RECORD_AUDIO ) ) {
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                        new String[] {
                                                Manifest.permission.RECORD_AUDIO,
                                                Manifest.permission.WRITE_CONTACTS
                                        },
                                        PERMISSIONS_REQUEST
                                );
                            }
                            sessionPrefs.setpermissionAudio("true");
                        } else if ( shouldShowRequestPermissionRationale( Manifest.permission.WRITE_CONTACTS ) ) {
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                        new String[] {
                                                Manifest.permission.RECORD_AUDIO,
                                                Manifest.permission.WRITE_CONTACTS
                                        },
                                        PERMISSIONS_REQUEST
                                );
                            }
                            sessionPrefs.setpermissionContact("true");
                        } else {
                            permissionsRefused = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs loadCallLog off the main thread; the other callbacks are empty and onPostExecute
     * ignores the returned string, so only the change to the static callLog matters.
     */
    public final class CallLogLoader extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return loadCallLog();
        }

        @Override
        protected void onPostExecute(Object result) {
        }
        private String loadCallLog() {
            callLogDb       = new RecentCallDatabase(HD_LauncherActivity.this);
            SQLiteDatabase db = callLogDb.getReadableDatabase();
            // "limit 50" rides on the orderBy argument, so the query returns the 50 rows with the
            // highest _id, highest first; with 120 rows that is ids 120 down to 71.
            Cursor cursor = db.query("recentcall_log",
                    new String[] {"_id", "name", "phonenumber", "date", "time", "duration"},
                    null,
                    null,
                    null,
                    null,
                    "_id DESC limit 50");

            if (cursor.moveToFirst()) {
                do {
                    callName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    callNumber = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber"));
                    callDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    callTime = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    callDuration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                    callId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    // Date and time are joined and parsed together, e.g. "03/14/2021" + " " +
                    // "14:05:09". HH is the 24-hour field that CallingScreen writes.
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    Date mDate = null;
                    try {
                        mDate = df.parse(callDate+" "+callTime);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mDate);
                        // The time is kept as a millisecond string, parsed in the device's default
                        // time zone because the format sets none.
                        callTimeMillis = cal.getTimeInMillis()+"";
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A row whose date or time can't be read sorts last, not with the time
                        // of the row before it.
                        callTimeMillis = "0";
                    }
                    CallLogEntry callLogEntry = new CallLogEntry();
                    callLogEntry.name = callName;
                    callLogEntry.number = callNumber;
                    callLogEntry.date = callDate;
                    callLogEntry.time = callTime;
                    callLogEntry.duration = callDuration;

                    callLogEntry.timeMillis = callTimeMillis;
                    callLogEntry.id = callId;
                    // Entries are appended straight to the static list from the background thread,
                    // highest _id first, after whatever the list already held.
                    callLog.add(callLogEntry);

                } while (cursor.moveToNext());
            }
            // Cursor and helper are closed after the loop, also when the query found no row.
            cursor.close();
            callLogDb.close();
            return "Executed";
        }
    }
}
