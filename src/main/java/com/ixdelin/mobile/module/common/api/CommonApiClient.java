package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.ApiManager;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asynchronous wrapper over CommonApi: each call reports exactly one outcome, onSuccess with the
 * body of a 2xx reply, else onError.
 */
public class CommonApiClient {

    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(Throwable e);
    }

    private static CommonApiClient instance;
    private CommonApi commonApi;

    public static CommonApiClient getInstance() {
        if (instance == null) {
            instance = new CommonApiClient();
        }
        return instance;
    }

    private CommonApiClient() {
        commonApi = ApiManager.getInstance().createApi(CommonApi.class);
    }

    private <T> void enqueue(Call<T> call, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    ToastLogUtils.log("error code : " + response.code());
                    callback.onError(new Throwable("error code : " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void getAddresses(String userId, ResponseCallback<MaxResponse<Address>> callback) {
        enqueue(commonApi.getAddresses(userId), callback);
    }

    public void getAddress(String userId, String addressId, ResponseCallback<Address> callback) {
        enqueue(commonApi.getAddress(userId, addressId), callback);
    }

    public void uploadFile(byte[] bytes, ResponseCallback<ResponseBody> callback) {
        enqueue(commonApi.uploadFile(RequestBody.create(MediaType.parse("image/png"), bytes)), callback);
    }
}
