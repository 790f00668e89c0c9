package com.dalvolor.pro.network;

import android.content.Context;

public final class ServiceCodeRequest {
    public Context context;
    public String serviceCode;

    public ServiceCodeRequest(Context context, String serviceCode) {
        this.context = context;
        this.serviceCode = serviceCode;
    }
}
