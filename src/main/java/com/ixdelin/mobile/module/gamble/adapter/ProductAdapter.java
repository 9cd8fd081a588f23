/*
 * Shows each ProductData line in a recycled confirmation row: the title, the count through
 * mgamble_product_count, and the price. For the price, PriceUtil formats the amount first, the
 * fragment_gamble_price string wraps it, and applyCurrency decorates the result. The list is the
 * caller's own, so changes to it appear once the adapter is notified.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.PriceUtil;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.List;

/**
 * The cart lines of the order confirmation: title, count and price of each.
 */
public class ProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read live by getCount and getView; not copied.
     */
    private List<ProductData> products;

    public ProductAdapter(Context context, List<ProductData> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public ProductData getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row is reused as is, since every field below is
        // rewritten on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mgamble_item_order_confirm_product, parent, false);
        }
        // position must be below getCount, or List.get throws.
        ProductData product = products.get(position);
        ((TextView) convertView.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) convertView.findViewById(R.id.product_count)).setText(String.format(context.getString(R.string.mgamble_product_count), product.getCount()));
        String price = String.format(context.getString(R.string.fragment_gamble_price), PriceUtil.formatPrice(product.getPrice()));
        ((TextView) convertView.findViewById(R.id.product_price)).setText(PriceUtil.applyCurrency(context, price));
        return convertView;
    }
}
