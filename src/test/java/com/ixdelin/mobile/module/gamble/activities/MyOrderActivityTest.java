/*
 * Checks the signed-in member's order list: paging at the footer, the winner line and show-order
 * button, the failure text with tap-to-retry, and the empty text. Each test resets the backend and
 * then opens the screen for one member id. The list carries one footer row after the orders, so
 * order counts are taken as getCount() - 1.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.signIn;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    private BackendServer server;
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    /**
     * Waits for either laid-out rows or a visible empty view, so the same helper covers loaded,
     * empty and failed first pages.
     */
    private void open(String memberId) {
        signIn(memberId, "bob", "");
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        list = activity.findViewById(R.id.gamble_list);
        View empty = activity.findViewById(R.id.gamble_empty_view);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Selects the row before the footer and waits until the footer is the last visible row. The
     * scroll listener is then called directly with SCROLL_STATE_IDLE, which is the cue for the
     * screen to load the next page, and the helper waits for the given order count.
     */
    private void scrollToFooterAndWaitFor(int rows) {
        list.setSelection(list.getCount() - 2);
        idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getCount() - 1 == rows);
    }

    @Test
    public void theListPagesToItsEndThenSaysSoOnce() {
        open("2");
        // Pages hold 10 orders: the counts go 10, 20 and then 23, since the third page brings only
        // 3.
        assertEquals(10, list.getCount() - 1);
        assertEquals("Vacuum", text(list.getChildAt(0), R.id.order_item_title));
        scrollToFooterAndWaitFor(20);
        scrollToFooterAndWaitFor(23);
        // The short third page alone brings no end-of-list toast; only the next scroll, which
        // finds nothing more, shows it, and a further scroll must not show it again, so the count
        // stays at 1.
        assertEquals(0, ShadowToast.shownToastCount());
        scrollToFooterAndWaitFor(23);
        assertEquals("That is all there is", ShadowToast.getTextOfLatestToast());
        scrollToFooterAndWaitFor(23);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void onlyTheWinnerCanWriteAShowOrderOnTheItem() {
        open("2");
        View won = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("Winner: bob (x9)", text(won, R.id.order_item_winner));
        assertEquals("Winner: carol (x6)", text(other, R.id.order_item_winner));
        // The second order was won by another member, so its show-order button is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.order_item_show).getVisibility());
        won.findViewById(R.id.order_item_show).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendShowOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped order's item travels to SendShowOrderActivity as a serializable extra under
        // "order_item".
        OrderItem item = (OrderItem) intent.getSerializableExtra("order_item");
        assertEquals("Vacuum", item.getTitle());
        assertEquals("2", item.getNo());
    }

    @Test
    public void aFailedFirstPageSaysSoAndATapLoadsItAgain() {
        // server.find hands back the live seed record, so changing its id makes member 2 unknown
        // to the backend and the first page fails until the id is put back.
        JsonObject bob = server.find("members", "2");
        bob.addProperty("id", "gone");
        open("2");
        TextView empty = activity.findViewById(R.id.gamble_empty_view);
        assertEquals("The orders could not be loaded. Tap to try again", empty.getText().toString());
        bob.addProperty("id", "2");
        // Tapping the failure text requests the first page again, which now yields 10 orders and
        // hides the empty view.
        empty.performClick();
        idleUntil(() -> list.getCount() - 1 == 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aMemberWithoutOrdersSeesTheEmptyText() {
        // Member 3 has no orders in the seed, so the empty view shows its "no orders" text instead
        // of rows.
        open("3");
        TextView empty = activity.findViewById(R.id.gamble_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No orders yet", empty.getText().toString());
    }
}
