/*
 * Shows one product's detail screen. onCreate reads the period number and product id from the
 * launching intent and asks GambleApiClient for the product. On success, showProduct fills in the
 * picture, title, period, price and part counts. The period shown comes from the intent, not from
 * the product. The show-orders link hands the loaded product to ShowOrderActivity, so the link
 * only works after a successful load.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PriceUtil;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.Product;

/**
 * One product (extras intent_key_product_id and intent_key_period_number): its picture, title,
 * period, price and parts bought, with a link to its show orders.
 */
public class GambleDetailActivity extends BaseGambleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_gamble_detail);
        initBackToolbar(null);

        // Read before the request so the callback can capture it; if the extra is missing, the
        // period shows as 0.
        final int periodNumber = getIntent().getIntExtra("intent_key_period_number", 0);
        GambleApiClient.getInstance().getProductById(getIntent().getStringExtra("intent_key_product_id"), new GambleApiClient.ResponseCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                showProduct(product, periodNumber);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a log line is written: the views keep their layout defaults and
                // the show-orders link gets no listener.
                ToastLogUtils.log("getProductById failed : " + e.getMessage());
            }
        });
    }

    private void showProduct(final Product product, int periodNumber) {
        // With a null or empty picture list, the image view keeps its layout content; otherwise
        // only the first picture is loaded, at 300 by 160.
        if (product.getPics() != null && !product.getPics().isEmpty()) {
            ImageLoader.with(this).load(UrlUtils.getImageUrl(this, product.getPics().get(0), 300, 160)).placeholder(R.drawable.def_item_details).into((ImageView) findViewById(R.id.detail_image));
        }
        ((TextView) findViewById(R.id.detail_title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.detail_period)).setText(String.format(getString(R.string.gam_fragment_gamble_item_publish_number), periodNumber));
        String price = String.format(getString(R.string.fragment_gamble_price), PriceUtil.formatPrice(product.getPrice()));
        ((TextView) findViewById(R.id.detail_price)).setText(PriceUtil.applyCurrency(this, price));
        ((TextView) findViewById(R.id.detail_parts)).setText(String.format(getString(R.string.mgamble_detail_parts), product.getUsedPartCount(), product.getTotalPartCount()));
        findViewById(R.id.detail_show_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GambleDetailActivity.this, ShowOrderActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
            }
        });
    }
}
