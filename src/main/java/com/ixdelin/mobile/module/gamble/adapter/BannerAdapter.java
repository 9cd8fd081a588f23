/*
 * Builds one ImageView per banner on demand, loading the banner's url as a 360 by 180 picture,
 * with its title as the content description. The view itself serves as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes the object directly.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.models.Banner;

import java.util.List;

/**
 * The pages of the home banner pager, one picture each.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference, not copied: after changing this list the owner must call
     * notifyDataSetChanged, as PagerAdapter requires.
     */
    private List<Banner> banners;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(banners.get(position).getTitle());
        ImageLoader.with(context).load(UrlUtils.getImageUrl(context, banners.get(position).getUrl(), 360, 180)).placeholder(R.drawable.def_item_details).into(image);
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
