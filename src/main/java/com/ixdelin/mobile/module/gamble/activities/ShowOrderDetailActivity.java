/*
 * Shows one post in full: its pictures, author, time, product, period and text, plus the draw
 * result for that period. The product and the post come as intent extras, and bindShowOrder reads
 * both at once. Pictures and text are filled straight away. loadResultInfo asks the server for the
 * period's result and fills the people count, lucky number and publish time only when the reply
 * holds at least one result.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.SpanUtils;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.Result;
import com.ixdelin.mobile.module.gamble.models.ResultList;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;

import java.text.SimpleDateFormat;

public class ShowOrderDetailActivity extends BaseGambleActivity {

    /**
     * From the "product" extra; gives the title shown and the id used to look up the result.
     */
    private Product product;
    /**
     * From the "show_order" extra; gives the pictures, text, author, time and the period number
     * for the result lookup.
     */
    private ShowOrder showOrder;

    private Context context;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_show_order_detail);

        initData();
    }

    private void initData() {
        context = this;

        product = (Product) getIntent().getSerializableExtra("product");
        showOrder = (ShowOrder) getIntent().getSerializableExtra("show_order");

        setupToolbar();
        bindShowOrder();
    }

    private void bindShowOrder() {
        // Kept in a field because addImageView uses it for each picture.
        inflater = LayoutInflater.from(this);

        LinearLayout container = findViewById(R.id.image_container);
        // A post with no picture list shows no images.
        if (showOrder.getPics() != null) {
            for (String imagePath : showOrder.getPics()) {
                addImageView(container, imagePath);
            }
        }

        loadResultInfo();

        TextView username = findViewById(R.id.show_order_username);
        TextView postTime = findViewById(R.id.show_order_time);
        TextView productName = findViewById(R.id.show_order_product_name);
        TextView periodNum = findViewById(R.id.show_order_period_num);
        TextView content = findViewById(R.id.show_order_content);

        // A blank username falls back to a placeholder string.
        username.setText(TextUtils.isEmpty(showOrder.getUsername()) ? context.getString(R.string.fragment_gamble_detail_no_name) : showOrder.getUsername());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreatedAt must return something SimpleDateFormat.format accepts, such as a Date.
        postTime.setText(sdf.format(showOrder.getCreatedAt()));
        String fullName = String.format(getString(R.string.gamble_activity_show_order_product_name), product.getTitle());
        // Colors from character 5 to the end of the formatted name; the first five characters of
        // the string resource stay plain.
        productName.setText(SpanUtils.colorText(this, fullName, R.color.blue, 5, fullName.length()));
        periodNum.setText(String.format(getString(R.string.gamble_activity_show_order_period_num), showOrder.getPeriodNumber()));
        content.setText(showOrder.getContent());
    }

    private void loadResultInfo() {
        GambleApiClient.getInstance().getResult(product.getId(), showOrder.getPeriodNumber(), new GambleApiClient.ResponseCallback<ResultList>() {
            @Override
            public void onSuccess(ResultList value) {
                // Only the first result is shown. A reply with no results, or an error, leaves
                // these fields as the layout defines them.
                if (value.getResults() != null && !value.getResults().isEmpty()) {
                    Result result = value.getResults().get(0);
                    TextView peopleNum = findViewById(R.id.show_order_people_num);
                    TextView luckyNum = findViewById(R.id.show_order_lucky_num);
                    TextView publishTime = findViewById(R.id.show_order_publish_time);

                    String peopleText = String.format(getString(R.string.gamble_activity_show_order_people_num), result.getTotalPurchaseCount());
                    // Colors from character 5 to two characters before the end, leaving the last
                    // two plain.
                    peopleNum.setText(SpanUtils.colorText(context, peopleText, R.color.red, 5, peopleText.length() - 2));

                    // The exchange code is turned into text before formatting, so the resource
                    // gets a string.
                    String luckyText = String.format(getString(R.string.gamble_activity_show_order_lucky_num), String.valueOf(result.getExchangeCode()));
                    luckyNum.setText(SpanUtils.colorText(context, luckyText, R.color.red, 5, luckyText.length()));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    publishTime.setText(String.format(getString(R.string.gamble_activity_show_order_publish_time), sdf.format(result.getCreatedAt())));
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    private void addImageView(LinearLayout container, String src) {
        // Inflated without a parent, so the root's layout attributes don't apply until addView
        // gives it default params.
        View view = inflater.inflate(R.layout.mgamble_view_image, null);
        ImageView image = view.findViewById(R.id.image);
        // Asks UrlUtils for a 300 × 160 image for the path and shows a placeholder until it loads.
        ImageLoader.with(this).load(UrlUtils.getImageUrl(this, src, 300, 160)).placeholder(R.drawable.def_item_details).into(image);

        container.addView(view);
    }

    private void setupToolbar() {
        initBackToolbar(getString(R.string.gamble_activity_show_order_title));
    }

}
