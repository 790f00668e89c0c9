/*
 * Runs the app's start path in one test, from the launcher through login to the home screen. Each
 * step waits for its activity to finish and then opens the next activity it started. The API
 * domain and DialerState.baseUrlHost both point at the local provider server, so login and the
 * balance request reach it. At each screen, show() walks the view tree for visible texts and draws
 * the decor view into a PNG.
 */
package com.dalvolor.pro;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.FrendyStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import provider.ProviderServer;

/**
 * Starts the app with Robolectric as its Android host (`mvn test -Dtest=RunApp`): the provider's
 * server stand-in on 127.0.0.1, then the launcher as Android's launcher starts it. Each screen's
 * visible texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        AppHost.boot("Alice", "+15550101", "Bob", "+15550102", "Carol", "+15550103");
        ProviderServer server = ProviderServer.start();
        // The settings that point the app at this machine's server.
        new FrendyStore(AppHost.app()).setApiDomain(server.host());
        // A static field, so it stays set for every class that reads it later in this run.
        DialerState.baseUrlHost = server.baseUrl();

        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        show("launcher", launcher);
        // The user allows what the launcher asks for.
        AppHost.grant();
        // Request code 200 with both results 0, which is PackageManager.PERMISSION_GRANTED.
        launcher.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CONTACTS}, new int[] {0, 0});
        AppHost.startServices();
        AppHost.idleUntil(launcher::isFinishing);
        // The login screen is the activity the finished launcher started.
        Activity login = AppHost.next(launcher);
        show("login", login);

        // The user signs in with the service code that the provider's data knows.
        ((EditText) login.findViewById(R.id.edt_servicecode)).setText("2468");
        ((EditText) login.findViewById(R.id.edt_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edt_password)).setText("s3cret");
        // Clicking this image submits the three fields.
        login.findViewById(R.id.start_screen_signup_iv).performClick();
        AppHost.idleUntil(login::isFinishing);
        Activity home = AppHost.next(login);
        TextView balance = home.findViewById(R.id.balance_txt);
        // Home is captured only once the balance view shows any text.
        AppHost.idleUntil(() -> balance.getText().length() > 0);
        show("home", home);
        server.shutdown();
    }

    private static void show(String name, Activity activity) throws Exception {
        AppHost.idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder("== ").append(name).append(" (").append(activity.getClass().getSimpleName()).append(")\n");
        collect(root, texts);
        System.out.print(texts);
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields fall back to their hint, so blank inputs still print what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("  ").append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited depth first, in index order, so texts print in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
