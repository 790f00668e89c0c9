package com.dalvolor.pro;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdSupport.RecentCallDatabase;
import com.dalvolor.pro.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * In-call screen for the current call, opened by Home with the number and name as extras. Hang
 * up ends the call; when the call ends, it is written to the recent-call log and the screen
 * closes.
 */
public class CallingScreen extends Activity {

    TextView nameText, numberText;
    Button hangupButton;
    String callerName, phoneNumber;
    LinphoneCall call;
    long startMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#007b9f"));
        }

        callerName = getIntent().getStringExtra("NameofCalling");
        phoneNumber = getIntent().getStringExtra("PhoneNumberofCalling");
        nameText = findViewById(R.id.calling_name);
        numberText = findViewById(R.id.calling_number);
        hangupButton = findViewById(R.id.calling_hangup);
        nameText.setText(callerName);
        numberText.setText(phoneNumber);

        // The logged date, time and duration all count from when this screen opens, not from when
        // the call connects.
        startMillis = System.currentTimeMillis();
        final LinphoneCore core = SipManager.getCore();
        // The listener below compares calls by reference, so state changes of any other call are
        // ignored.
        call = core.getCurrentCall();
        core.addListener(new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall changedCall, LinphoneCall.State state, String message) {
                // Any of the three end states closes the screen, whichever comes first.
                if (changedCall == call && (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased)) {
                    // Removed at the first end state, so the call is logged once.
                    lc.removeListener(this);
                    saveCall();
                    finish();
                }
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the core to end the call. Logging and closing happen in the
                // listener once the end state arrives.
                core.terminateCall(call);
            }
        });
    }

    /**
     * Writes the call into recentcall_log in the format HD_LauncherActivity's loader parses, and
     * puts the same entry first in the shared call log. The duration is the time from the screen's
     * opening to the end of the call.
     */
    private void saveCall() {
        Date start = new Date(startMillis);
        CallLogEntry entry = new CallLogEntry();
        entry.name = callerName;
        entry.number = phoneNumber;
        entry.date = new SimpleDateFormat("MM/dd/yyyy").format(start);
        entry.time = new SimpleDateFormat("HH:mm:ss").format(start);
        // Integer division drops the milliseconds: 42 999 ms gives 42 s, shown as "00:42". 3725 s
        // gives "1:02:05".
        entry.duration = DateUtils.formatElapsedTime((System.currentTimeMillis() - startMillis) / 1000);
        // Kept only on the in-memory entry; the table below has no column for it.
        entry.timeMillis = String.valueOf(startMillis);

        ContentValues values = new ContentValues();
        values.put("name", entry.name);
        values.put("phonenumber", entry.number);
        values.put("date", entry.date);
        values.put("time", entry.time);
        values.put("duration", entry.duration);
        RecentCallDatabase callLogDb = new RecentCallDatabase(this);
        // insert returns -1 when the row cannot be written, so the id is then "-1".
        entry.id = String.valueOf(callLogDb.getWritableDatabase().insert("recentcall_log", null, values));
        callLogDb.close();
        // Index 0 holds the newest call.
        HD_LauncherActivity.callLog.add(0, entry);
    }
}
