/*
 * Runs the image selector screen under Robolectric with a fake media provider that returns three
 * picture paths, a limit of two pictures and one path already chosen. It then checks the list, the
 * limit message, the camera entry and the result handed back. The test relies on the order of the
 * root layout's children: 0 is tapped to confirm, 1 opens the camera and 2 is the list of
 * pictures.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    @Test
    public void handsBackTheTickedPicturesUpToTheCount() {
        // Every query to the "media" authority gets rows a, b and c in that order, so they sit at
        // list positions 0, 1 and 2.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String name : new String[]{"a", "b", "c"}) {
                    // MatrixCursor.addRow throws when the value count differs from the column
                    // count, so this relies on the screen asking for a single column.
                    cursor.addRow(new Object[]{"/p/" + name + ".png"});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra(ImageSelector.EXTRA_SHOW_CAMERA, true)
                .putExtra(ImageSelector.EXTRA_COUNT, 2)
                .putStringArrayListExtra(ImageSelector.EXTRA_ORIGIN, new ArrayList<>(List.of("/p/b.png")));
        Activity activity = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        assertEquals(3, list.getCount());
        assertTrue(list.isItemChecked(1));

        shadowOf(list).performItemClick(0);
        // With b already ticked, tapping a reaches the limit of 2; tapping c would make three, so
        // the screen refuses it with the toast.
        shadowOf(list).performItemClick(2);
        assertEquals("At most 2 pictures", ShadowToast.getTextOfLatestToast());
        root.getChildAt(1).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        root.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists the pre-chosen path first and then the newly ticked one.
        assertEquals(List.of("/p/b.png", "/p/a.png"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(ImageSelector.EXTRA_RESULT));
        assertTrue(activity.isFinishing());
    }
}
