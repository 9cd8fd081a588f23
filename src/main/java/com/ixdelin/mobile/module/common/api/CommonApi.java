package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The calls every module shares: the member's addresses and file uploads.
 */
public interface CommonApi {

    @GET("members/{memberId}/addresses")
    Call<MaxResponse<Address>> getAddresses(@Path("memberId") String memberId);

    @GET("members/{memberId}/addresses/{addressId}")
    Call<Address> getAddress(@Path("memberId") String memberId, @Path("addressId") String addressId);

    @POST("files")
    Call<ResponseBody> uploadFile(@Body RequestBody file);
}
