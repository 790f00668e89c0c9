package com.dalvolor.pro.hdInterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The provider's API. Annotation values must be constants, so the service-code path is written
 * out here; it is DialerState.serviceCodePath without the trailing "?", which Retrofit adds with
 * the query.
 */
public interface APIService {

    /**
     * The leading "/" resolves the path from the host root, replacing any path in the base URL.
     */
    @GET("/serviceCode_v2.php")
    Call<ResponseBody> serviceCodeApi(@Query("serviceCode") String serviceCode, @Query("connectionType") String connectionType);

    /**
     * The path is resolved against the base URL the Retrofit instance was built with.
     */
    @GET
    Call<ResponseBody> domainListApi(@Url String domainListPath);
}
