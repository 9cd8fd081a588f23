/*
 * Opens ShowOrderDetailActivity under Robolectric with product 1 and a post passed as extras,
 * while the in-memory backend started in setUp serves the rest. One test checks the header texts,
 * the picture rows built into image_container, and their size once layout has run. It then waits
 * for the period's result texts, which fill in only after a later response. The other test checks
 * a post with no pictures and no user name.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.seed;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowOrderDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server handle is not kept, since no test here changes stored data.
        start();
    }

    /**
     * Both extras are set before the activity is built, because setup() runs its creation at once.
     */
    private Activity open(String showOrderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOrderDetailActivity.class);
        intent.putExtra("product", seed("products", "1", Product.class));
        intent.putExtra("show_order", seed("showOrders", showOrderId, ShowOrder.class));
        return Robolectric.buildActivity(ShowOrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the text of the view with that id; a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostWithItsPicturesAndTheResultOfItsPeriod() {
        final Activity activity = open("3");
        assertEquals("bob", text(activity, R.id.show_order_username));
        assertEquals("Item: Earbuds", text(activity, R.id.show_order_product_name));
        assertEquals("Period: 3", text(activity, R.id.show_order_period_num));
        assertEquals("My kids love it.", text(activity, R.id.show_order_content));
        LinearLayout images = activity.findViewById(R.id.image_container);
        // Post 3 gives two rows in the container.
        assertEquals(2, images.getChildCount());
        // Runs the pending main-looper work, layout included; before that, views still report a
        // width and height of 0.
        shadowOf(getMainLooper()).idle();
        View picture = images.getChildAt(1).findViewById(R.id.image);
        assertEquals(images.getWidth(), picture.getWidth());
        // Each picture fills the container's width and is 160 dp high, turned into pixels by the
        // screen density: at density 2.0 that is 320 px.
        assertEquals(Math.round(160 * activity.getResources().getDisplayMetrics().density), picture.getHeight());

        // The lucky number and sold count arrive later than the header, so the test waits until
        // the code text is no longer empty. 10000044 is the exchange code the backend holds for
        // product 1, period 3.
        idleUntil(() -> !text(activity, R.id.show_order_lucky_num).isEmpty());
        assertEquals("Code: 10000044", text(activity, R.id.show_order_lucky_num));
        assertEquals("Sold: 500 pc", text(activity, R.id.show_order_people_num));
    }

    @Test
    public void aPostWithoutPicturesOrNameShowsTheNoNameText() {
        Activity activity = open("4");
        // Post 4 has neither a user name nor pictures: the fallback name shows and no picture rows
        // are added.
        assertEquals("Anonymous", text(activity, R.id.show_order_username));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.image_container)).getChildCount());
    }
}
