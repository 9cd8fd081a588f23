/*
 * Covers the order confirmation screen: it lists the cart, shows the price, loads the member's
 * address, applies the balance through a switch and changes the address through the address
 * chooser. It then submits the order to the test backend, which either opens the pay screen or
 * finishes the screen as paid. Each test fills the cart with seed products 1, 2 and 4 before
 * signing a member in with an address id. Amounts are in hundredths: products priced 100 and 200
 * show as "Pay ¥3.00".
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.utils.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.seed;
import static com.ixdelin.mobile.module.gamble.TestBackend.signIn;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    private BackendServer server;
    private Activity confirm;
    private CompoundButton balance;

    @Before
    public void setUp() throws Exception {
        server = start();
        CartManager cart = CartManager.getInstance(RuntimeEnvironment.getApplication());
        // CartManager.add skips a product that is already in the cart, so each of these lands in
        // the cart once.
        cart.add(seed("products", "1", Product.class));
        cart.add(seed("products", "2", Product.class));
        cart.add(seed("products", "4", Product.class));
    }

    private void open(String memberId, String addressId) {
        signIn(memberId, "alice", addressId);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        // Runs the work posted during setup once before the switch is looked up.
        shadowOf(getMainLooper()).idle();
        balance = confirm.findViewById(R.id.balance_switch);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(confirm.getWindow().getDecorView(), id);
    }

    /**
     * The switch is disabled while the balance request runs, so waiting until it is enabled again
     * means the answer has been handled.
     */
    private void toggleBalance() {
        balance.performClick();
        idleUntil(() -> balance.isEnabled());
    }

    private JsonObject submit() {
        confirm.findViewById(R.id.order_confirm_btn).performClick();
        idleUntil(() -> confirm.isFinishing());
        assertTrue(CartManager.getInstance(confirm).getProducts().isEmpty());
        return server.find("orders", "1");
    }

    @Test
    public void theMemberChoosesAnAddressSubmitsAndIsAskedToPay() {
        open("1", "11");
        ListView list = confirm.findViewById(R.id.order_confirm_product);
        assertEquals("Earbuds", text(list.getChildAt(1), R.id.product_title));
        assertEquals("Smart Watch", text(list.getChildAt(2), R.id.product_title));
        assertEquals("Pay ¥3.00", text(R.id.order_confirm_price_real));
        idleUntil(() -> !text(R.id.order_confirm_input_address).isEmpty());
        // The address text is loaded from the member's address id (11 here) after the screen
        // opens, hence the wait.
        assertEquals("12 Harbour Road", text(R.id.order_confirm_input_address));

        toggleBalance();
        // Member 1's balance covers 1.50 of the 3.00, leaving 1.50 to pay; turning the switch off
        // clears the line and restores 3.00, and the third toggle turns the balance on again
        // before submitting.
        assertEquals("Balance used: 1.50", text(R.id.balance_used));
        assertEquals("Pay ¥1.50", text(R.id.order_confirm_price_real));
        toggleBalance();
        assertEquals("", text(R.id.balance_used));
        assertEquals("Pay ¥3.00", text(R.id.order_confirm_price_real));
        toggleBalance();

        confirm.findViewById(R.id.order_confirm_input_address).performClick();
        // The address chooser is started for a result; it is built from that intent, its second
        // entry is tapped, and its result intent is handed back to the confirm screen with
        // receiveResult.
        Intent choose = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(AddressActivity.class, choose).setup().get();
        final ListView addresses = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        idleUntil(() -> addresses.getCount() == 2);
        // Tapping position 1 picks the second address, which the submitted order then records as
        // id 12.
        addresses.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("7 Mill Lane", text(R.id.order_confirm_input_address));

        // submit waits until the screen finishes, checks that the cart was emptied and returns
        // order "1", the first order stored since the reset.
        JsonObject order = submit();
        assertEquals(12, order.get("receiverAddressId").getAsInt());
        assertEquals("[{\"productId\":1,\"count\":1,\"price\":100,\"periodNumber\":4,\"title\":\"Earbuds\"},"
                + "{\"productId\":2,\"count\":1,\"price\":200,\"periodNumber\":1,\"title\":\"Smart Watch\"}]", order.get("items").toString());
        // total is what is left to pay after the balance: 300 - 150 = 150.
        assertEquals(150, order.get("total").getAsLong());
        assertEquals(150, order.get("balanceFee").getAsLong());
        assertEquals(4, order.get("payMethod").getAsInt());
        assertEquals(1, order.get("status").getAsInt());

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the stored order's id and bill number, and its subject joins
        // each item's title and count.
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals(order.get("billNum").getAsString(), pay.getStringExtra("bilNum"));
        assertEquals(2, pay.getIntExtra("payType", 0));
        View payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get().getWindow().getDecorView();
        assertEquals("Earbuds x1 pcs,Smart Watch x1 pcs", text(payScreen, R.id.pay_subject));
        assertEquals("¥1.50", text(payScreen, R.id.pay_price));
        payScreen.findViewById(R.id.pay_button).performClick();
        // Pressing pay here leaves the order unpaid, as the toast says.
        assertEquals("Not paid: the order stays unpaid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBalanceCoveringThePriceIsSentAsPaidWithoutThePayScreen() {
        // Member 3's balance covers the whole 300, so total is 0, the order is stored with a
        // different status, the screen toasts "Paid" and no pay screen is started.
        open("3", "13");
        idleUntil(() -> !text(R.id.order_confirm_input_address).isEmpty());
        toggleBalance();
        JsonObject order = submit();
        assertEquals(0, order.get("total").getAsLong());
        assertEquals(300, order.get("balanceFee").getAsLong());
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void anUnknownMemberGetsTheSwitchBackAndCannotSubmitWithoutAnAddress() {
        // Member 99 is unknown to the backend, so the balance request fails: the switch is turned
        // back off and the price stays at 3.00. No address text is shown, so submitting is refused
        // with a toast, the button stays enabled and no order is stored.
        open("99", "11");
        toggleBalance();
        assertEquals("The balance could not be applied", ShadowToast.getTextOfLatestToast());
        assertFalse(balance.isChecked());
        assertEquals("Pay ¥3.00", text(R.id.order_confirm_price_real));

        View button = confirm.findViewById(R.id.order_confirm_btn);
        button.performClick();
        assertEquals("Choose an address first", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertTrue(server.all("orders").isEmpty());
    }
}
