/*
 * Calls GambleApiClient and CommonApiClient against the in-memory BackendServer that setUp starts
 * before each test, and checks what they parse. Each request is handed a Box as its callback. call
 * waits until the Box has been answered, and get also fails the test on an error. Expected ids,
 * counts and prices come from the seeded data. Where a call changes that data, they come from the
 * server's stored records, read through find and all.
 */
package com.ixdelin.mobile.module.gamble.api;

import com.ixdelin.mobile.module.common.api.CommonApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.gamble.models.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import stubs.backend.BackendServer;

import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GambleApiClientTest {

    private BackendServer server;
    private GambleApiClient api;

    /**
     * Serves as the callback of both clients. Whichever method runs sets done, the flag call waits
     * on; value stays null on an error, and error stays null on success.
     */
    static class Box<T> implements GambleApiClient.ResponseCallback<T>, CommonApiClient.ResponseCallback<T> {
        T value;
        Throwable error;
        boolean done;

        public void onSuccess(T v) { value = v; done = true; }

        public void onError(Throwable e) { error = e; done = true; }
    }

    @Before
    public void setUp() throws Exception {
        server = start();
        api = GambleApiClient.getInstance();
    }

    /**
     * Leaves any error in the box unchecked, so the 404 test can read it.
     */
    private static <T> Box<T> call(Consumer<Box<T>> request) {
        Box<T> box = new Box<>();
        request.accept(box);
        idleUntil(() -> box.done);
        return box;
    }

    /**
     * A null value is returned as it is if onSuccess was given null.
     */
    private static <T> T get(Consumer<Box<T>> request) {
        Box<T> box = call(request);
        assertNull(box.error);
        return box.value;
    }

    /**
     * Turns each result into a string through f; a null field becomes "null", so a missing value
     * still shows up in a failed comparison.
     */
    private static <X> List<String> ids(MaxResponse<X> r, Function<X, Object> f) {
        return r.getResults().stream().map(x -> String.valueOf(f.apply(x))).collect(Collectors.toList());
    }

    private static List<String> ids(MaxResponse<Product> r) {
        return ids(r, Product::getId);
    }

    @Test
    public void productListsApplyTheirFiltersAndSorts() {
        // count is every product that matches, 9, while results holds only the page of 3, newest
        // created first.
        MaxResponse<Product> all = get(b -> api.getProductListByWhere(0, 3, "-createdAt", b));
        assertEquals(9, all.getCount());
        assertEquals(Arrays.asList("9", "8", "7"), ids(all));
        // Published products come back with remaining times that are above 0 and rise from 1 to 3.
        // The server works each one out as drawTime minus the time of the request.
        MaxResponse<Product> published = get(b -> api.getPublishProductList(0, 10, b));
        assertEquals(Arrays.asList("1", "2", "3"), ids(published));
        List<Long> remain = published.getResults().stream().map(Product::getRemainTime).collect(Collectors.toList());
        assertTrue(remain.get(0) > 0 && remain.get(0) < remain.get(1) && remain.get(1) < remain.get(2));
        MaxResponse<Product> recommend = get(b -> api.getRecommendProductList(0, 10, b));
        assertEquals(Arrays.asList("5", "3", "2", "1"), ids(recommend));
        // Asks for the products with ids 3 and 7 only.
        MaxResponse<Product> some = get(b -> api.getProductList(new int[]{3, 7}, b));
        assertEquals(Arrays.asList("3", "7"), ids(some));
        Product watch = get(b -> api.getProductById("2", b));
        assertEquals("Smart Watch", watch.getTitle());
        assertEquals(200, watch.getPrice());
        // Only category 2's products, dearest first.
        MaxResponse<Product> kitchen = get(b -> api.getProductsByCategoryId("2", 0, 10, "-price", b));
        assertEquals(Arrays.asList("5", "7", "4"), ids(kitchen));
        MaxResponse<Product> hot = get(b -> api.getProductsByTag("hot", 0, 10, "-price", b));
        assertEquals(Arrays.asList("5", "2", "1"), ids(hot));
    }

    @Test
    public void bannersAreTheValidOnesByPriority() {
        BannerResponse r = get(b -> api.getBanners(0, 10, b));
        List<String> banners = r.convertToBannerList().stream()
                .map(x -> (x.isProduct() ? "p" : "c") + x.getId()).collect(Collectors.toList());
        assertEquals(Arrays.asList("p1", "c1", "p3"), banners);
    }

    @Test
    public void ordersArePricedPlacedReadAndUpdated() {
        BalancePayReq req = new BalancePayReq();
        BalancePayReq.Product p = new BalancePayReq.Product();
        p.productId = "1";
        p.count = 4;
        p.price = 100;
        req.setItems(Collections.singletonList(p));
        req.setBalanceOn(true);
        // 4 items at 100 make 400; member 1's balance covers 150 of it, leaving 250 to pay.
        BalancePayResp calc = get(b -> api.calculateOrder("1", req, b));
        assertEquals(400, calc.getTotalPrice());
        assertEquals(150, calc.getBalanceFee());
        assertEquals(250, calc.getRealPrice());

        Item item = new Item();
        item.setProductId(1);
        item.setCount(2);
        item.setPrice(100);
        Order order = new Order();
        order.setItems(Collections.singletonList(item));
        order.setTotal(200);
        order.setStatus(1);
        order.setBalanceFee(100);
        // The server takes total as the price left to pay, so realPrice comes back as 200.
        Order placed = get(b -> api.postOrder("1", order, b));
        assertEquals(200, placed.getRealPrice());
        // Placing the order spent 100 of the balance, so the same request as before now finds only
        // 50 to use.
        BalancePayResp rest = get(b -> api.calculateOrder("1", req, b));
        assertEquals(50, rest.getBalanceFee());
        // The server fills each item's title from its product, here product 1.
        assertEquals("Earbuds", placed.getItems().get(0).getTitle());
        Order read = get(b -> api.getOrder("1", placed.getId(), b));
        assertEquals(placed.getBillNum(), read.getBillNum());
        ResponseBody updated = get(b -> api.updateOrder(placed.getId(), "1", 3, b));
        // Status 3 must reach both the stored order and the order items that belong to it.
        assertEquals(3, server.find("orders", placed.getId()).get("status").getAsInt());
        assertTrue(server.all("orderItems").stream().anyMatch(i -> i.get("orderId").getAsString().equals(placed.getId())
                && i.get("status").getAsInt() == 3));

        MaxResponse<OrderItem> items = get(b -> api.getOrderItems("2", 0, 5, null, b));
        // count covers all 23 of member 2's order items, not only the page returned.
        assertEquals(23, items.getCount());
        assertEquals("2", items.getResults().get(0).getWinnerId());
    }

    @Test
    public void showOrdersArePagedAndAPostIsStored() throws Exception {
        // Ten skipped and up to ten asked for leaves the last 2 of product 1's 12 posts, in the
        // order 2, then 1.
        ShowOrderList page = get(b -> api.getShowOrders("1", 10, 10, b));
        assertEquals(12, page.getCount());
        assertEquals(Arrays.asList("2", "1"), ids(page, ShowOrder::getId));
        ShowOrder post = new ShowOrder();
        post.setContent("Loud enough.");
        ResponseBody posted = get(b -> api.postComment("3", post, b));
        // Product 3 had one post before, and the one just added is listed first.
        ShowOrderList three = get(b -> api.getShowOrders("3", 0, 10, b));
        assertEquals(2, three.getCount());
        assertEquals("Loud enough.", three.getResults().get(0).getContent());
    }

    @Test
    public void recordsResultsAndExchangeCodesOfOnePeriod() {
        // With "2" as the third argument, only join 1 comes back; with null, the same period gives
        // all three records, in the order 3, 1, 2.
        MaxResponse<MyBuyRecord> mine = get(b -> api.getBuyRecord("1", 1, "2", 0, 10, b));
        assertEquals(Collections.singletonList("1"), ids(mine, MyBuyRecord::getJoinNo));
        MaxResponse<MyBuyRecord> period = get(b -> api.getBuyRecord("1", 1, null, 0, 10, b));
        assertEquals(Arrays.asList("3", "1", "2"), ids(period, MyBuyRecord::getJoinNo));
        MaxResponse<MyBuyRecord> records = get(b -> api.getProductRecords(2, "3", b));
        assertEquals(Collections.singletonList("1"), ids(records, MyBuyRecord::getJoinNo));
        // Product 1, period 3 has one result, exchange code 10000044, the same code the detail
        // screen shows.
        ResultList result = get(b -> api.getResult("1", "3", b));
        assertEquals(Collections.singletonList("10000044"), ids(result, Result::getExchangeCode));
        MaxResponse<ExchangeCode> codes = get(b -> api.getExchangeNo("1", "1", "2", 1714000009000L, 10, b));
        assertEquals(Collections.singletonList("10000007"), ids(codes, ExchangeCode::getExchangeCode));
    }

    @Test
    public void categoriesAndTagsOfTypeOne() {
        MaxResponse<Category> categories = get(b -> api.getAllCategories(b));
        assertEquals(Arrays.asList("Gadgets", "Kitchen", "Home"), ids(categories, Category::getTitle));
        MaxResponse<Tag> tags = get(b -> api.getAllTags(b));
        assertEquals(Arrays.asList("hot", "new"), ids(tags, Tag::getName));
    }

    @Test
    public void anUnknownProductReachesOnError() {
        // Product 99 is not stored: the server answers 404, and the client hands that to onError
        // with the code in its message and no value.
        Box<Product> box = call(b -> api.getProductById("99", b));
        assertNull(box.value);
        assertTrue(box.error.getMessage().contains("404"));
    }

    @Test
    public void addressAndUploadedFileComeBack() throws Exception {
        CommonApiClient common = CommonApiClient.getInstance();
        // Member 1's address 11.
        Address address = get(b -> common.getAddress("1", "11", b));
        assertEquals("12 Harbour Road", address.getStreet());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        ResponseBody body = get(b -> common.uploadFile(png, b));
        // The upload answers with a relative url, which UrlUtils.getFullUrl makes absolute;
        // reading it back must give the uploaded bytes unchanged.
        String url = new JSONObject(body.string()).getString("url");
        assertArrayEquals(png, new URL(UrlUtils.getFullUrl(url)).openStream().readAllBytes());
    }
}
