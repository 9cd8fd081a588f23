/*
 * Binds each OrderItem to a recycled mgamble_item_my_order row: the icon at 80 by 80, title,
 * period, join number, and paid-over-total parts. Rows are reused, so every bind sets the winner
 * line and the show-order button either visible or gone; neither is left over from an earlier
 * item. The button appears only when the item's winner id matches the signed-in user's id from
 * UserHelper. It opens SendShowOrderActivity with the item as the order_item extra.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.common.utils.UserHelper;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.activities.SendShowOrderActivity;
import com.ixdelin.mobile.module.gamble.models.OrderItem;

import java.util.List;

/**
 * The member's order items: picture, title, period, count joined, parts paid and, once drawn,
 * the winner. A member who won an item can write a show-order post on it.
 */
public class OrderItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not a copy; getCount and getView read it live.
     */
    private List<OrderItem> orderItems;

    public OrderItemAdapter(Context context, List<OrderItem> orderItems) {
        this.context = context;
        this.orderItems = orderItems;
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mgamble_item_my_order, parent, false);
        }
        // Final so the click listener below captures this bind's item.
        final OrderItem item = orderItems.get(position);
        ImageLoader.with(context).load(UrlUtils.getImageUrl(context, item.getIcon(), 80, 80)).placeholder(R.drawable.def_item).into((ImageView) convertView.findViewById(R.id.order_item_image));
        ((TextView) convertView.findViewById(R.id.order_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.order_item_period)).setText(String.format(context.getString(R.string.mgamble_order_item_period), item.getNo()));
        ((TextView) convertView.findViewById(R.id.order_item_joined)).setText(String.format(context.getString(R.string.mgamble_order_item_joined), item.getJoinNo()));
        ((TextView) convertView.findViewById(R.id.order_item_parts)).setText(String.format(context.getString(R.string.mgamble_order_item_parts), item.getPaid(), item.getTotal()));
        TextView winner = convertView.findViewById(R.id.order_item_winner);
        View showButton = convertView.findViewById(R.id.order_item_show);
        // A null or empty winner name hides the line; otherwise the line shows the winner's name
        // and join number.
        if (TextUtils.isEmpty(item.getWinner())) {
            winner.setVisibility(View.GONE);
        } else {
            winner.setVisibility(View.VISIBLE);
            winner.setText(String.format(context.getString(R.string.mgamble_order_item_winner), item.getWinner(), item.getWinnerJoinNo()));
        }
        // A null winner id hides the button. The check is an exact string match, so the id from
        // the server and the id from UserHelper must be in the same form.
        if (item.getWinnerId() != null && item.getWinnerId().equals(UserHelper.getInstance().getUserId(context))) {
            showButton.setVisibility(View.VISIBLE);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SendShowOrderActivity.class);
                    intent.putExtra("order_item", item);
                    context.startActivity(intent);
                }
            });
        } else {
            // Hiding also covers a recycled row whose earlier item showed the button; its old
            // listener stays but cannot be tapped while the button is gone.
            showButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
