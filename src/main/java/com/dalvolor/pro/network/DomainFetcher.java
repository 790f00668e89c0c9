package com.dalvolor.pro.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalvolor.pro.hdSupport.DomainStore;

public final class DomainFetcher {
    public Context context;
    public ProgressDialog progressDialog;
    String connectionType;
    DomainStore domainStore;

    public DomainFetcher(Context context, DomainStore domainStore) {
        this.context = context;
        this.domainStore = domainStore;
    }
}
