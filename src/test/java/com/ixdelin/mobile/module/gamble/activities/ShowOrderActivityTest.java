/*
 * Drives ShowOrderActivity under Robolectric against the in-memory backend that setUp starts
 * before each test. Each test calls open first, which fills the activity and list fields. It then
 * waits for the list adapter to reach a given count before checking the empty view, the detail
 * screen a tapped row starts, paging when the list is scrolled to its end, the single end-of-list
 * toast, and a page that fails and is asked for again.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.seed;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowOrderActivityTest {

    /**
     * Kept so a test can change a stored record between two requests; the retry test edits post 1
     * this way.
     */
    private BackendServer server;
    private Activity activity;
    /**
     * Set by open; null until a test has called it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    /**
     * Must run before any test touches activity or list. setup() takes the activity through its
     * create, start and resume steps, so its views exist when the list is looked up.
     */
    private void open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOrderActivity.class);
        intent.putExtra("product", seed("products", productId, Product.class));
        activity = Robolectric.buildActivity(ShowOrderActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.show_order_recycle);
    }

    /**
     * Scrolls up a little before the long scroll down, so the second call still moves the list
     * when it already sits at the bottom; RecyclerView tells its scroll listeners only of moves
     * that actually happened.
     */
    private void scrollToEnd() {
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    @Test
    public void listsThePostsAndATapOpensOne() {
        open("1");
        // Product 1 has 12 posts; the first page shows 10 of them.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // Row 0 holds the newest post, id 12, written by bob; clicking it must start the detail
        // screen with both the product and that post as extras.
        View row = list.getChildAt(0);
        assertEquals("bob", ((TextView) row.findViewById(R.id.item_username)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((Product) next.getSerializableExtra("product")).getId());
        assertEquals("12", ((ShowOrder) next.getSerializableExtra("show_order")).getId());
    }

    @Test
    public void scrollingToTheEndLoadsTheRestThenToastsOnce() {
        open("1");
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Brings in the last 2 posts; reaching them must not toast yet, only the following scroll
        // at the end does.
        scrollToEnd();
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(0, ShadowToast.shownToastCount());
        scrollToEnd();
        assertEquals("That is all there is", ShadowToast.getTextOfLatestToast());
        // A further scroll at the end adds no second toast: the count stays at 1.
        scrollToEnd();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainOnTheNextScroll() {
        open("1");
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Post 1, the oldest, lands on the second page. Its stored pics becomes the number 5
        // rather than an array, and the wait that follows asks only that the progress view be
        // gone, not that rows were added.
        JsonObject oldest = server.find("showOrders", "1");
        oldest.addProperty("pics", 5);
        scrollToEnd();
        idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Puts an empty array back, so the next scroll at the end has to ask for the same page
        // again, and this time it brings the count to 12.
        oldest.add("pics", new JsonArray());
        scrollToEnd();
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aProductWithoutPostsShowsTheEmptyView() {
        // Product 2 has no posts, so the wait is on the empty view rather than on a row count.
        open("2");
        idleUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
