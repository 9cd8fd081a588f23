/*
 * Lists the posts for one product, loading them from the server ten at a time. The product comes
 * from the intent, and its id keys each request. skip, totalCount and showOrders hold the paging
 * state. The first batch loads while the views are built, and a scroll listener asks for the next
 * batch when the last row comes into view while fewer posts are held than the server's total.
 * loadingMore stops overlapping requests and also tells the reply whether to append or replace.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.ShowOrderAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;
import com.ixdelin.mobile.module.gamble.models.ShowOrderList;
import com.ixdelin.mobile.module.gamble.widget.LineItemDecoration;

import java.util.ArrayList;

public class ShowOrderActivity extends BaseGambleActivity {

    private View emptyView;
    private ProgressBar progressBar;

    private Product product;

    /**
     * The server's total number of posts, taken from the first non-empty reply and not changed
     * after that.
     */
    private int totalCount;
    /**
     * The offset for the next request, kept equal to the number of posts held.
     */
    private int skip;

    private String productId;
    private ArrayList<ShowOrder> showOrders;
    private ShowOrderAdapter adapter;

    /**
     * True while a next-page request is running. It blocks further requests and makes the reply
     * append instead of replace.
     */
    private boolean loadingMore;
    /**
     * Set once the end-of-list toast has shown, so later scrolls don't repeat it.
     */
    private boolean reachedBottomShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_show_order);

        readIntentData();
    }

    private void readIntentData() {
        product = (Product) getIntent().getSerializableExtra("product");
        productId = product.getId();

        setupToolbar();
        initViews();
    }

    private void setupToolbar() {
        initBackToolbar(getString(R.string.activity_show_order_title));
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty);
        progressBar = findViewById(R.id.progress);
        RecyclerView showOrderRecycle = findViewById(R.id.show_order_recycle);

        // On first build the list is new and empty, so the first page is always requested here.
        if (showOrders == null) {
            showOrders = new ArrayList<>();
        }
        if (showOrders.isEmpty()) {
            loadOrders();
        }

        adapter = new ShowOrderAdapter(ShowOrderActivity.this, showOrders, product);
        showOrderRecycle.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ShowOrderActivity.this);
        showOrderRecycle.setLayoutManager(layoutManager);

        showOrderRecycle.addItemDecoration(new LineItemDecoration(DisplayUtils.dpToPx(this, 1)));

        showOrderRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    if (!loadingMore) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // True when the last row is in view. Example: 10 items, first visible 4
                        // and 6 rows on screen gives 10 >= 10.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            // More posts exist on the server than are held. Example: a total of 25
                            // with 20 held requests from skip 20.
                            if (totalCount > showOrders.size()) {
                                ToastLogUtils.log(" getting more");
                                loadingMore = true;
                                progressBar.setVisibility(View.VISIBLE);
                                loadOrders();
                            } else if (!reachedBottomShown) {
                                reachedBottomShown = true;
                                ToastLogUtils.showToast(ShowOrderActivity.this, R.string.all_already_reach_bottom);
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadOrders() {
        // skip is the number of posts already held (0, 10, 20, ...); 10 is the batch size.
        GambleApiClient.getInstance().getShowOrders(productId, skip, 10, new GambleApiClient.ResponseCallback<ShowOrderList>() {
            @Override
            public void onSuccess(ShowOrderList value) {
                // A null or zero-count reply stops here, and a later scroll may ask again. The
                // empty view shows only if nothing has been loaded.
                if (value == null || value.getCount() == 0) {
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    if (showOrders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    return;
                }
                // Only the first reply sets the total.
                if (totalCount == 0) {
                    totalCount = value.getCount();
                }
                if (value.getResults() != null && value.getResults().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // Without loadingMore, the reply is the first page and replaces the list. With
                    // it, the batch is appended and the flag cleared.
                    if (!loadingMore) {
                        showOrders.clear();
                    } else {
                        loadingMore = false;
                    }
                    showOrders.addAll(value.getResults());

                    // The next offset equals the posts held, for example 10 and then 20.
                    skip = showOrders.size();
                    adapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
                // Covers a reply with a count but no results when nothing is held yet.
                if (showOrders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A later scroll asks for the failed batch again.
                loadingMore = false;
                progressBar.setVisibility(View.GONE);
                if (showOrders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
