package com.ixdelin.mobile.module.gamble.activities;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.Banner;

/**
 * The products of the category banner it is opened with (extra intent_key_banner), or all
 * products when it has none.
 */
public class CategoryActivity extends GambleActivity {

    @Override
    protected void initToolbar() {
        initBackToolbar(getListTitle());
    }

    protected CharSequence getListTitle() {
        Banner banner = getBanner();
        return banner == null ? getString(R.string.fragment_gamble_all_product) : banner.getTitle();
    }

    @Override
    protected void loadProducts() {
        Banner banner = getBanner();
        if (banner == null) {
            GambleApiClient.getInstance().getProductListByWhere(0, 100, "-createdAt", fill(allProducts));
        } else {
            GambleApiClient.getInstance().getProductsByCategoryId(banner.getId(), 0, 100, "-createdAt", fill(allProducts));
        }
    }

    private Banner getBanner() {
        return (Banner) getIntent().getSerializableExtra("intent_key_banner");
    }
}
