package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.util.Locale;

/**
 * Price texts. Prices are held in cents; the texts are written with the ¥ sign and the {unit}
 * mark, which are replaced by the app's currency sign and by the unit of what is sold.
 */
public class PriceUtil {

    /**
     * 850 cents give "8.50".
     */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public static String applyCurrency(Context context, String text) {
        return text.replace("¥", context.getString(R.string.currency_symbol));
    }

    public static String applyUnit(Context context, String text, String unit) {
        return text.replace("{unit}", unit);
    }

    /**
     * Shows the price with its cents smaller, keeping the spans the text already has.
     */
    public static void adjustPriceView(TextView view, CharSequence price) {
        SpannableString text = new SpannableString(price);
        int point = price.toString().lastIndexOf('.');
        if (point >= 0) {
            text.setSpan(new RelativeSizeSpan(0.75f), point, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
