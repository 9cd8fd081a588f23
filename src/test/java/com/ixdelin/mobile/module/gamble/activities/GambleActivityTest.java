/*
 * Drives the home screen, the category screen and the path from a product row to its detail
 * screen, the cart and the menu, with the test backend reset to its seed and member 1 signed in
 * before each test. Rows are read as text through StartHome.row, which joins a row's shown texts
 * with " | ". Answers arrive asynchronously, so list() keeps running the main looper until the
 * adapter reaches the expected row count.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.GambleAdapter;
import com.ixdelin.mobile.module.gamble.models.Banner;
import com.ixdelin.mobile.module.gamble.models.ProductData;
import com.ixdelin.mobile.module.gamble.utils.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static com.ixdelin.mobile.module.gamble.StartHome.row;
import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.signIn;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GambleActivityTest {

    @Before
    public void setUp() throws Exception {
        start();
        signIn("1", "alice", "11");
    }

    /**
     * idleUntil gives up after about 10 seconds, so a wrong expected count shows up as a timeout
     * error rather than a failed assertEquals.
     */
    private static RecyclerView list(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.gamble_recycler);
        idleUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void homeShowsBannersPublishedHotAndAllProductsInOrder() {
        // The 20 rows follow from the asserts: 0 banners, 1 the "Being drawn" header, 2 to 4
        // products being drawn, 5 the "Hot" header, 6 to 9 hot products, 10 the "All products"
        // header and 11 to 19 all products (1+1+3+1+4+1+9).
        RecyclerView list = list(Robolectric.buildActivity(GambleActivity.class).setup().get(), 20);
        assertEquals("Being drawn |", row(list, 1));
        assertTrue(row(list, 2).startsWith("Earbuds | Period 4 |"));
        assertTrue(row(list, 4).startsWith("Speaker | Period 2 |"));
        assertEquals("Hot |", row(list, 5));
        assertEquals("Vacuum | 2000 | 1100 |", row(list, 6));
        assertEquals("All products |", row(list, 10));
        assertEquals("Charger | 60 | 30 |", row(list, 11));
        assertEquals("Earbuds | 500 | 180 |", row(list, 19));
        // Products being drawn fill both spans of the grid, while hot products take one span each,
        // so they sit two to a row.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(2));
        assertEquals(1, spans.getSpanSize(6));
    }

    /**
     * Keeps the live threads named "Timer-…", the default names java.util.Timer gives its threads,
     * that are not in before, so timers left over from earlier tests are ignored.
     */
    private static Set<Thread> timersSince(Set<Thread> before) {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-") || before.contains(thread));
        return timers;
    }

    @Test
    public void closingHomeStopsItsBannerTimer() {
        Set<Thread> before = timersSince(Collections.emptySet());
        ActivityController<GambleActivity> home = Robolectric.buildActivity(GambleActivity.class).setup();
        // Reading row 0 binds the banner row, after which a new timer thread is expected to exist.
        row(list(home.get(), 20), 0);
        assertFalse(timersSince(before).isEmpty());
        home.pause().stop().destroy();
        // Waits instead of asserting at once because a cancelled timer's thread ends on its own
        // schedule.
        idleUntil(() -> timersSince(before).isEmpty());
    }

    @Test
    public void aProductRowOpensItsDetailAndItsCartButtonAddsIt() {
        Activity home = Robolectric.buildActivity(GambleActivity.class).setup().get();
        RecyclerView list = list(home, 20);
        // The holder is created with view type 40, used here as the type of an all-products row,
        // and bound to position 11, the first of those rows.
        GambleAdapter.GambleViewHolder charger = (GambleAdapter.GambleViewHolder) list.getAdapter().createViewHolder(list, 40);
        list.getAdapter().bindViewHolder(charger, 11);

        charger.itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GambleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the product's id and period number as extras, which the detail
        // screen uses to load its data.
        assertEquals("9", detail.getStringExtra("intent_key_product_id"));
        assertEquals(3, detail.getIntExtra("intent_key_period_number", 0));
        Activity screen = Robolectric.buildActivity(GambleDetailActivity.class, detail).setup().get();
        TextView parts = screen.findViewById(R.id.detail_parts);
        // The parts text is filled only once the detail screen's request has answered, so its
        // being non-empty signals that all its fields are set.
        idleUntil(() -> parts.length() > 0);
        assertEquals("Charger", ((TextView) screen.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Period 3", ((TextView) screen.findViewById(R.id.detail_period)).getText().toString());
        assertEquals("30 of 60 parts bought", parts.getText().toString());

        // The cart button adds the product through CartManager, shows a toast and disables itself
        // so the same product is not offered again.
        charger.gambleCart.performClick();
        assertEquals("Added to the cart", ShadowToast.getTextOfLatestToast());
        assertFalse(charger.gambleCart.isEnabled());
        assertTrue(CartManager.getInstance(home).contains("9"));

        // Menu item 1 opens the order confirmation screen, whose list shows the cart's charger at
        // position 1; menu item 2 opens the member's orders.
        shadowOf(home).clickMenuItem(1);
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView cart = confirm.findViewById(R.id.order_confirm_product);
        assertEquals("Charger", ((ProductData) cart.getItemAtPosition(1)).getTitle());
        shadowOf(home).clickMenuItem(2);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryBannerListsItsCategorysProducts() {
        // A banner with id 1 is passed as the extra; the category screen is expected to show the
        // "All products" header and four products, five rows in all.
        Banner gadgets = new Banner();
        gadgets.setId("1");
        gadgets.setTitle("Gadgets");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("intent_key_banner", gadgets);
        RecyclerView list = list(Robolectric.buildActivity(CategoryActivity.class, intent).setup().get(), 5);
        assertEquals("All products |", row(list, 0));
        assertTrue(row(list, 1).startsWith("Charger |"));
        assertTrue(row(list, 4).startsWith("Earbuds |"));
    }
}
