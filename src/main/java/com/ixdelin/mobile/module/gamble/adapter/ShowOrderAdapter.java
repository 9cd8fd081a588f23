/*
 * Feeds a RecyclerView with show-order posts. Each holder looks up its four views once, and
 * onBindViewHolder refills them for each post. The picture strip is rebuilt from scratch on every
 * bind, with up to MAX_PICTURES thumbnails. A tap starts ShowOrderDetailActivity with the post and
 * the product this adapter was built for; every row shares that product.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.activities.ShowOrderDetailActivity;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The show-order posts of one product: author, time, text and the first pictures. A tap opens
 * the post.
 */
public class ShowOrderAdapter extends RecyclerView.Adapter<ShowOrderAdapter.ShowOrderViewHolder> {

    /**
     * Caps the thumbnails per row: a post with 5 pictures shows 3, and one with 2 shows 2.
     */
    private static final int MAX_PICTURES = 3;

    private Context context;
    private ArrayList<ShowOrder> showOrders;
    private Product product;

    public ShowOrderAdapter(Context context, ArrayList<ShowOrder> showOrders, Product product) {
        this.context = context;
        this.showOrders = showOrders;
        this.product = product;
    }

    @Override
    public ShowOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.mgamble_item_show_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowOrderViewHolder holder, int position) {
        final ShowOrder showOrder = showOrders.get(position);
        // A null or empty username falls back to the no-name string.
        holder.username.setText(TextUtils.isEmpty(showOrder.getUsername()) ? context.getString(R.string.fragment_gamble_detail_no_name) : showOrder.getUsername());
        // createdAt is a long, which DateFormat.format(Object) treats as milliseconds. The pattern
        // uses the device's default locale and time zone, and a new formatter is built on each
        // bind.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(showOrder.getCreatedAt()));
        holder.content.setText(showOrder.getContent());
        // Holders are recycled, so the previous post's thumbnails must be removed before new ones
        // are added, or they would pile up.
        holder.pictures.removeAllViews();
        // A null picture list leaves the strip empty.
        if (showOrder.getPics() != null) {
            // Each thumbnail is 80 dp square on screen and is requested at 80 by 80 from UrlUtils.
            int size = DisplayUtils.dpToPx(context, 80);
            for (int i = 0; i < showOrder.getPics().size() && i < MAX_PICTURES; i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.with(context).load(UrlUtils.getImageUrl(context, showOrder.getPics().get(i), 80, 80)).placeholder(R.drawable.def_item).into(image);
                holder.pictures.addView(image, new LinearLayout.LayoutParams(size, size));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowOrderDetailActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("show_order", showOrder);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return showOrders.size();
    }

    /**
     * Looks up the row's views once, at creation, so binding avoids repeated findViewById calls.
     */
    static class ShowOrderViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView time;
        TextView content;
        LinearLayout pictures;

        ShowOrderViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.item_username);
            time = itemView.findViewById(R.id.item_time);
            content = itemView.findViewById(R.id.item_content);
            pictures = itemView.findViewById(R.id.item_pictures);
        }
    }
}
