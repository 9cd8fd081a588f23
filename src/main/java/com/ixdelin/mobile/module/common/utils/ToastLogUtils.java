package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts for the user and debug lines for the log.
 */
public class ToastLogUtils {

    private static final String TAG = "mobile.module";

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
