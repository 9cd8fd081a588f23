/*
 * Tests the show-order posting screen for a seed order item of member 2: picking pictures through
 * the grid's add cell, sending text, pictures and the share flag, sending again after a failed
 * post, and the paths for empty input and refused permissions. The pictures are real PNG files in
 * the app's files directory, so native graphics mode is needed to encode them and read their
 * pixels back.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.multi_image_selector.ImageSelectorActivity;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static com.ixdelin.mobile.module.gamble.TestBackend.idleUntil;
import static com.ixdelin.mobile.module.gamble.TestBackend.seed;
import static com.ixdelin.mobile.module.gamble.TestBackend.signIn;
import static com.ixdelin.mobile.module.gamble.TestBackend.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendShowOrderActivityTest {

    private BackendServer server;
    private Activity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        server = start();
        signIn("2", "bob", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendShowOrderActivity.class);
        intent.putExtra("order_item", seed("orderItems", "23", OrderItem.class));
        activity = Robolectric.buildActivity(SendShowOrderActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.activity_gamble_show_order_grid);
    }

    /**
     * The grid is measured and laid out by hand so that its cells exist; the last cell is the add
     * cell, and the intent it starts is the picture selector when permissions are granted or the
     * app settings screen when they are not.
     */
    private Intent tapAddCell() {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Writes a 40x30 picture filled with one color to a file named after the color's int value, so
     * each color gives a distinct file and path.
     */
    private String png(int color) throws Exception {
        File file = new File(activity.getFilesDir(), color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Grants storage and camera permissions so the add cell opens the selector, then hands the
     * paths back under "select_result" as if the selector had answered.
     */
    private Intent choose(String... paths) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent selector = tapAddCell();
        Intent data = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(paths)));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, data);
        return selector;
    }

    @Test
    public void sendsTheTextAndTheChosenPicturesWithTheShareLink() throws Exception {
        assertEquals(ImageSelectorActivity.class.getName(), choose(png(Color.RED), png(Color.BLUE)).getComponent().getClassName());
        // Two pictures plus the add cell make 3 grid entries, and cell 1 already shows a drawable.
        assertEquals(3, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());

        ((EditText) activity.findViewById(R.id.gamble_show_order_comment)).setText("Works well");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.send).performClick();
        idleUntil(activity::isFinishing);

        List<JsonObject> posts = server.all("showOrders");
        // The new post is taken as the last entry in the backend's show orders.
        JsonObject post = posts.get(posts.size() - 1);
        JsonArray pics = post.getAsJsonArray("pics");
        assertEquals(2, pics.size());
        for (int i = 0; i < 2; i++) {
            String pic = pics.get(i).getAsString();
            // Each picture URL points at the test backend's file store; downloading it and reading
            // pixel (0, 0) checks that the upload order and content match the chosen files, red
            // first and then blue.
            assertTrue(pic, pic.startsWith("http://127.0.0.1:" + server.port() + "/files/f"));
            try (InputStream in = new URL(pic).openStream()) {
                assertEquals(i == 0 ? Color.RED : Color.BLUE, BitmapFactory.decodeStream(in).getPixel(0, 0));
            }
        }
        assertEquals("Works well", post.get("content").getAsString());
        assertTrue(post.get("share").getAsBoolean());
        // The post carries a share URL built from the product's id and the product id 5 of the
        // order item.
        assertEquals("https://www.gamble-shop.example/gamble/product/5", post.get("url").getAsString());
        assertEquals("5", post.get("productId").getAsString());
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPostIsSentAgainWithThePicturesThatUploadedOnce() throws Exception {
        String gone = png(Color.BLUE);
        choose(png(Color.RED), gone);
        // Deleting the blue file makes its upload fail, so only the red picture can ever be sent.
        assertTrue(new File(gone).delete());
        JsonObject product = server.find("products", "5");
        // With product 5 renamed the post itself fails; after restoring the id, the second send
        // goes through with the single picture that was uploaded the first time.
        product.addProperty("id", "gone");
        activity.findViewById(R.id.send).performClick();
        idleUntil(() -> "The post could not be sent".equals(ShadowToast.getTextOfLatestToast()));

        product.addProperty("id", "5");
        activity.findViewById(R.id.send).performClick();
        idleUntil(activity::isFinishing);
        List<JsonObject> posts = server.all("showOrders");
        assertEquals(1, posts.get(posts.size() - 1).getAsJsonArray("pics").size());
    }

    @Test
    public void sendingNothingAsksForInputAndRefusedPermissionsOpenTheSettings() {
        activity.findViewById(R.id.send).performClick();
        assertEquals("Write something or add a picture", ShadowToast.getTextOfLatestToast());
        // The seed holds 13 show orders, so an unchanged count shows that nothing was posted.
        assertEquals(13, server.all("showOrders").size());

        // No permissions are granted in this test, so the add cell opens this app's details in the
        // system settings instead of the selector.
        Intent settings = tapAddCell();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
