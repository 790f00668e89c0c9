package com.dalvolor.pro.hdSupport;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class BugReporter {

    /**
     * Puts this process's logcat dump in the body of an e-mail to the given address. If logcat
     * cannot be read, the mail goes out with an empty body.
     */
    public static void collectLogs(Context context, String email) {
        StringBuilder log = new StringBuilder();
        try {
            // "-d" dumps the buffer and exits, so the read loop reaches end of stream.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_TEXT, log.toString());
        emailIntent.setType("plain/text");
        // The context must be an Activity, since the intent carries no new-task flag.
        context.startActivity(emailIntent);
    }
}
