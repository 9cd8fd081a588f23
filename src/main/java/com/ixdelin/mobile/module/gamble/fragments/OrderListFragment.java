/*
 * Shows one member's orders of one order type as a paged list, fetching ten at a time from
 * GambleApiClient. newInstance stores the type in the arguments. onCreateView inflates the layout,
 * and initViews reads the type and the user id, wires the footer and empty view, and starts the
 * first load. Each successful response is appended to orderItems and advances offset; updateList
 * then attaches the adapter on the first page or refreshes it on later ones. The shared loading
 * flag stops the retry tap and the scroll listener from starting a second request while one is in
 * flight.
 */
package com.ixdelin.mobile.module.gamble.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UserHelper;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.OrderItemAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment {

    private OrderItemAdapter adapter;

    /**
     * Null until the first successful response, which creates it, resets offset and fixes
     * totalCount.
     */
    private List<OrderItem> orderItems;
    /**
     * Taken from the first successful response only; later pages never update it.
     */
    private int totalCount;
    /**
     * True from the start of a request until its success or error callback runs.
     */
    private boolean loading;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Count of items received so far, sent as the start position of the next page.
     */
    private int offset;
    private String memberId;
    private String orderItemType;
    /**
     * Rows on screen at the last scroll event, compared with the item count before the end-of-list
     * toast.
     */
    private int visibleRowCount;
    /**
     * Footer row; its being on screen when scrolling stops is what triggers the next page.
     */
    private View footerView;
    /**
     * Set when the end-of-list toast is shown and never cleared, so the toast appears at most once
     * per fragment instance.
     */
    private boolean bottomNotified;


    /**
     * Puts the order type in the arguments under the key initViews reads back. Building the
     * fragment with the bare constructor would leave getArguments() null.
     */
    public static OrderListFragment newInstance(String orderItemType) {

        Bundle args = new Bundle();
        OrderListFragment fragment = new OrderListFragment();
        args.putString("intent_key_order_item_type", orderItemType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mgamble_fragment_my_order, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        orderItemType = getArguments().getString("intent_key_order_item_type");
        memberId = UserHelper.getInstance().getUserId(getActivity());
        listView = view.findViewById(R.id.gamble_list);
        // Added as a non-selectable footer before updateList sets any adapter, which older
        // ListView versions require.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mgamble_item_list_footer, null);
        listView.addFooterView(footerView, null, false);
        progressBar = view.findViewById(R.id.gamble_progress_bar);
        emptyView = view.findViewById(R.id.gamble_empty_view);
        emptyView.setText(R.string.gam_activity_my_order_no_data);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed first page leaves the list without its adapter; a tap asks again.
                if (adapter == null && !loading) {
                    // Puts back the no-data text that onError replaced, before retrying.
                    emptyView.setText(R.string.gam_activity_my_order_no_data);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadOrders();
                }
            }
        });
        loadOrders();
    }

    /**
     * On the first page of data, attaches the adapter over the shared orderItems list and
     * registers the empty view and scroll listener, so paging can only start once items exist.
     * Later pages just notify the adapter.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new OrderItemAdapter(getActivity(), orderItems);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            setScrollListener();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests ten items of this member's type, starting at offset.
     */
    private void loadOrders() {
        loading = true;
        GambleApiClient.getInstance().getOrderItems(memberId, offset, 10, orderItemType, new GambleApiClient.ResponseCallback<MaxResponse<OrderItem>>() {
            @Override
            public void onSuccess(MaxResponse<OrderItem> response) {
                // Runs on the first success only; totalCount comes from this response and later
                // pages keep it.
                if (orderItems == null) {
                    orderItems = new ArrayList<>();
                    offset = 0;
                    totalCount = response.getCount();
                }
                // Example: with offset 10 and a page of 10 results, offset becomes 20 and the
                // adapter refreshes. A response with no results leaves both the list and offset
                // unchanged.
                if (response != null && response.getResults() != null) {
                    orderItems.addAll(response.getResults());
                    offset += response.getResults().size();
                    updateList();
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                // Only a failed first page shows the failure text. A failed later page keeps the
                // items on screen and just clears loading, so the next scroll can retry.
                if (adapter == null) {
                    emptyView.setText(R.string.gam_activity_my_order_load_fail);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the next page when scrolling stops with the footer visible and no request running.
     */
    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && footerView.isShown() && !loading) {
                    // Everything is loaded. For example, with totalCount 25 and 25 items, no
                    // request is made and only the one-time toast can show.
                    if (orderItems.size() >= totalCount) {
                        if (orderItems.size() >= visibleRowCount - 1) {
                            if (!bottomNotified) {
                                bottomNotified = true;
                                ToastLogUtils.showToast(getActivity(), R.string.all_already_reach_bottom);
                            }
                        }
                    } else {
                        loading = true;
                        loadOrders();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleRowCount = visibleItemCount;
            }
        });
    }
}
