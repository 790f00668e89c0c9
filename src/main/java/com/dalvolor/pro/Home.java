/*
 * Runs the main screen of a Linphone-based calling client: a three-page pager for the dialer,
 * contacts and recent calls, an options menu, and a credit balance shown in the shared header.
 * onCreate checks that SipManager exists, publishes header views through static DialerState
 * fields, builds the pager and starts a balance fetch on a background task. onStart asks the API
 * host for the service's SIP settings and writes any that changed into FrendyStore and
 * ConfigManager. A LinphoneCore listener, attached on each resume, opens CallingScreen when an
 * outgoing call starts, or when calls remain after one ends, and starts a rotation listener that
 * reports the device angle to the core. Every exit goes through a confirm dialog that stops
 * hdLibService and finishes the activity.
 */
package com.dalvolor.pro;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.InstanceIdStore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalvolor.pro.contacts.ContactsFragment;
import com.dalvolor.pro.contacts.DialerFragment;
import com.dalvolor.pro.contacts.RecentCallsFragment;
import com.dalvolor.pro.hdInterface.APIService;
import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdLibs.LibManager;
import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.NetworkChecker;
import com.dalvolor.pro.hdSupport.FrendyStore;
import com.dalvolor.pro.hdUtils.AutoSizeEditText;
import com.dalvolor.pro.contactmodel.ContactItem;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Home extends AppCompatActivity {
    Uri photoCalling;
    public static String lastSearchQuery = "";
    public static String dialerSearchText = "";
    private LinphoneCore linphoneCore;
    private LinphoneCoreListenerBase coreListener;
    /**
     * Application context kept for static callers; it is set only once an activity has passed
     * onCreate's SipManager check, and stays null before that.
     */
    public static Context appContext;
    private TabLayout tabLayout;

    public static boolean isCallMode = false;
    TextView myAccountsText;
    TextView aboutText;
    TextView exitText;
    public static ArrayList<ContactItem> contacts = new ArrayList();
    /**
     * Set by setCallInfo and read by startInCallScreen when the call did not start from the
     * dialer, so the call screen can show this number and name.
     */
    String phoneNumber;
    String callerName;
    /**
     * Flipped on every onResume. Only a resume that finds it false runs the balance, service and
     * token work, so that work runs on every other resume: the first, third, fifth and so on.
     */
    Boolean isResumed = Boolean.valueOf(false);
    RelativeLayout optionsLayout;
    /**
     * Wraps stored settings. Keys without their own getter, such as "brandname", "serviceCode" and
     * "mediaEncryption", are read through its inner preferences object.
     */
    FrendyStore preferences;
    ConfigManager libHelper;
    /**
     * Settings copied from the config response in onStart. They stay null until a response whose
     * status is "true" arrives, and are then compared with the stored values.
     */
    String domain = null;
    String proxy = null;
    String mediaEncryption = null;
    String transport = null;
    String apiDomain = null;
    String tunnelPort = null;
    String tunnelHost = null;
    String tunnelMode = null;
    String tunnelDualMode = null;
    String tunnelSecHost = null;
    String stunServer = null;
    private String blinkSetting = null;
    /**
     * Set to the running activity near the end of onCreate's main branch, after all views and
     * listeners are in place.
     */
    private static Home instance;

    public static Home getInstance() {
        if (instance == null) {
            instance = new Home();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a SIP manager nothing below can work, so the activity closes and reopens the
        // launcher with its own intent, which keeps the extras. On this path no view, preference
        // store or listener is set up.
        if (!SipManager.isInstantiated()) {
            finish();
            startActivity(getIntent().setClass(this, HD_LauncherActivity.class));
        } else {
            // LibManager is started only when it is not already running, so creating the activity
            // again does not start it a second time.
            if (!LibManager.getInstance().isRunning()) {
                LibManager.getInstance().start();
            }

            // setStatusBarColor exists only from API 21, so on older devices the status bar keeps
            // its default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Draw the status bar background in the brand color
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.parseColor("#007b9f"));
            }
            setContentView(R.layout.activity_home);
            appContext = getApplicationContext();

            // These header views are published through static DialerState fields so that fragments
            // and BalanceTask can update them. They must be assigned after setContentView and
            // before a balance task can post its result.
            DialerState.addIcon = findViewById(R.id.imgAdd);
            DialerState.searchIcon = findViewById(R.id.imgSearch);
            DialerState.pageTitleText = findViewById(R.id.txtPageTitle);
            DialerState.balanceText = findViewById(R.id.balance_txt);


            preferences = new FrendyStore(this);

            // A fetch starts only when a network is present and the stored URL is usable. A blank
            // URL, or the literal text "null" in any case after trimming, clears the label
            // instead. On a first launch onResume starts a second fetch as well, because isResumed
            // starts false.
            if (new NetworkChecker(this).isConnected()) {
                if (!preferences.getBalanceUrl().trim().equalsIgnoreCase("")&&!preferences.getBalanceUrl().trim().equalsIgnoreCase("null")) {
                    new BalanceTask().execute(new String[0]);
                } else {
                    DialerState.balanceText.setText("");
                }
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
            }
            libHelper = ConfigManager.getInstance();
            preferences.setAppState("1");

            // Loaded once and reused by every tap on the options button.
            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            viewPager = findViewById(R.id.viewpager);
            // There are three pages, so a limit of two keeps all of them alive from any position.
            // From page 0, pages 1 and 2 are within two steps, so the fragments, and the contacts
            // adapter used below, are not torn down on a swipe.
            viewPager.setOffscreenPageLimit(2);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            // Tab labels come from TabPagerAdapter.getPageTitle, in the order the pages were
            // added.
            tabLayout.setupWithViewPager(viewPager);


            // The header is updated in onPageScrolled, so it changes as soon as a drag begins and
            // is set again on every scroll callback, not once per settled page. During a drag,
            // position is the page on the left edge. Cases 0 to 2 follow the order of
            // setupViewPager.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    switch (position) {
                        case 0:
                            // If the brand name was never stored, this is null, and setText shows
                            // an empty title.
                            String brand_name = preferences.preferences.getString("brandname", null);
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                            DialerState.pageTitleText.setText(brand_name);
                            hideKeyboard();
                            break;
                        case 1:
                            // A search typed in the contacts field is cleared and the contacts
                            // filter reset. Otherwise the contacts list would stay filtered by
                            // the old search.
                            if (DialerState.contactSearchInput.length() != 0) {
                                DialerState.contactSearchInput.setText("");
                                ContactsFragment.adapter.filter("");
                            }
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                            DialerState.pageTitleText.setText("Contacts");
                            hideKeyboard();
                            break;
                        // Same reset as case 1, so leaving the contacts page in either direction
                        // clears its search and the filter.
                        case 2:
                            if (DialerState.contactSearchInput.length() != 0) {
                                DialerState.contactSearchInput.setText("");
                                ContactsFragment.adapter.filter("");
                            }
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                            DialerState.pageTitleText.setText("Recent Calls");
                            hideKeyboard();
                            break;
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // The balance label stays visible even when a fetch has left it empty.
            DialerState.balanceText.setVisibility(View.VISIBLE);
            optionsLayout = findViewById(R.id.relLayOptions);
            myAccountsText = findViewById(R.id.txt_my_accounts);
            aboutText = findViewById(R.id.txtAbout);
            exitText = findViewById(R.id.txt_exit);
            DialerState.optionsMenuLayout = findViewById(R.id.layout_action_detail);
            // The options button only reveals the menu. Each menu item, both dialog buttons and
            // the back key hide it again.
            optionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialerState.optionsMenuLayout.setVisibility(View.VISIBLE);
                    DialerState.optionsMenuLayout.startAnimation(slideDown);

                }
            });

            // The menu is hidden before Account opens, so it is closed when the user comes back.
            myAccountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    Intent go_to_accounts = new Intent(Home.this, Account.class);
                    Log.e("Account page is calling", "getAccountCount");
                    startActivity(go_to_accounts);
                }
            });
            aboutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    Intent activityAbout = new Intent(Home.this, About.class);
                    startActivity(activityAbout);
                }
            });
            // The popup's message is replaced with an exit question. Yes hides the menu and calls
            // exitApp, and no only closes the menu and the dialog. A touch outside dismisses the
            // dialog but leaves the menu visible.
            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(Home.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.popup_warnings_logout);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    Button yes = dialog.findViewById(R.id.btn_logout_yes);
                    Button no = dialog.findViewById(R.id.btn_logout_no);
                    TextView exitText = dialog.findViewById(R.id.txt_logout);
                    exitText.setText("Do you really want to exit?");
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                            exitApp();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Published only here, after the views and click handlers are wired.
            instance = this;
            // An anonymous listener that holds a reference to this activity. onResume attaches it,
            // and it is removed in onDestroy and in the dialer branch of startInCallScreen.
            coreListener = new LinphoneCoreListenerBase() {


                @Override
                public void callState(final LinphoneCore lc, final LinphoneCall call, final LinphoneCall.State cstate, String message) {
                    // Example: OutgoingInit opens CallingScreen. After a CallEnd while one held
                    // call remains, getCallsNb is 1 and the screen opens again. With no calls
                    // left, nothing happens.
                    if (cstate == LinphoneCall.State.OutgoingInit) {
                        startInCallScreen();
                    } else if (cstate == LinphoneCall.State.CallEnd || cstate == LinphoneCall.State.Error || cstate == LinphoneCall.State.CallReleased) {
                        // Return to the call screen while other calls are still active
                        if (SipManager.isInstantiated() && SipManager.getCore().getCallsNb() > 0) {
                            startInCallScreen();
                        }
                    }
                }
            };


            // Surface constants are indices, not angles, so ROTATION_90 is mapped to 90 degrees
            // before the core gets it. deviceRotation stores the same value, and RotationListener
            // compares its own bucket against it.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }
            SipManager.getCore().setDeviceRotation(rotation);
            deviceRotation = rotation;
        }

    }

    /**
     * A raw AsyncTask. doInBackground runs fetchBalance on a worker thread, and onPostExecute
     * updates the label on the UI thread. isSuccess is written in the background and read after
     * it, an order AsyncTask keeps. Each fetch needs a new instance, because an AsyncTask runs
     * only once.
     */
    public final class BalanceTask extends AsyncTask {
        boolean isSuccess = false;


        @Override
        protected final Object doInBackground(Object[] param) {
            return fetchBalance();
        }


        @Override
        protected final void onPostExecute(Object result) {
            // Only a successful HTTP response reaches the branches. Text containing "???" or
            // "Invalid Account" shows 0.00. Otherwise the first whitespace-separated token is
            // parsed and shown with at most two decimals: "12.3456 USD" gives 12.35, "10.50" gives
            // 10.5, "7" gives 7. A null body becomes "", which fails to parse, and the catch then
            // leaves the label empty, as it does for any other unparsable text.
            String balance = (String) result;
            balance = balance == null ? "" : balance.trim();
            try {
                if (isSuccess) {
                    if (balance.contains("???")) {
                        DialerState.balanceText.setText(getString(R.string.credits) + " 0.00");
                    } else if (balance.contains("Invalid Account")) {
                        DialerState.balanceText.setText(getString(R.string.credits) + " 0.00");
                    } else if (balance.contains(" ")) {
                        String[] remCredit = balance.split("\\s+");
                        double remaining_credit1 = Double.parseDouble(remCredit[0]);
                        String remaining_credit = new DecimalFormat("#.##").format(remaining_credit1);

                        DialerState.balanceText.setText(Home.this.getString(R.string.credits) + " " + remaining_credit);
                    } else {
                        double remaining_credit1 = Double.parseDouble(balance);
                        String remaining_credit = new DecimalFormat("#.##").format(remaining_credit1);
                        DialerState.balanceText.setText(Home.this.getString(R.string.credits) + " " + remaining_credit);
                    }
                } else {
                    DialerState.balanceText.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialerState.balanceText.setText("");

            }
        }

        /**
         * The request URL is the stored balance URL with the stored parameters appended as they
         * are, without any separator added. A 2xx response returns the body text, and string()
         * also closes the body. Any other status closes the response and returns null. Any
         * exception, such as a malformed URL or an I/O error, also returns null.
         */
        private String fetchBalance() {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(preferences.getBalanceUrl() + preferences.getBalanceParams()).build();
                okhttp3.Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The flag is set before the body is read. If reading fails, null is returned
                    // with isSuccess still true, and onPostExecute then clears the label through
                    // its parse failure.
                    isSuccess = true;
                    try {
                        return response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The exit flag is stored before hdLibService is stopped. finish closes only this activity.
     */
    public final void exitApp() {
        preferences.setExitFlag(true);
        stopService(new Intent(Intent.ACTION_MAIN).setClass(this, hdLibService.class));
        finish();
    }

    private ViewPager viewPager;

    /**
     * Runs on every start, but only once the stored "launchStatus" flag is true and a network is
     * present. Any exception thrown while the request is being built or queued is printed, and
     * onStart goes on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean deviceRegistrationStatus = this.preferences.preferences.getBoolean("launchStatus", false);
        if (deviceRegistrationStatus) {
            boolean isNetworkPresent = new NetworkChecker(this).isConnected();
            if (isNetworkPresent) {
                try {
                    String apiHost = preferences.getApiDomain();
                    // No converter is added, so the call returns the raw ResponseBody. An empty or
                    // invalid host makes build throw, and the catch below handles it.
                    Retrofit mRetrofit = new Retrofit.Builder().baseUrl("https://" + apiHost).build();
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    boolean isWiFi;
                    // The network label is sent with the request. When no active network is
                    // reported, only a toast is shown, and networkType keeps whatever value it
                    // held before.
                    if (networkInfo != null) {
                        isWiFi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        if (isWiFi) {
                            DialerState.networkType = "Wi_Fi";
                        } else {
                            DialerState.networkType = "3G";
                        }
                    } else {
                        Toast.makeText(this, "Seems you have lost connection to hd network. Check your Wifi/Data connection.", Toast.LENGTH_LONG).show();
                    }
                    // The service code goes out with the last known network label. It may be null
                    // if nothing was ever stored.
                    String serviceCode = preferences.preferences.getString("serviceCode", null);
                    Call<ResponseBody> apiCall = mRetrofit.create(APIService.class).serviceCodeApi(serviceCode, DialerState.networkType);
                    // Retrofit on Android runs these callbacks on the main thread. Failures are
                    // ignored, so every setting keeps its stored value until a later start.
                    apiCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A read failure, including the null body of a non-2xx response, turns
                            // into "NULL". JSONObject rejects that, and the JSONException catch
                            // skips every setting.
                            String str_mainResult = null;
                            try {
                                str_mainResult = new String(response.body().bytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                                str_mainResult = "NULL";
                            }
                            try {
                                if (!TextUtils.isEmpty(str_mainResult)) {
                                    try {
                                        JSONObject jObject = new JSONObject(str_mainResult);
                                        // Each key is read with getString, which throws on a
                                        // missing key. All reads come before any stored setting is
                                        // written, so a response missing any key changes nothing
                                        // stored, although the fields read before the missing key
                                        // keep their new values.
                                        if (jObject.getString("status").equalsIgnoreCase("true")) {
                                            domain = jObject.getString("domain");
                                            proxy = jObject.getString("proxy");
                                            transport = jObject.getString("transport");
                                            mediaEncryption = jObject.getString("mediaEncryption");
                                            apiDomain = jObject.getString("api_domain");
                                            tunnelPort = jObject.getString("tunnelPort");
                                            tunnelHost = jObject.getString("tunnelhost");
                                            tunnelMode = jObject.getString("tunnelMode");
                                            tunnelDualMode = jObject.getString("tunnelDualMode");
                                            tunnelSecHost = jObject.getString("tunnelSecHost");
                                            stunServer = jObject.getString("stunServer");
                                            blinkSetting = jObject.getString("blink");
                                            DialerState.brandName = jObject.getString("brandName");

                                            // The brand name is kept both in DialerState and in
                                            // storage. The first page's title reads it back from
                                            // storage under "brandname".
                                            String brandName1 = jObject.getString("brandName");
                                            Home.this.preferences.setBrandName(brandName1);
                                            //Audio codecs
                                            ConfigManager libHelper = ConfigManager.getInstance();
                                            // Among the codecs named here, only g729 is left
                                            // enabled. Silk, speex at 8000 and 16000 Hz, pcmu and
                                            // pcma are turned off, and g729 receives annexb=no.
                                            // Codecs not named keep their current state. Only
                                            // LinphoneCoreException is caught, and it lets the
                                            // STUN and tunnel steps run.
                                            final LinphoneCore linphoneCore = SipManager.getCoreOrNull();
                                            try {
                                                PayloadType g729 = linphoneCore.findPayloadType("g729");

                                                PayloadType speex_nb = linphoneCore.findPayloadType("speex", 8000);

                                                PayloadType speex_wb = linphoneCore.findPayloadType("speex", 16000);

                                                PayloadType pcmu = linphoneCore.findPayloadType("pcmu");

                                                PayloadType pcma = linphoneCore.findPayloadType("pcma");

                                                PayloadType codec = linphoneCore.findPayloadType("silk");
                                                linphoneCore.enablePayloadType(codec, false);

                                                linphoneCore.enablePayloadType(g729, true);
                                                linphoneCore.enablePayloadType(speex_nb, false);
                                                linphoneCore.enablePayloadType(speex_wb, false);
                                                linphoneCore.enablePayloadType(pcmu, false);
                                                linphoneCore.enablePayloadType(pcma, false);
                                                g729.setRecvFmtp("annexb=no");
                                            } catch (LinphoneCoreException g) {
                                                g.printStackTrace();
                                            }

                                            //Stun
                                            try {
                                                if (!preferences.getStunServer().equalsIgnoreCase(stunServer)) {
                                                    preferences.setStunServer(stunServer);
                                                    ConfigManager.setStunServer(stunServer);
                                                }
                                            } catch (NullPointerException e) {
                                                preferences.setStunServer(stunServer);
                                                ConfigManager.setStunServer(stunServer);
                                                e.printStackTrace();
                                            }


                                            // The tunnel is rebuilt only when the mode, the dual
                                            // mode, the host or the secondary host differs from
                                            // what is stored. The port is written along with them
                                            // but is not part of the comparison.
                                            if (!preferences.getTunnelMode().equalsIgnoreCase(tunnelMode) || !preferences.preferences.getString("tunnelDualMode", null).equalsIgnoreCase(tunnelDualMode) || !preferences.getTunnelHost().equals(tunnelHost) || !preferences.getTunnelSecHost().equals(tunnelSecHost)) {

                                                preferences.setTunnelPort(tunnelPort);
                                                preferences.setTunnelHost(tunnelHost);
                                                preferences.setTunnelMode(tunnelMode);
                                                preferences.setTunnelDualMode(tunnelDualMode);
                                                preferences.setTunnelSecHost(tunnelSecHost);


                                                //Setup tunnel
                                                if (tunnelMode.equalsIgnoreCase("enable")) {
                                                    if (tunnelDualMode.equalsIgnoreCase("true")) {
                                                        libHelper.resetTunnel();
                                                        libHelper.setTunnelHost(preferences.getTunnelHost());
                                                        libHelper.setTunnelPort(Integer.parseInt(preferences.getTunnelPort()));
                                                        libHelper.setTunnelSecHost(preferences.getTunnelSecHost());
                                                        libHelper.setTunnelSecPort(Integer.parseInt(preferences.getTunnelPort()));
                                                        ConfigManager.enableDualMode();
                                                        libHelper.setTunnelMode(preferences.getTunnelMode());
                                                    } else {
                                                        libHelper.resetTunnel();
                                                        libHelper.setTunnelHost(preferences.getTunnelHost());
                                                        libHelper.setTunnelPort(Integer.parseInt(preferences.getTunnelPort()));
                                                        libHelper.setTunnelMode(preferences.getTunnelMode());
                                                    }
                                                } else if (tunnelMode.equalsIgnoreCase("disable")) {
                                                    libHelper.resetTunnel();
                                                    libHelper.setTunnelMode(preferences.getTunnelMode());
                                                }
                                            }


                                            // Proxy, domain and transport each follow the same
                                            // pattern: a case-sensitive comparison with the stored
                                            // value, a write, and then a push to ConfigManager
                                            // from storage. The catch covers only the push.
                                            if (!preferences.getProxy().equals(proxy)) {
                                                preferences.setProxy(proxy);
                                                try {
                                                    ConfigManager.setProxy(preferences.getProxy());

                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (!preferences.getDomain().equals(domain)) {
                                                preferences.setDomain(domain);
                                                try {
                                                    ConfigManager.setDomain(preferences.getDomain());

                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (!preferences.getTransport().equals(transport)) {
                                                preferences.setTransport(transport);
                                                try {
                                                    ConfigManager.setTransport(preferences.getTransport());

                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Matching is case-insensitive. "srtp" selects SRTP
                                            // and "dtls" selects DTLS, and any other value, such
                                            // as "none" or "", selects None.
                                            if (!preferences.preferences.getString("mediaEncryption", null).equals(mediaEncryption)) {
                                                preferences.setMediaEncryption(mediaEncryption);
                                                if (mediaEncryption.equalsIgnoreCase("SRTP")) {
                                                    ConfigManager.setMediaEncryption(LinphoneCore.MediaEncryption.SRTP);

                                                } else if (mediaEncryption.equalsIgnoreCase("ZRTP")) {
                                                    ConfigManager.setMediaEncryption(LinphoneCore.MediaEncryption.ZRTP);

                                                } else if (mediaEncryption.equalsIgnoreCase("DTLS")) {
                                                    ConfigManager.setMediaEncryption(LinphoneCore.MediaEncryption.DTLS);

                                                } else {
                                                    ConfigManager.setMediaEncryption(LinphoneCore.MediaEncryption.None);
                                                }
                                            }
                                            // The new API domain is only stored here. It becomes
                                            // the base URL at the next onStart.
                                            if (!preferences.getApiDomain().equals(apiDomain)) {
                                                preferences.setApiDomain(apiDomain);
                                            }
                                            // The blink setting is always saved. Config-pending is
                                            // cleared only after every earlier step has finished
                                            // without an exception escaping.
                                            Home.this.preferences.setBlink(Home.this.blinkSetting);
                                            Home.this.preferences.setConfigPending(false);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached on every resume, once: a copy left from an earlier resume is
        // removed first. startInCallScreen detaches it before it opens the call screen. Back from
        // a call that has ended, the rotation sensor is no longer listened to.
        DialerState.caretPosition = 0;
        linphoneCore = SipManager.getCoreOrNull();
        if (linphoneCore != null) {
            linphoneCore.removeListener(coreListener);
            linphoneCore.addListener(coreListener);
            if (rotationListener != null && linphoneCore.getCallsNb() == 0) {
                rotationListener.disable();
            }
        }
        // Runs only on alternating resumes (see isResumed). It refreshes the balance, stores "pos"
        // as "0" through DialerFragment, and starts hdLibService if it is not running.
        if (!isResumed) {
            isResumed = true;

            if (new NetworkChecker(this).isConnected()) {
                if (!preferences.getBalanceUrl().equalsIgnoreCase("")&&!preferences.getBalanceUrl().equalsIgnoreCase("null")) {
                    new BalanceTask().execute(new String[0]);
                } else {
                    DialerState.balanceText.setText("");
                }
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
            }
            DialerFragment.saveSetting("pos", "0", this);
            if (!hdLibService.isRunning()) {
                startService(new Intent(Intent.ACTION_MAIN).setClass(this, hdLibService.class));
            }


            // Token work runs only when "FCMRefresh" is set. The flag is cleared first, so a throw
            // further down does not make the next pass retry.
            final SharedPreferences sharedPreferences_FCM_Token = PreferenceManager.getDefaultSharedPreferences(this);
            boolean tokenRefreshed = sharedPreferences_FCM_Token.getBoolean("FCMRefresh", false);
            String fcmToken = sharedPreferences_FCM_Token.getString("FCMToken", "");
            Log.e("fcmToken", "fcmToken " + fcmToken);
            if (tokenRefreshed) {
                SharedPreferences.Editor editor = sharedPreferences_FCM_Token.edit();
                editor.putBoolean("FCMRefresh", false);
                editor.apply();

                String topic = "Android";

                // Subscribe to the "Android" topic
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                // The "/topics/" prefix is stripped when present, so the bare name and the
                // prefixed form give the same topic.
                if (topic.startsWith("/topics/")) {
                    topic = topic.substring("/topics/".length());
                }

                // The name must match [a-zA-Z0-9-_.~%] and be 1 to 900 characters long; anything
                // else throws.
                if (topic == null || !FirebaseMessaging.TOPIC_NAME_PATTERN.matcher(topic).matches()) {
                    throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
                }
                // The subscription is recorded by appending an operation, built from a fixed
                // prefix and the topic, to the store's comma-joined queue under the store's lock,
                // so concurrent writers do not lose entries. An empty queue becomes a string that
                // starts with a comma. A token refresh is then requested with the instance's ID.
                FirebaseInstanceId instance = firebaseMessaging.instanceId;
                String operation = "S!" + topic;
                InstanceIdStore store = FirebaseInstanceId.store;
                synchronized (InstanceIdStore.LOCK) {
                    String queue = store.preferences.getString("topic_operaion_queue", "");
                    store.preferences.edit().putString("topic_operaion_queue", queue + "," + operation).apply();
                }
                FirebaseInstanceIdService.refreshToken(instance.getId());
            }
        } else {
            // Resets the flag so that the next resume runs the block again.
            isResumed = false;
        }
    }

    /**
     * The listener and the sensor both hold this activity. Removing and disabling them stops
     * callbacks that would open CallingScreen, or feed rotation to the core, from a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (linphoneCore != null) {
            linphoneCore.removeListener(coreListener);
        }
        if (rotationListener != null) {
            rotationListener.disable();
        }
        super.onDestroy();
    }

    /**
     * The order of the addFragment calls fixes the page positions 0 to 2 that onPageScrolled
     * switches on, and the tab labels.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DialerFragment(), "CALL");
        adapter.addFragment(new ContactsFragment(), "CONTACTS");
        adapter.addFragment(new RecentCallsFragment(), "RECENT CALL");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists. addFragment appends to both, so index i of titles always names
     * fragment i. getItem hands back the instances created in setupViewPager.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fm) {

            super(fm);
        }


        @Override
        public final Fragment getItem(int position) {
            return this.fragments.get(position);
        }


        @Override
        public final int getCount() {
            return this.fragments.size();
        }


        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }


        @Override
        public final CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    /**
     * Starts at -1, a value no rotation bucket produces, until onCreate stores the display
     * rotation. It then holds the last angle in degrees, before inversion.
     */
    private int deviceRotation = -1;
    private OrientationEventListener rotationListener;
    private boolean isRotationEnabled = false;

    /**
     * Places an outgoing call. The number and name are also kept so the call screen can show them
     * when the call reaches OutgoingInit; clearing the dialer's flag makes it use them.
     */
    public final void setCallInfo(String number, String name) {
        phoneNumber = number;
        callerName = name;
        DialerFragment.callPressed = false;
        Log.e("tag setAddresGoToDialerAndCall", "nameofCalling setAddresGoToDialerAndCall " + callerName);
        Log.e("tag setAddresGoToDialerAndCall", "phonenumberofCalling setAddresGoToDialerAndCall " + phoneNumber);
        Log.e("tag setAddresGoToDialerAndCall", "photoCalling setAddresGoToDialerAndCall " + photoCalling);

        SipManager.AddressInput caller = new AutoSizeEditText(this);
        caller.setDisplayedName(name);
        caller.setText(number);
        // startCall gets the number and name directly. CallingScreen is opened by the listener's
        // OutgoingInit callback, not here, and only while the listener is attached.
        SipManager.getInstance().startCall(number, name);
    }

    /**
     * With callPressed set, the dialer's lastNumber is sent and the listener is detached until the
     * next onResume. Otherwise the number and name kept by setCallInfo are sent and the listener
     * stays attached. Both branches start the rotation listener and use request code 19. If the
     * core is null, the NullPointerException is caught, and no screen opens.
     */
    public final void startInCallScreen() {
        try {

            if (DialerFragment.callPressed) {
                linphoneCore.removeListener(coreListener);
                Intent intent = new Intent(Home.this, CallingScreen.class);
                intent.putExtra("PhoneNumberofCalling", DialerFragment.lastNumber);
                intent.putExtra("VideoEnabled", false);
                Log.e(" startIncallActivity from DialerFragment ", "");
                enableRotationListener();
                startActivityForResult(intent, 19);
            } else {
                Intent intent = new Intent(Home.this, CallingScreen.class);
                intent.putExtra("VideoEnabled", false);
                intent.putExtra("NameofCalling", callerName);
                intent.putExtra("PhoneNumberofCalling", phoneNumber);
                Log.e(" startIncallActivity 12134434536457 ", "");
                enableRotationListener();
                startActivityForResult(intent, 19);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Buckets the sensor angle: below 45 or above 315 gives 0, 45 to 134 gives 90, 135 to 224
     * gives 180, and 225 to 315 keeps the default 270.
     */
    private final class RotationListener extends OrientationEventListener {
        RotationListener(Context context) {
            super(context);
        }

        @Override
        public final void onOrientationChanged(int orientation) {
            int rotation = 270;
            // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored, so the last
            // angle stays in force.
            if (orientation != ORIENTATION_UNKNOWN) {
                if (orientation < 45 || orientation > 315) {
                    rotation = 0;
                } else if (orientation < 135) {
                    rotation = 90;
                } else if (orientation < 225) {
                    rotation = 180;
                }
                // Acts only when the bucket changes. The core receives the inverse angle: 90
                // becomes 270, 270 becomes 90, and 0 stays 0. For example, a sensor reading of 100
                // stores 90 and sends 270. A running call is updated only when its camera is on
                // and video is enabled.
                if (Home.this.deviceRotation != rotation) {
                    Home.this.deviceRotation = rotation;
                    rotation = (360 - rotation) % 360;
                    LinphoneCore lc = SipManager.getCoreOrNull();
                    if (lc != null) {
                        lc.setDeviceRotation(rotation);
                        LinphoneCall currentCall = lc.getCurrentCall();
                        if (currentCall != null && currentCall.cameraEnabled() && currentCall.getCurrentParamsCopy().getVideoEnabled()) {
                            lc.updateCall(currentCall, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the listener once and reuses it. It is enabled on every call screen, and onResume
     * and onDestroy disable it.
     */
    private synchronized void enableRotationListener() {
        if (rotationListener == null) {
            rotationListener = new RotationListener(this);
        }
        rotationListener.enable();
    }


    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    public final void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly. It shows the same
     * exit confirmation as the menu's exit item, and only yes reaches exitApp.
     */
    @Override
    public void onBackPressed() {
        DialerState.optionsMenuLayout.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_warnings_logout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button yes = dialog.findViewById(R.id.btn_logout_yes);
        Button no = dialog.findViewById(R.id.btn_logout_no);
        TextView exitText = dialog.findViewById(R.id.txt_logout);
        exitText.setText("Do you really want to exit?");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialerState.optionsMenuLayout.setVisibility(View.GONE);
                exitApp();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialerState.optionsMenuLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }
}
