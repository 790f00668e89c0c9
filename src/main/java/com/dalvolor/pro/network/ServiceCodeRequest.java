/*
 * Carries a login request's context and service code, and handles the provider's answer through
 * ResponseCallback. The context must be the Login activity, because both callbacks cast it to
 * Login to hide its progress bar. When the answer has status "true", its settings are copied into
 * FrendyStore, the SIP account is added from the stored values, and Home replaces Login. Any other
 * outcome, whether an HTTP error, another status, an unreadable body or a network failure, clears
 * the stored account number and shows a toast.
 */
package com.dalvolor.pro.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalvolor.pro.Home;
import com.dalvolor.pro.Login;
import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdSupport.FrendyStore;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ServiceCodeRequest {
    public Context context;
    public String serviceCode;

    public ServiceCodeRequest(Context context, String serviceCode) {
        this.context = context;
        this.serviceCode = serviceCode;
    }

    /**
     * Handles Login's service-code answer: a "true" status stores the configuration, adds the SIP
     * account and opens Home; anything else leaves Login open with a toast and takes back the
     * account number that Login stored.
     */
    public static final class ResponseCallback implements Callback<ResponseBody> {
        final ServiceCodeRequest request;
        final FrendyStore store;

        public ResponseCallback(ServiceCodeRequest request, FrendyStore store) {
            this.request = request;
            this.store = store;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ((Login) request.context).progressBar.setVisibility(View.GONE);
            // Default toast text, used unless a parsed answer with a status other than "true"
            // carries its own message.
            String message = "Login failed, please try again";
            // Errors reading the body or parsing the JSON are caught below and end in the failure
            // path at the bottom.
            try {
                // An HTTP error has no body, so it falls through to the toast.
                if (response.isSuccessful()) {
                    // OkHttp's ResponseBody.string() reads the whole body, and a body can be read
                    // this way only once.
                    JSONObject answer = new JSONObject(response.body().string());
                    // The status is compared ignoring case, so "TRUE" also counts. getString
                    // throws JSONException when a key is absent, so the fields set before the
                    // missing key stay stored.
                    if (answer.getString("status").equalsIgnoreCase("true")) {
                        store.setDomain(answer.getString("domain"));
                        store.setProxy(answer.getString("proxy"));
                        store.setTransport(answer.getString("transport"));
                        store.setMediaEncryption(answer.getString("mediaEncryption"));
                        store.setApiDomain(answer.getString("api_domain"));
                        store.setTunnelPort(answer.getString("tunnelPort"));
                        store.setTunnelHost(answer.getString("tunnelhost"));
                        store.setTunnelMode(answer.getString("tunnelMode"));
                        store.setTunnelDualMode(answer.getString("tunnelDualMode"));
                        store.setTunnelSecHost(answer.getString("tunnelSecHost"));
                        store.setStunServer(answer.getString("stunServer"));
                        store.setBlink(answer.getString("blink"));
                        store.setBrandName(answer.getString("brandName"));
                        store.setBalanceUrl(answer.getString("balanceUrl"));
                        store.setBalanceParams(answer.getString("balanceParams"));

                        // Reads the account back from FrendyStore, so the domain, proxy and
                        // transport must already be stored above.
                        ConfigManager.createAccount(store.getUsername(), store.getAuthKey(), store.getDomain(), store.getProxy(), store.getTransport());

                        request.context.startActivity(new Intent(request.context, Home.class));
                        ((Activity) request.context).finish();
                        // Returning here skips clearing the account number and the failure toast.
                        return;
                    }
                    // optString keeps the default text when the answer has no "message" key.
                    message = answer.optString("message", message);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            store.setAccountNo(null);
            Toast.makeText(request.context, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // No answer arrived, for example a connection error, so the account number is cleared
            // just as in a rejected answer.
            store.setAccountNo(null);
            ((Login) request.context).progressBar.setVisibility(View.GONE);
            Toast.makeText(request.context, "Login failed, please try again", Toast.LENGTH_LONG).show();
        }
    }
}
