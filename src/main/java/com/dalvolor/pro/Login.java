/*
 * Collects a service code, username and password and starts sign-in. On tap, with a connection, it
 * checks the three fields in that order and marks the first empty one. When all are filled it
 * saves them trimmed to FrendyStore, shows the progress bar, and sends the service code and
 * connection type through Retrofit to the API domain kept in the store.
 * ServiceCodeRequest.ResponseCallback handles the answer or the failure.
 */
package com.dalvolor.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvolor.pro.hdInterface.APIService;
import com.dalvolor.pro.hdSupport.ContextHolder;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.NetworkChecker;
import com.dalvolor.pro.hdSupport.FrendyStore;
import com.dalvolor.pro.network.ServiceCodeRequest;

import retrofit2.Retrofit;

public class Login extends Activity {
    public EditText usernameField,passwordField,serviceCodeField;
    ImageView signupButton;
    public ProgressBar progressBar;
    FrendyStore sessionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#007b9f"));
        }
        sessionPrefs = new FrendyStore(this);


        usernameField = findViewById(R.id.edt_username);
        passwordField = findViewById(R.id.edt_password);
        serviceCodeField = findViewById(R.id.edt_servicecode);
        signupButton  = findViewById(R.id.start_screen_signup_iv);

        progressBar   = findViewById(R.id.pid);

        signupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final NetworkChecker networkChecker = new NetworkChecker(Login.this);
                if(networkChecker.isConnected() == true){

                    // Only the first empty field gets an error per tap. A field of only spaces
                    // passes this check, since it isn't equal to "", and is then saved trimmed as
                    // an empty string.
                    if (serviceCodeField.getText().toString().equals(""))
                        serviceCodeField.setError("Please enter servicecode");

                    else if(usernameField.getText().toString().equals(""))
                        usernameField.setError("Please enter username");

                    else if(passwordField.getText().toString().equals(""))
                        passwordField.setError("Please enter password");

                    else {
                        progressBar.setVisibility(View.VISIBLE);

                        // The values are saved trimmed before the request is sent. Setting the
                        // account number to "1" is what the launcher checks to skip Login next
                        // time; an answer that refuses the code, or a request that fails, takes
                        // it back.
                        sessionPrefs.setServiceCode(serviceCodeField.getText().toString().trim());
                        sessionPrefs.setUsername(usernameField.getText().toString().trim());
                        sessionPrefs.setAuthKey(passwordField.getText().toString().trim());
                        sessionPrefs.setAccountNo("1");

                        // The request object carries this activity as its context and the trimmed
                        // code; the connection check and store below are built from that context.
                        ServiceCodeRequest sRequest = new ServiceCodeRequest(Login.this, serviceCodeField.getText().toString().trim());
                        NetworkChecker requestChecker = new NetworkChecker(sRequest.context);
                        FrendyStore requestStore = new FrendyStore(sRequest.context);
                        if (requestChecker.isConnected()) {
                            try {
                                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://" + requestStore.getApiDomain()).build();
                                NetworkInfo activeNetworkInfo = ((ConnectivityManager) new ContextHolder(sRequest.context).context
                                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                                // remember the connection type sent along with the request
                                if (activeNetworkInfo != null) {
                                    // Any non-Wi-Fi type is sent as "3G"; with no active network,
                                    // the value from an earlier call stays in
                                    // DialerState.networkType.
                                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                        DialerState.networkType = "Wi_Fi";
                                    } else {
                                        DialerState.networkType = "3G";
                                    }
                                }
                                // The call runs asynchronously. ServiceCodeRequest.ResponseCallback
                                // handles the response, and the progress bar stays visible until
                                // then.
                                retrofit.create(APIService.class).serviceCodeApi(sRequest.serviceCode, DialerState.networkType)
                                        .enqueue(new ServiceCodeRequest.ResponseCallback(sRequest, requestStore));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A setup exception goes to the same callback's onFailure with a
                                // null call, so it takes the same path as a request that failed.
                                new ServiceCodeRequest.ResponseCallback(sRequest, requestStore).onFailure(null, e);
                            }
                        } else {
                            // This second check uses the request's context and can come out
                            // differently from the first if the connection drops between them.
                            Toast.makeText(sRequest.context,
                                    "Seems you have lost connection to HD network. Check your Wifi/Data connection.",
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                }else{
                    // The outer check fails before any field is validated or saved, so nothing is
                    // stored.
                    Toast.makeText(Login.this, "Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
