package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Loads pictures into views, through Picasso.
 */
public class ImageLoader {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
