/*
 * Shows the about screen, tints the status bar on Lollipop and later, and makes the email button
 * open a send intent that is already addressed and filled with a subject and body.
 */
package com.dalvolor.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class About extends Activity {

    Button emailButton, webButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_new);

        // setStatusBarColor exists only from API 21, so older versions keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#007b9f"));
        }

        emailButton  = findViewById(R.id.img_email_btn);
        webButton    = findViewById(R.id.img_web_btn);
        emailButton.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with the text/plain type lets the system offer any app that accepts
                // shared text; EXTRA_EMAIL takes the recipients as a String array.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@dialer.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Put subject here");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Put the body of email content here");
                emailIntent.setType("text/plain");
                startActivity(emailIntent);
            }
        });
    }

}
