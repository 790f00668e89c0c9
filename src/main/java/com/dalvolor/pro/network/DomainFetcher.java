package com.dalvolor.pro.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalvolor.pro.hdInterface.APIService;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.FrendyStore;

import retrofit2.Retrofit;

/**
 * context must be an Activity, because the callback shows dialogs on it and casts it to Activity
 * to finish it.
 */
public final class DomainFetcher {
    public Context context;
    public ProgressDialog progressDialog;
    String connectionType;
    FrendyStore domainStore;

    public DomainFetcher(Context context, FrendyStore domainStore) {
        this.context = context;
        this.domainStore = domainStore;
    }

    /**
     * Shows the progress dialog and requests the domain file; DomainFetcherCallback dismisses
     * the dialog when the answer or the failure arrives.
     */
    public final void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        // The base URL and the domain list path both come from DialerState.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(DialerState.baseUrlHost).build();
        retrofit.create(APIService.class).domainListApi(DialerState.domainListPath).enqueue(new DomainFetcherCallback(this));
    }
}
