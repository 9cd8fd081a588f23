/*
 * Wraps a Retrofit service for product, order, purchase-record, banner, category and tag requests
 * behind a lazily created singleton, and turns each public call into one asynchronous request
 * whose outcome reaches a ResponseCallback. Most query methods build a JSON where clause with
 * org.json, percent-encode it with Uri.encode while leaving ':' unescaped, and enqueue the
 * matching service call with skip, limit and sort values. Every enqueued call passes its outcome
 * through handleResponse or handleFailure, which log it and then call exactly one of the
 * callback's two methods. The only shared state is the singleton and the service instance it
 * holds, created once in the constructor.
 */
package com.ixdelin.mobile.module.gamble.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.ApiManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.gamble.models.BalancePayReq;
import com.ixdelin.mobile.module.gamble.models.BalancePayResp;
import com.ixdelin.mobile.module.gamble.models.BannerResponse;
import com.ixdelin.mobile.module.gamble.models.Category;
import com.ixdelin.mobile.module.gamble.models.ExchangeCode;
import com.ixdelin.mobile.module.gamble.models.MyBuyRecord;
import com.ixdelin.mobile.module.gamble.models.Order;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ResultList;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;
import com.ixdelin.mobile.module.gamble.models.ShowOrderList;
import com.ixdelin.mobile.module.gamble.models.Tag;

