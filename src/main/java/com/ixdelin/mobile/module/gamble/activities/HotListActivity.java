/*
 * Shows the recommended products through CategoryActivity's list screen.
 */
package com.ixdelin.mobile.module.gamble.activities;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;

/**
 * The recommended products.
 */
public class HotListActivity extends CategoryActivity {

    @Override
    protected CharSequence getListTitle() {
        return getString(R.string.fragment_gamble_hot_recommend);
    }

    @Override
    protected void loadProducts() {
        // Asks for the first 100 products (skip 0, limit 100); fill over allProducts supplies the
        // callback.
        GambleApiClient.getInstance().getRecommendProductList(0, 100, fill(allProducts));
    }
}
