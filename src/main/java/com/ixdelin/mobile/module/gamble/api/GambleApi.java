/*
 * Retrofit interface for the shop backend. Each method returns an unstarted Call that the caller
 * executes or enqueues, with JSON bodies mapped to the model classes. Lists are paged by skip and
 * limit, and member-scoped endpoints take the member id as a path segment.
 */
package com.ixdelin.mobile.module.gamble.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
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

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop's REST backend. Every where is a JSON filter that GambleApiClient has already
 * percent-encoded, so it is sent as it is.
 */
public interface GambleApi {

    /**
     * A null productId makes Retrofit throw, since path values must not be null.
     */
    @GET("products/{productId}")
    Call<Product> getProduct(@Path("productId") String productId);

    /**
     * skip is the offset and limit the page size. A null where or sort is left out of the query,
     * because Retrofit drops null query values.
     */
    @GET("products")
    Call<MaxResponse<Product>> getProductListByWhere(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);

    @GET("products")
    Call<MaxResponse<Product>> getProductList(@Query(value = "where", encoded = true) String where);

    @GET("banners")
    Call<BannerResponse> getBanners(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);

    /**
     * The Order in the response is the server's copy, not the posted object.
     */
    @POST("members/{memberId}/orders")
    Call<Order> postOrders(@Path("memberId") String memberId, @Body Order order);

    @GET("members/{memberId}/orders/{orderId}")
    Call<Order> getOrder(@Path("memberId") String memberId, @Path("orderId") String orderId);

    /**
     * Parameters are bound by name, so their order here does not follow the URL. The new status
     * goes as a query value, and the raw body comes back unparsed.
     */
    @PUT("members/{memberId}/orders/{orderId}")
    Call<ResponseBody> updateOrder(@Path("orderId") String orderId, @Path("memberId") String memberId, @Query("status") int status);

    /**
     * Prices the cart without placing an order; BalancePayReq says whether the balance is used.
     */
    @POST("members/{memberId}/orders/calculation")
    Call<BalancePayResp> getOrdersCalc(@Path("memberId") String memberId, @Body BalancePayReq balancePayReq);

    /**
     * Takes both a where filter and a separate productId; either can be null to leave it out.
     */
    @GET("members/{memberId}/orderItems")
    Call<MaxResponse<OrderItem>> getOrderItems(@Path("memberId") String memberId, @Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("productId") String productId, @Query("sort") String sort);

    @GET("showOrders")
    Call<ShowOrderList> getShowOrders(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);

    /**
     * Returns a ResponseBody, which the caller must close after reading, as OkHttp requires.
     */
    @POST("products/{productId}/showOrders")
    Call<ResponseBody> postComment(@Path("productId") String productId, @Body ShowOrder showOrder);

    @GET("buyRecords")
    Call<MaxResponse<MyBuyRecord>> getBuyRecordClient(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);

    /**
     * Same endpoint as getBuyRecordClient, but skip and limit are sent as strings and the
     * parameters come in a different order.
     */
    @GET("buyRecords")
    Call<MaxResponse<MyBuyRecord>> getBuyRecord(@Query("skip") String skip, @Query("limit") String limit, @Query(value = "where", encoded = true) String where, @Query("sort") String sort);

    @GET("results")
    Call<ResultList> getResult(@Query(value = "where", encoded = true) String where);

    @GET("exchangeCodes")
    Call<MaxResponse<ExchangeCode>> getExchangeNo(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Paging only; no filter or sort.
     */
    @GET("categories")
    Call<MaxResponse<Category>> getCategories(@Query("skip") int skip, @Query("limit") int limit);

    @GET("categories/{categoryId}/products")
    Call<MaxResponse<Product>> getProductsByCategoryId(@Path("categoryId") String categoryId, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);

    @GET("tags")
    Call<MaxResponse<Tag>> getTags(@Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * tagName fills a path segment, so Retrofit percent-encodes it.
     */
    @GET("tags/{tagName}/products")
    Call<MaxResponse<Product>> getProductsByTag(@Path("tagName") String tagName, @Query("skip") int skip, @Query("limit") int limit, @Query("sort") String sort);
}
