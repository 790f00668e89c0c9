/*
 * Handles the reply to the domain-list request started by DomainFetcher. A successful, non-empty
 * body is parsed as JSON and its "apiDomain" value is saved through FrendyStore.setGae. A dialog
 * then announces the update, and its OK button finishes the activity and ends the process. An
 * empty or failed reply, or JSON without "apiDomain", shows a "Please try again" toast. The
 * progress dialog made in DomainFetcher.initDialog is dismissed on each of these paths, so it must
 * exist before this callback runs.
 */
package com.dalvolor.pro.network;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolor.pro.R;
import com.dalvolor.pro.domain.DomainHolder;
import com.dalvolor.pro.hdSupport.FrendyStore;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the fetcher to reach its context, its progress dialog and its connection type field.
 */
public final class DomainFetcherCallback implements Callback<ResponseBody> {
    final DomainFetcher fetcher;

    public DomainFetcherCallback(DomainFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // An HTTP error has no body, and a body that can't be read leaves the text empty: both
        // are told as a failure below.
        String result = "";
        try {
            if (response.isSuccessful()) {
                // bytes() reads the whole body into memory, and the String is decoded with the
                // platform default charset.
                result = new String(response.body().bytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when "apiDomain" is absent, as in {}, and that
                // case ends in the toast below.
                String domain = jsonObject.getString("apiDomain");
                DomainHolder domainHolder = new DomainHolder();
                domainHolder.domain = domain;

                FrendyStore domainStore = new FrendyStore(fetcher.context);
                domainStore.setGae(domain);

                final Dialog dialog = new Dialog(fetcher.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.hd_common_dialog);
                TextView txtHeading = dialog.findViewById(R.id.txtHeading);
                txtHeading.setText(fetcher.context.getResources().getString(R.string.new_update));
                TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                Button btnOk = dialog.findViewById(R.id.btnOk);
                txtMessage.setText(fetcher.context.getResources().getString(R.string.new_update_message));
                btnOk.setText(fetcher.context.getResources().getString(R.string.ok));

                // The cast requires the fetcher's context to be an Activity. After the activity
                // finishes, System.exit ends the whole process.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((Activity) fetcher.context).finish();
                        System.exit(0);
                    }
                });

                dialog.show();

                ///// Internet Connection Type
                ConnectivityManager conManager =(ConnectivityManager)fetcher.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Decides from the text form of the Wi-Fi NetworkInfo: a connected Wi-Fi entry
                // gives "Wi_Fi", and anything else, including no Wi-Fi info at all, gives "3G".
                if (wifiInfo != null && wifiInfo.toString().contains("WIFI") && wifiInfo.toString().contains("/CONNECTED")) {
                    fetcher.connectionType = "Wi_Fi";
                } else {
                    fetcher.connectionType = "3G";
                }

            } catch(JSONException jsonException) {
                jsonException.printStackTrace();
                Toast.makeText(fetcher.context, "Please try again", Toast.LENGTH_SHORT).show();
            }

            // Runs after both the success branch and the JSON-error branch, so the progress dialog
            // closes either way.
            fetcher.progressDialog.dismiss();
        } else {
            // An empty result is handled as a failure with no throwable; onFailure never reads it.
            onFailure(call, null);
        }

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        fetcher.progressDialog.dismiss();
        Toast.makeText(fetcher.context, "Please try again", Toast.LENGTH_SHORT).show();
    }
}
