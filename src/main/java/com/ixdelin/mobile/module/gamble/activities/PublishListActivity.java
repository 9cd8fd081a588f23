/*
 * Shows the products being drawn through CategoryActivity's list screen, under the
 * recently-published title.
 */
package com.ixdelin.mobile.module.gamble.activities;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;

/**
 * The products being drawn, the nearest draw first.
 */
public class PublishListActivity extends CategoryActivity {

    @Override
    protected CharSequence getListTitle() {
        return getString(R.string.fragment_gamble_recently_publish);
    }

    @Override
    protected void loadProducts() {
        // Asks for the first 100 products (skip 0, limit 100); fill over allProducts supplies the
        // callback.
        GambleApiClient.getInstance().getPublishProductList(0, 100, fill(allProducts));
    }
}
