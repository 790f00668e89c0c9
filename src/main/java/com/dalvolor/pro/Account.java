/*
 * Shows the stored username and auth key and handles logout. The logout button opens a yes/no
 * dialog. Yes empties the session store and removes every account from the Linphone core through
 * clearAccounts. It then either hands off to BugReporter or empties the AccountStore table and
 * restarts the launcher, and in both cases finishes Home and this screen. clearAccounts is static
 * and works only through ConfigManager's static methods, so it needs no instance of this activity.
 */
package com.dalvolor.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.pro.domain.AccountStore;
import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdSupport.BugReporter;
import com.dalvolor.pro.hdSupport.DalvoLorStore;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;

public class Account extends Activity{
    ImageView logoutButton;
    TextView nameText,passText;
    Dialog logoutDialog;
    DalvoLorStore apiPrefs;
    FrendyStore sessionPrefs;
    String statusText = "";
    int sdkVersion =  Build.VERSION.SDK_INT;
    /**
     * Kept so the anonymous listener can build the Dialog on this activity, because inside the
     * listener, this refers to the listener.
     */
    final Context context = this;
    ConfigManager linphoneManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#007b9f"));
        }

        apiPrefs = new DalvoLorStore(this);
        sessionPrefs = new FrendyStore(this);
        nameText = findViewById(R.id.txtvw_name);
        passText = findViewById(R.id.txtvw_pass);

        nameText.setText(sessionPrefs.getUsername());
        passText.setText(sessionPrefs.getAuthKey());

        logoutButton = findViewById(R.id.button_logout);
        // The anonymous logout listener needs a final reference, so a separate FrendyStore
        // instance is kept here.
        final FrendyStore sessionStore = new FrendyStore(this);

        linphoneManager = ConfigManager.getInstance();

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap and kept in the field, so the yes and no
                // listeners dismiss the one now showing.
                logoutDialog= new Dialog(context);
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                logoutDialog.setContentView(R.layout.popup_warnings_logout);
                logoutDialog.setCanceledOnTouchOutside(true);
                logoutDialog.show();

                // These lookups run after setContentView on the dialog, because before it the
                // buttons don't exist in its window.
                Button yesButton = logoutDialog.findViewById(R.id.btn_logout_yes);
                Button noButton = logoutDialog.findViewById(R.id.btn_logout_no);
                yesButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        // The session is cleared before clearAccounts, so every account number and
                        // username logged below is read from the already cleared store.
                        sessionStore.setExit(false);
                        sessionStore.clear();
                        Log.e("Tag logout clear", "Accont no Before cp clearing"+sessionStore.getAccountNo());
                        clearAccounts();
                        Log.e("Tag logout clear", "Accont no After cp clearing"+sessionStore.getAccountNo());
                        Log.e("Tag logout clear", "After cp clearing"+sessionStore.getUsername());
                        Log.e("Account", "getAccountCount " + ConfigManager.getInstance().getAccountCount());
                        // A resource flag picks the branch: with log collection on, BugReporter
                        // takes over, and this code neither empties the AccountStore table nor
                        // starts the launcher.
                        if (getResources().getBoolean(R.bool.enable_log_collect)) {
                            BugReporter.collectLogs(Account.this, getString(R.string.about_bugreport_email));
                        } else {
                            Intent intent = new Intent(Account.this, HD_LauncherActivity.class);
                            // CLEAR_TOP finishes any activities above an existing launcher
                            // instance in the task, so the launcher comes back on top of them.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try{
                                // Failures in opening or emptying the store are printed and
                                // swallowed, so the launcher still starts.
                                AccountStore accountStore  = new AccountStore(Account.this);
                                try {
                                    accountStore.open().deleteAll();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            catch (NullPointerException e){
                                e.printStackTrace();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            startActivity(intent);
                        }

                        // Both branches end here, so Home, reached through its static getInstance,
                        // and this screen are closed even when logs are being collected.
                        Home.getInstance().finish();
                        Account.this.finish();
                    }
                } );
                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                } );

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public static void clearAccounts() {
        // The count is read once and the indexes run from the last down, so each removal leaves the
        // indexes still to come in place. Null results are checked, and thrown errors are caught
        // per index.
        int count = ConfigManager.getAccountCount();
        for (int i = count - 1; i >= 0; i--) {
            try {
                LinphoneAuthInfo auth = ConfigManager.getAuthInfo(i);
                if (auth != null) {
                    ConfigManager.getCore().removeAuthInfo(auth);
                }
                LinphoneProxyConfig lpc = ConfigManager.getProxyConfig(i);
                if (lpc != null) {
                    ConfigManager.getCore().removeProxyConfig(lpc);
                }
                // After each removal a new default is picked: the first remaining config with
                // registration enabled, else the one at index 0, else null when none remain. With
                // two accounts, i = 1 leaves one config, which becomes the default; i = 0 leaves
                // none, so the default becomes null.
                if(ConfigManager.getCore().getProxyConfigList().length !=0){
                    int found = ConfigManager.getCore().getProxyConfigList().length;
                    for (int j = 0; j < found; j++) {
                        if (ConfigManager.getProxyConfig(j).registerEnabled()) {
                            ConfigManager.getCore().setDefaultProxyConfig(ConfigManager.getProxyConfig(j));
                            break;
                        }
                    }
                    if (ConfigManager.getCore().getDefaultProxyConfig() == null){
                        ConfigManager.getCore().setDefaultProxyConfig(ConfigManager.getProxyConfig(0));
                    }
                }
                else {
                    ConfigManager.getCore().setDefaultProxyConfig(null);
                }
                // Runs after each removal, so registration is refreshed against the configs that
                // remain.
                ConfigManager.getCore().refreshRegisters();
            } catch (Exception e) {
                continue;
            }
        }
    }
}
