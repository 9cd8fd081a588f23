/*
 * Hosts an OrderListFragment in order_container, under a back toolbar titled with the orders menu
 * label.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.fragments.OrderListFragment;

/**
 * The member's orders, of the type in the extra intent_key_order_item_type, or all of them.
 */
public class MyOrderActivity extends BaseGambleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_my_order);
        initBackToolbar(getString(R.string.mgamble_menu_orders));
        // Runs only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("intent_key_order_item_type");
            getSupportFragmentManager().beginTransaction().replace(R.id.order_container, OrderListFragment.newInstance(type)).commit();
        }
    }
}