import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GambleApiClient {

    /**
     * Receives the outcome of one request: onSuccess gets the parsed, non-null body of a
     * successful HTTP response, and onError gets either the Throwable Retrofit reported or a new
     * Throwable whose message describes a non-successful or empty response.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(Throwable e);
    }

    /**
     * Created on the first getInstance call and never replaced, so every request reuses the
     * service built in the constructor.
     */
    private static GambleApiClient instance;
    private GambleApi gambleApi;

    public static GambleApiClient getInstance() {
        if (instance == null) {
            instance = new GambleApiClient();
        }
        return instance;
    }

    private GambleApiClient() {
        // The service proxy comes from ApiManager, so transport settings are whatever ApiManager
        // applies; this class adds only query building, logging and result routing.
        gambleApi = ApiManager.getInstance().createApi(GambleApi.class);
    }

    /**
     * A response counts as success only when the status is in the 2xx range and a body was parsed;
     * a 2xx reply with no body (body() null) still goes to onError.
     */
    private <T> void handleResponse(Response<T> result, ResponseCallback<T> callback) {
        if (result.isSuccessful() && result.body() != null) {
            callback.onSuccess(result.body());
        } else {
            String message = null;
            // The message joins the status code, the raw error body and the parsed body;
            // errorBody().string() consumes the one-shot OkHttp stream. If any part throws, the
            // exception is printed and message stays null, and that null goes into both the log
            // and the Throwable.
            try {
                message = " error code : " + result.code() + " error body : " + result.errorBody().string() + " response body : " + result.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastLogUtils.log(message);
            callback.onError(new Throwable(message));
        }
    }

    /**
     * Network or conversion failures from Retrofit arrive here, and the original Throwable is
     * passed on unchanged so callers can check its type.
     */
    private <T> void handleFailure(Throwable t, ResponseCallback<T> callback) {
        ToastLogUtils.log("response failure : " + t.getMessage());
        callback.onError(t);
    }

    /**
     * Fetches one product by id; no where clause is built, and the id goes straight into the
     * service call.
     */
    public void getProductById(String productId, ResponseCallback<Product> callback) {
        ToastLogUtils.log("getProductById productId : " + productId);
        gambleApi.getProduct(productId).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // Retrofit delivers exactly one of onResponse or onFailure for each enqueued call,
                // so each request reaches the caller's callback once.
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Sends the order as the request body under the given member and delivers the Order parsed
     * from the response, not the object passed in.
     */
    public void postOrder(String memberId, Order order, ResponseCallback<Order> callback) {
        gambleApi.postOrders(memberId, order).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Takes memberId before orderId, the reverse of updateOrder's parameter order, so callers must
     * keep the two apart.
     */
    public void getOrder(String memberId, String orderId, ResponseCallback<Order> callback) {
        gambleApi.getOrder(memberId, orderId).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Forwards orderId, memberId and the new status code to the service in that order and returns
     * the raw ResponseBody, so callers parse any reply themselves.
     */
    public void updateOrder(String orderId, String memberId, int status, ResponseCallback<ResponseBody> callback) {
        gambleApi.updateOrder(orderId, memberId, status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * The where object stays empty, so the encoded clause is always %7B%7D ("{}" with both braces
     * escaped), no filter is sent, and only the caller's sort, skip and limit shape the result;
     * the log label reads getAllProductList.
     */
    public void getProductListByWhere(int skip, int limit, String sort, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getAllProductList skip/limit : " + skip + "/" + limit);
        JSONObject whereObject = new JSONObject();
        // Uri.encode escapes every character except letters, digits, _-!.~'()* and the listed ':',
        // so for example {"timeType":1} becomes %7B%22timeType%22:1%7D.
        ToastLogUtils.log("getAllProductList where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getProductListByWhere(Uri.encode(whereObject.toString(), ":"), skip, limit, sort).enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getPublishProductList(int skip, int limit, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getPublishProductList skip/limit : " + skip + "/" + limit);
        JSONObject whereObject = new JSONObject();
        // On Android, put throws JSONException only for a null name or a non-finite number, so
        // with these constant keys the catch is not reached in practice; if it were, the request
        // would still go out with a partly built clause.
        try {
            // Filters on timeType 1 and fixes the sort to "+drawTime", so callers choose only the
            // page window.
            whereObject.put("timeType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getPublishProductList where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getProductListByWhere(Uri.encode(whereObject.toString(), ":"), skip, limit, "+drawTime").enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getRecommendProductList(int skip, int limit, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getRecommendProductList skip/limit : " + skip + "/" + limit);
        JSONObject whereObject = new JSONObject();
        try {
            // Filters on recommend true and fixes the sort to "-createdAt".
            whereObject.put("recommend", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getRecommendProductList where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getProductListByWhere(Uri.encode(whereObject.toString(), ":"), skip, limit, "-createdAt").enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getBanners(int skip, int limit, ResponseCallback<BannerResponse> callback) {
        ToastLogUtils.log("getBanners banner : true");
        ToastLogUtils.log("getBanners skip/limit : " + skip + "/" + limit);
        JSONObject whereObject = new JSONObject();
        try {
            // Both conditions go in one object, giving {"banner":true,"valid":true}; results are
            // sorted by "priorityBanner" and parsed as BannerResponse rather than MaxResponse.
            whereObject.put("banner", true);
            whereObject.put("valid", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getBanner where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getBanners(Uri.encode(whereObject.toString(), ":"), skip, limit, "priorityBanner").enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getProductList(int[] productIds, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getProductList ids : " + Arrays.toString(productIds));
        JSONObject whereObject = new JSONObject();
        JSONObject idsObject = new JSONObject();
        JSONArray idsArray = new JSONArray();
        try {
            // Each int id becomes a JSON number, so ids [3, 7] produce {"id":{"$in":[3,7]}}, and
            // an empty array still sends {"id":{"$in":[]}}. This request takes no skip, limit or
            // sort.
            for (int i : productIds) {
                idsArray.put(i);
            }
            idsObject.put("$in", idsArray);
            whereObject.put("id", idsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gambleApi.getProductList(Uri.encode(whereObject.toString(), ":")).enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getShowOrders(String productId, int skip, int limit, ResponseCallback<ShowOrderList> callback) {
        ToastLogUtils.log("getShowOrders skip/limit : " + skip + "/" + limit);
        JSONObject whereObject = new JSONObject();
        try {
            // With a null productId, Android's JSONObject.put removes the key, which leaves {} and
            // so sends no product filter.
            whereObject.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getShowOrders where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getShowOrders(Uri.encode(whereObject.toString(), ":"), skip, limit, "-createdAt").enqueue(new Callback<ShowOrderList>() {
            @Override
            public void onResponse(Call<ShowOrderList> call, Response<ShowOrderList> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ShowOrderList> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getBuyRecord(String productId, int periodNumber, String memberId, int skip, int limit, ResponseCallback<MaxResponse<MyBuyRecord>> callback) {
        ToastLogUtils.log("getBuyRecord id/periodNumber : " + productId + "/" + periodNumber);
        JSONObject whereObject = new JSONObject();
        try {
            whereObject.put("productId", productId);
            // periodNumber is an int here and is sent as an unquoted JSON number.
            whereObject.put("periodNumber", periodNumber);
            // memberId is added only when it is neither null nor empty; otherwise the clause
            // filters on productId and periodNumber alone.
            if (!TextUtils.isEmpty(memberId)) {
                whereObject.put("memberId", memberId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getBuyRecord where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getBuyRecordClient(Uri.encode(whereObject.toString(), ":"), skip, limit, "-createdAt").enqueue(new Callback<MaxResponse<MyBuyRecord>>() {
            @Override
            public void onResponse(Call<MaxResponse<MyBuyRecord>> call, Response<MaxResponse<MyBuyRecord>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<MyBuyRecord>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getProductRecords(int periodNumber, String productId, ResponseCallback<MaxResponse<MyBuyRecord>> callback) {
        JSONObject whereObject = new JSONObject();
        try {
            whereObject.put("productId", productId);
            whereObject.put("periodNumber", periodNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike getBuyRecord, this takes no paging parameters from the caller. It passes the
        // fixed strings "0" and "100" first, the encoded clause third and the sort "-createdAt",
        // and it uses the service's getBuyRecord method rather than getBuyRecordClient.
        gambleApi.getBuyRecord("0", "100", Uri.encode(whereObject.toString(), ":"), "-createdAt").enqueue(new Callback<MaxResponse<MyBuyRecord>>() {
            @Override
            public void onResponse(Call<MaxResponse<MyBuyRecord>> call, Response<MaxResponse<MyBuyRecord>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<MyBuyRecord>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getOrderItems(String userId, int skip, int limit, String productId, ResponseCallback<MaxResponse<OrderItem>> callback) {
        JSONObject whereObject = new JSONObject();
        try {
            // status needs two conditions, but one JSONObject holds a key only once, so each bound
            // sits in its own object and both are joined under $and. The bounds are put as
            // strings, giving {"$and":[{"status":{"$gt":"1"}},{"status":{"$lt":"6"}}]}.
            JSONObject gt = new JSONObject();
            gt.put("$gt", "1");
            JSONObject statusGt = new JSONObject();
            statusGt.put("status", gt);
            JSONObject lt = new JSONObject();
            lt.put("$lt", "6");
            JSONObject statusLt = new JSONObject();
            statusLt.put("status", lt);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(statusGt);
            jsonArray.put(statusLt);
            whereObject.put("$and", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getOrderItems where : " + Uri.encode(whereObject.toString(), ":"));
        // userId and productId travel as separate service parameters outside the where clause;
        // only the status range is encoded.
        gambleApi.getOrderItems(userId, Uri.encode(whereObject.toString(), ":"), skip, limit, productId, "-createdAt").enqueue(new Callback<MaxResponse<OrderItem>>() {
            @Override
            public void onResponse(Call<MaxResponse<OrderItem>> call, Response<MaxResponse<OrderItem>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<OrderItem>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }


    /**
     * Posts the ShowOrder as the body for the given product; the reply is a raw ResponseBody, and
     * an empty success body is reported through onError.
     */
    public void postComment(String productId, ShowOrder showOrder, ResponseCallback<ResponseBody> callback) {
        ToastLogUtils.log("postComment productId : " + productId);
        gambleApi.postComment(productId, showOrder).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * periodNumber is a String here, so it is sent quoted: productId "a" and period "5" give
     * {"productId":"a","periodNumber":"5"}, whereas getBuyRecord sends its int period unquoted.
     */
    public void getResult(String productId, String periodNumber, ResponseCallback<ResultList> callback) {
        ToastLogUtils.log("fetchResult productId : " + productId + "/periodNumber : " + periodNumber);
        JSONObject whereObject = new JSONObject();
        try {
            whereObject.put("productId", productId);
            whereObject.put("periodNumber", periodNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getResult where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getResult(Uri.encode(whereObject.toString(), ":")).enqueue(new Callback<ResultList>() {
            @Override
            public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResultList> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Matches on all four fields, with periodNumber as a quoted string and createdAt as a JSON
     * number holding the long value; a null productId, periodNumber or memberId drops that key
     * from the clause.
     */
    public void getExchangeNo(String productId, String periodNumber, String memberId, long createdAt, int limit, ResponseCallback<MaxResponse<ExchangeCode>> callback) {
        ToastLogUtils.log("getExchangeNo productId : " + productId + "/periodNumber : " + periodNumber);
        JSONObject whereObject = new JSONObject();
        try {
            whereObject.put("productId", productId);
            whereObject.put("periodNumber", periodNumber);
            whereObject.put("memberId", memberId);
            whereObject.put("createdAt", createdAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getExchangeNo where : " + Uri.encode(whereObject.toString(), ":"));
        // skip is fixed at 0, so only limit comes from the caller and no later page can be
        // requested through this method.
        gambleApi.getExchangeNo(Uri.encode(whereObject.toString(), ":"), 0, limit).enqueue(new Callback<MaxResponse<ExchangeCode>>() {
            @Override
            public void onResponse(Call<MaxResponse<ExchangeCode>> call, Response<MaxResponse<ExchangeCode>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<ExchangeCode>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Sends no filter and a fixed window of skip 0 and limit 100; nothing here requests further
     * pages.
     */
    public void getAllCategories(ResponseCallback<MaxResponse<Category>> callback) {
        ToastLogUtils.log("getAllCategories ");
        gambleApi.getCategories(0, 100).enqueue(new Callback<MaxResponse<Category>>() {
            @Override
            public void onResponse(Call<MaxResponse<Category>> call, Response<MaxResponse<Category>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Category>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * categoryId goes directly to the service with no where clause, and the caller's sort is
     * passed through unchanged.
     */
    public void getProductsByCategoryId(String categoryId, int skip, int limit, String sort, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getProductsByCategoryId categoryId : " + categoryId);
        ToastLogUtils.log("getProductsByCategoryId skip/limit : " + skip + "/" + limit);
        gambleApi.getProductsByCategoryId(categoryId, skip, limit, sort).enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getAllTags(ResponseCallback<MaxResponse<Tag>> callback) {
        ToastLogUtils.log("getAllTags ");
        JSONObject whereObject = new JSONObject();
        try {
            // Only tags with type 1 are requested, in the fixed window of skip 0 and limit 100.
            whereObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastLogUtils.log("getAllTags where : " + Uri.encode(whereObject.toString(), ":"));
        gambleApi.getTags(Uri.encode(whereObject.toString(), ":"), 0, 100).enqueue(new Callback<MaxResponse<Tag>>() {
            @Override
            public void onResponse(Call<MaxResponse<Tag>> call, Response<MaxResponse<Tag>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Tag>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * The tag name is passed as given, not wrapped in a JSON clause, along with the caller's
     * paging and sort.
     */
    public void getProductsByTag(String tagName, int skip, int limit, String sort, ResponseCallback<MaxResponse<Product>> callback) {
        ToastLogUtils.log("getProductsByTag tag : " + tagName);
        ToastLogUtils.log("getProductsByTag skip/limit : " + skip + "/" + limit);
        gambleApi.getProductsByTag(tagName, skip, limit, sort).enqueue(new Callback<MaxResponse<Product>>() {
            @Override
            public void onResponse(Call<MaxResponse<Product>> call, Response<MaxResponse<Product>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Product>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Sends the member's cart and balance choice, before any order exists, and returns the
     * calculated BalancePayResp.
     */
    public void calculateOrder(String memberId, BalancePayReq balancePayReq, ResponseCallback<BalancePayResp> callback) {
        // Both memberId and the request object are forwarded unchanged; as with every other call,
        // an empty success body ends in onError rather than onSuccess.
        gambleApi.getOrdersCalc(memberId, balancePayReq).enqueue(new Callback<BalancePayResp>() {
            @Override
            public void onResponse(Call<BalancePayResp> call, Response<BalancePayResp> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<BalancePayResp> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

}
