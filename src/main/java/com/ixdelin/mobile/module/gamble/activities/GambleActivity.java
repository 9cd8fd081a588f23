package com.ixdelin.mobile.module.gamble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.GambleAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.Banner;
import com.ixdelin.mobile.module.gamble.models.BannerResponse;
import com.ixdelin.mobile.module.gamble.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's home: banners, recently published products, hot products and all products, with
 * the cart and the member's orders in the toolbar's menu.
 */
public class GambleActivity extends BaseGambleActivity {

    private static final int MENU_CART = 1;
    private static final int MENU_ORDERS = 2;

    protected List<Banner> banners = new ArrayList<>();
    protected List<Product> publishProducts = new ArrayList<>();
    protected List<Product> hotProducts = new ArrayList<>();
    protected List<Product> allProducts = new ArrayList<>();
    protected GambleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_gamble);
        initToolbar();

        RecyclerView recycler = findViewById(R.id.gamble_recycler);
        adapter = new GambleAdapter(this, banners, publishProducts, hotProducts, allProducts);
        // In the two-column mode only product rows share a line; banners, titles and published
        // products take the whole width.
        if (getResources().getInteger(R.integer.gamble_layout) == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    return type == 40 || type == 50 ? 1 : 2;
                }
            });
            recycler.setLayoutManager(layoutManager);
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(this));
        }
        recycler.setAdapter(adapter);
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        // Letting go of the adapter stops its banner timer.
        ((RecyclerView) findViewById(R.id.gamble_recycler)).setAdapter(null);
        super.onDestroy();
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    protected void loadProducts() {
        GambleApiClient api = GambleApiClient.getInstance();
        api.getBanners(0, 10, new GambleApiClient.ResponseCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                banners.clear();
                banners.addAll(response.convertToBannerList());
                adapter.refresh();
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.log("getBanners failed : " + e.getMessage());
            }
        });
        // The adapter has rows for at most four published products.
        api.getPublishProductList(0, 4, fill(publishProducts));
        api.getRecommendProductList(0, 10, fill(hotProducts));
        api.getProductListByWhere(0, 100, "-createdAt", fill(allProducts));
    }

    /**
     * A callback that puts the answered products into the list and refreshes the rows.
     */
    protected GambleApiClient.ResponseCallback<MaxResponse<Product>> fill(final List<Product> list) {
        return new GambleApiClient.ResponseCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                list.clear();
                list.addAll(response.getResults());
                adapter.refresh();
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.log("products failed : " + e.getMessage());
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CART, Menu.NONE, R.string.mgamble_menu_cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ORDERS, Menu.NONE, R.string.mgamble_menu_orders).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CART) {
            startActivity(new Intent(this, OrderConfirmActivity.class));
            return true;
        } else if (item.getItemId() == MENU_ORDERS) {
            startActivity(new Intent(this, MyOrderActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
