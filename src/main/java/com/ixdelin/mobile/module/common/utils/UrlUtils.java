package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.ixdelin.mobile.module.common.ApiManager;

/**
 * Turns the paths the server hands out (e.g. files/f1.png) into addresses on that server.
 */
public class UrlUtils {

    public static String getFullUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ApiManager.getInstance().getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * The address of the picture scaled to width x height dp, in this screen's pixels.
     */
    public static String getImageUrl(Context context, String url, int width, int height) {
        if (url == null) {
            return null;
        }
        return getFullUrl(url) + "?w=" + DisplayUtils.dpToPx(context, width) + "&h=" + DisplayUtils.dpToPx(context, height);
    }
}
