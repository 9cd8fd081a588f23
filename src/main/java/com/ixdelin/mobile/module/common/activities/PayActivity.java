package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.utils.PriceUtil;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;

import stubs.billing.PayService;

/**
 * Pays an order (extras orderId, bilNum, order_price in cents, order_subject) through the
 * payment service. An order the service does not take payment for stays unpaid.
 */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_pay);
        final String billNum = getIntent().getStringExtra("bilNum");
        final long price = getIntent().getLongExtra("order_price", 0);
        ((TextView) findViewById(R.id.pay_subject)).setText(getIntent().getStringExtra("order_subject"));
        ((TextView) findViewById(R.id.pay_price)).setText(PriceUtil.applyCurrency(this, "¥" + PriceUtil.formatPrice(price)));
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayService.pay(billNum, price)) {
                    ToastLogUtils.showToast(PayActivity.this, R.string.activity_pay_success);
                    finish();
                } else {
                    ToastLogUtils.showToast(PayActivity.this, R.string.mcommon_pay_unpaid);
                }
            }
        });
    }
}
