/*
 * Draws the bitmap for each picked path from the caller's LruCache and adds an add cell at the
 * end. The path list and the cache are held by reference, so the grid reflects whatever the caller
 * puts in them.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.gamble.activities.SendShowOrderActivity;

import java.util.ArrayList;

/**
 * The chosen pictures of a post, from the thumbnail cache, followed by an add cell while fewer
 * than nine are chosen. The add cell opens the picture selector.
 */
public class ImageGridAdapter extends BaseAdapter {

    public static final int MAX_IMAGES = 9;

    private Context context;
    private ArrayList<String> paths;
    private LruCache<String, Bitmap> cache;

    public ImageGridAdapter(Context context, ArrayList<String> paths, LruCache<String, Bitmap> cache) {
        this.context = context;
        this.paths = paths;
        this.cache = cache;
    }

    @Override
    public int getCount() {
        // Adds one extra cell for adding while below the cap: 3 paths give 4 cells and 8 give 9.
        // At 9 or more paths only the first nine pictures show, and the add cell is gone.
        return paths.size() < MAX_IMAGES ? paths.size() + 1 : MAX_IMAGES;
    }

    @Override
    public Object getItem(int position) {
        // Null marks the add cell.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            int size = DisplayUtils.dpToPx(context, 60);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position < paths.size()) {
            // A path missing from the cache yields a null bitmap, so its cell shows blank. The
            // listener and the clickable flag are cleared because a recycled view may have been
            // the add cell.
            image.setImageBitmap(cache.get(paths.get(position)));
            image.setOnClickListener(null);
            image.setClickable(false);
        } else {
            image.setImageResource(android.R.drawable.ic_input_add);
            // The context must be a SendShowOrderActivity, or the tap fails with a
            // ClassCastException.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SendShowOrderActivity) context).pickImages();
                }
            });
        }
        return image;
    }
}
