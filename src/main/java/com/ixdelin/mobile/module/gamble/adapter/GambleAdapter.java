/*
 * Feeds a RecyclerView with one scrolling home list built from four lists: an optional banner
 * pager, then a recently published section, a hot section and an all-products section, each
 * product section opened by a title row. getItemViewType maps a position to a row kind by
 * comparing it with the list sizes, and computeOffsets stores where each section's first product
 * row lies so that onBindViewHolder can turn a position into a list index; the two must describe
 * the same layout. onCreateViewHolder and GambleViewHolder pick a layout and look up views per
 * view type, and onBindViewHolder fills them, starts the banner and countdown timers and wires
 * clicks to detail, list and category screens. The lists are held by reference, so after the
 * caller changes them it must call refresh.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PriceUtil;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.activities.CategoryActivity;
import com.ixdelin.mobile.module.gamble.activities.GambleDetailActivity;
import com.ixdelin.mobile.module.gamble.activities.HotListActivity;
import com.ixdelin.mobile.module.gamble.activities.PublishListActivity;
import com.ixdelin.mobile.module.gamble.models.Banner;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.utils.CartManager;
import com.ixdelin.mobile.module.gamble.utils.TimeUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GambleAdapter extends RecyclerView.Adapter<GambleAdapter.GambleViewHolder> {

    /**
     * Index of the left drawable in the array from TextView.getCompoundDrawables, which lists
     * left, top, right and bottom in that order.
     */
    private final static int DRAWABLE_LEFT = 0;
    /**
     * Value of the gamble_layout integer resource that selects the two-column item layout with a
     * cart button; any other value gives the single-column layout with price and bought count.
     */
    private final static int TWO_COLUMNS = 2;

    private Context context;
    /**
     * The four lists are stored as passed, not copied, and their sizes are read again on every
     * item count and view type lookup.
     */
    private List<Banner> banners;
    private List<Product> publishProducts;
    private List<Product> hotProducts;
    private List<Product> allProducts;

    /**
     * Adapter positions of the first publish, hot and all-products item rows, set by
     * computeOffsets; a position minus the matching offset is the index into that list. An offset
     * is still set when its list is empty, but it is then never read, since no row of that section
     * exists.
     */
    private int publishOffset;
    private int hotOffset;
    private int allOffset;
    /**
     * Index of the banner shown now. The page listener and the auto-advance timer write it, the
     * tap handler reads it to pick the banner, and it survives rebinds of the banner row.
     */
    private int currentBanner;

    /**
     * Holds at most one auto-advance timer; each bind of the banner row cancels the old one before
     * scheduling a new one.
     */
    private Timer bannerTimer;

    /**
     * None of the lists may be null, because computeOffsets calls isEmpty on them right away.
     */
    public GambleAdapter(Context context, List<Banner> banners, List<Product> publishProducts, List<Product> hotProducts, List<Product> allProducts) {
        this.context = context;
        this.banners = banners;
        this.publishProducts = publishProducts;
        this.hotProducts = hotProducts;
        this.allProducts = allProducts;
        computeOffsets();
    }

    @Override
    public GambleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.mgamble_item_banner, parent, false);
                // The banner row is half as tall as the screen is wide, e.g. 540 px on a 1080 px
                // wide screen.
                itemView.getLayoutParams().height = DisplayUtils.getScreenWidth(context) / 2;
                break;
            case 10:
            case 30:
                itemView = inflater.inflate(R.layout.mgamble_item_title_two, parent, false);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                // The one-item or two-item publish layout is chosen when the holder is created,
                // from the size of the publish list at that moment; all four publish view types
                // get the same layout.
                if (publishProducts.size() == 1) {
                    itemView = inflater.inflate(R.layout.mgamble_item_new_publish_one, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.mgamble_item_new_publish_two, parent, false);
                }
                break;
            case 60:
                itemView = inflater.inflate(R.layout.mgamble_item_title_two, parent, false);
                break;
            // Hot and all-products rows share one layout choice and one set of holder fields.
            case 40:
            case 50:
                // 检查多列模式
                if (context.getResources().getInteger(R.integer.gamble_layout) == TWO_COLUMNS) {
                    itemView = inflater.inflate(R.layout.mgamble_item_gamble_column_2, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.mgamble_item_gamble, parent, false);
                }
                break;
        }
        return new GambleViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final GambleViewHolder holder, int position) {
        // Pixel size asked for hot and all-products images; publish images always ask for 140 by
        // 140.
        int imageSize = 96;
        if (context.getResources().getInteger(R.integer.gamble_layout) == TWO_COLUMNS) {
            imageSize = 145;
        }

        switch (getItemViewType(position)) {
            case 0:
                // A new banner adapter is set on every bind of the banner row, and the indicator
                // position is restored from currentBanner rather than read from the pager.
                BannerAdapter adapter = new BannerAdapter(context, banners);
                holder.headPager.setAdapter(adapter);
                final Indicator indicator = holder.itemView.findViewById(R.id.head_indicator_layout);
                indicator.setCount(banners.size());
                indicator.setCurrentPosition(currentBanner);
                // The dots show only when there is more than one banner to page through.
                if (banners.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                // Clearing first keeps a rebound pager from collecting one more listener per bind.
                holder.headPager.clearOnPageChangeListeners();
                holder.headPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentBanner = position;
                        indicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // A confirmed single tap opens the banner at currentBanner: a product banner goes
                // to its detail screen with id and period number, any other banner goes to the
                // category screen with the whole banner as extra.
                final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ToastLogUtils.log("banner onSingleTapConfirmed");
                        Banner banner = banners.get(currentBanner);
                        Intent intent;
                        if (banner.isProduct()) {
                            intent = new Intent(context, GambleDetailActivity.class);
                            intent.putExtra("intent_key_product_id", banner.getId());
                            intent.putExtra("intent_key_period_number", banner.getPeriodNumber());

                        } else {
                            intent = new Intent(context, CategoryActivity.class);
                            intent.putExtra("intent_key_banner", banner);
                        }
                        context.startActivity(intent);
                        return true;
                    }
                });
                holder.headPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The event is handed to the detector and false is returned, so the pager
                        // still receives the touch and swiping keeps working next to taps.
                        gestureDetector.onTouchEvent(event);
                        return false;
                    }
                });
                // Any bind of the banner row, including one caused by notifyDataSetChanged, ends
                // the old timer and restarts the five-second wait, so only the newest timer keeps
                // scheduling advances.
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                bannerTimer = new Timer();
                // Runs on the Timer's own thread, first after 5000 ms and then every 5000 ms. The
                // index change and the pager update are posted to the UI thread, where swipes also
                // change the index.
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        holder.headPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first banner after the last, e.g. with 3 banners
                                // the index goes 0, 1, 2 and then back to 0.
                                currentBanner++;
                                if (currentBanner > banners.size() - 1) {
                                    currentBanner = 0;
                                }
                                holder.headPager.setCurrentItem(currentBanner);
                            }
                        });
                    }
                }, 5000, 5000);
                break;
            case 10:
                // Title of the publish section; its more link opens the full publish list.
                holder.titleLabel.setText(R.string.fragment_gamble_recently_publish);
                holder.titleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PublishListActivity.class);
                        context.startActivity(intent);
                    }
                });
                // With a single publish product the more link is hidden. It is set back to visible
                // in the other case because a reused holder may still have it hidden.
                if (publishProducts.size() == 1) {
                    holder.titleMore.setVisibility(View.GONE);
                } else {
                    holder.titleMore.setVisibility(View.VISIBLE);
                }
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                // position minus publishOffset is the list index; with banners publishOffset is 2,
                // so position 2 shows the first publish product.
                final Product product = publishProducts.get(position - publishOffset);
                holder.publishName.setText(product.getTitle());
                // The first picture is loaded at 140 by 140, so every publish product needs at
                // least one picture.
                ImageLoader.with(context).load(UrlUtils.getImageUrl(context, product.getPics().get(0), 140, 140)).placeholder(R.drawable.def_item).into(holder.publishImage);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GambleDetailActivity.class);
                        intent.putExtra("intent_key_product_id", product.getId());
                        intent.putExtra("intent_key_period_number", product.getCurrentPeriodNumber());
                        context.startActivity(intent);
                    }
                });

                // Each holder runs one CountDownTimer, for the product it shows now. A rebind
                // cancels the timer of the holder's earlier product, so a timer only writes into
                // the row that shows its product.
                if (holder.publishCountDown != null) {
                    holder.publishCountDown.cancel();
                }
                // A product with no time left, zero or below, shows the finished text at once and
                // gets no timer, while the cancel above has already stopped any timer left from an
                // earlier product.
                if (product.getRemainTime() > 0) {
                    holder.publishCountDown = new CountDownTimer(product.getRemainTime(), 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            holder.publishTimer.setText(formatTime(millisUntilFinished));
                            // Writing the remaining time back into the product lets a later rebind
                            // of the same product start its countdown from what is left rather
                            // than from the full time.
                            product.setRemainTime(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            // Zero marks the product as finished, so later binds take the no-timer
                            // branch.
                            product.setRemainTime(0);
                            holder.publishTimer.setText("done!");
                        }
                    }.start();
                } else {
                    holder.publishTimer.setText("done!");
                }
                // The period number is put into the localized publish number format string.
                holder.publishNumber.setText(String.format(context.getString(R.string.gam_fragment_gamble_item_publish_number), product.getCurrentPeriodNumber()));

                // The left icon of the label is tinted with the primary colour and set back on the
                // label.
                Drawable publishDrawable = holder.publishLabel.getCompoundDrawables()[DRAWABLE_LEFT];
                publishDrawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
                holder.publishLabel.setCompoundDrawables(publishDrawable, null, null, null);
                break;
            case 30:
                // Type 30 holders are never bound as type 10, since RecyclerView reuses holders
                // per view type, so the more link hidden there never reaches this row.
                holder.titleLabel.setText(R.string.fragment_gamble_hot_recommend);
                holder.titleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HotListActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 40:
                // position minus allOffset is the index into allProducts; computeOffsets counts
                // the rows above the first all-products item.
                final Product allProduct = allProducts.get(position - allOffset);
                holder.gambleName.setText(allProduct.getTitle());
                // Every product needs at least one picture, since the first is loaded. imageSize is
                // the requested image size, 96 or 145 depending on the column mode.
                ImageLoader.with(context).load(UrlUtils.getImageUrl(context, allProduct.getPics().get(0), imageSize, imageSize)).placeholder(R.drawable.def_item).into(holder.gambleImage);
                holder.gambleTotal.setText(String.valueOf(allProduct.getTotalPartCount()));
                // Remaining parts are total minus used, e.g. 120 total and 37 used shows 83.
                holder.gambleRemain.setText(String.valueOf(allProduct.getTotalPartCount() - allProduct.getUsedPartCount()));
                // Progress is the used share in whole percent by integer division, e.g. 37 of 120
                // gives 3700 / 120 = 30. The total must not be zero, since integer division by
                // zero throws ArithmeticException.
                holder.gambleProgress.setProgress(allProduct.getUsedPartCount() * 100 / allProduct.getTotalPartCount());

                // A tap on the row opens the detail screen for this product and its current
                // period.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GambleDetailActivity.class);
                        intent.putExtra("intent_key_product_id", allProduct.getId());
                        intent.putExtra("intent_key_period_number", allProduct.getCurrentPeriodNumber());
                        context.startActivity(intent);
                    }
                });

                // 检查多列模式
                if (context.getResources().getInteger(R.integer.gamble_layout) == TWO_COLUMNS) {
                    // Adding to the cart disables and greys the button at once, then
                    // notifyDataSetChanged rebinds every shown row, so another row for the same
                    // product id takes its cart state from CartManager below. It also rebinds the
                    // banner row, which restarts the banner timer.
                    holder.gambleCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CartManager.getInstance(context).add(allProduct);
                            ToastLogUtils.showToast(context, R.string.gam_fragment_gamble_item_add_to_cart);

                            holder.gambleCart.setEnabled(false);
                            Drawable cartDrawable = holder.gambleCart.getDrawable();
                            // mutate gives this view its own drawable state, so the grey filter
                            // does not spread to other views that use the same drawable resource.
                            cartDrawable.mutate();
                            cartDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_gray), PorterDuff.Mode.SRC_ATOP);
                            holder.gambleCart.setImageDrawable(cartDrawable);

                            notifyDataSetChanged();
                        }
                    });

                    // Both branches set the enabled state and the tint, because a reused holder
                    // may still carry the cart state of the product it showed before.
                    if (CartManager.getInstance(context).contains(allProduct.getId())) {
                        holder.gambleCart.setEnabled(false);
                        Drawable cartDrawable = holder.gambleCart.getDrawable();
                        cartDrawable.mutate();
                        cartDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_gray), PorterDuff.Mode.SRC_ATOP);
                        holder.gambleCart.setImageDrawable(cartDrawable);
                    } else {
                        holder.gambleCart.setEnabled(true);
                        Drawable cartDrawable = holder.gambleCart.getDrawable();
                        cartDrawable.mutate();
                        cartDrawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
                        holder.gambleCart.setImageDrawable(cartDrawable);
                    }

                } else {
                    // Single-column rows show the formatted price and the used part count instead
                    // of a cart button.
                    holder.gamblePrice.setText(String.format(context.getString(R.string.fragment_gamble_price), PriceUtil.formatPrice(allProduct.getPrice())));
                    // The formatted text is handed back to PriceUtil together with its own view.
                    PriceUtil.adjustPriceView(holder.gamblePrice, holder.gamblePrice.getText());
                    holder.gambleBought.setText(String.valueOf(allProduct.getUsedPartCount()));
                }
                break;
            case 50:
                // Same steps as the all-products branch, with hotProducts and hotOffset in place
                // of allProducts and allOffset.
                final Product hotProduct = hotProducts.get(position - hotOffset);
                holder.gambleName.setText(hotProduct.getTitle());
                ImageLoader.with(context).load(UrlUtils.getImageUrl(context, hotProduct.getPics().get(0), imageSize, imageSize)).placeholder(R.drawable.def_item).into(holder.gambleImage);
                holder.gambleTotal.setText(String.valueOf(hotProduct.getTotalPartCount()));
                holder.gambleRemain.setText(String.valueOf(hotProduct.getTotalPartCount() - hotProduct.getUsedPartCount()));
                // Same percent rule as above, so a hot product with a total of zero also throws.
                holder.gambleProgress.setProgress(hotProduct.getUsedPartCount() * 100 / hotProduct.getTotalPartCount());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GambleDetailActivity.class);
                        intent.putExtra("intent_key_product_id", hotProduct.getId());
                        intent.putExtra("intent_key_period_number", hotProduct.getCurrentPeriodNumber());
                        context.startActivity(intent);
                    }
                });

                // 检查多列模式
                if (context.getResources().getInteger(R.integer.gamble_layout) == TWO_COLUMNS) {

                    holder.gambleCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same cart handling as for all-products rows, including the rebind of
                            // every row and the restart of the banner timer.
                            CartManager.getInstance(context).add(hotProduct);
                            ToastLogUtils.showToast(context, R.string.gam_fragment_gamble_item_add_to_cart);

                            holder.gambleCart.setEnabled(false);
                            Drawable cartDrawable = holder.gambleCart.getDrawable();
                            cartDrawable.mutate();
                            cartDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_gray), PorterDuff.Mode.SRC_ATOP);
                            holder.gambleCart.setImageDrawable(cartDrawable);

                            notifyDataSetChanged();
                        }
                    });

                    if (CartManager.getInstance(context).contains(hotProduct.getId())) {
                        holder.gambleCart.setEnabled(false);
                        Drawable cartDrawable = holder.gambleCart.getDrawable();
                        cartDrawable.mutate();
                        cartDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_gray), PorterDuff.Mode.SRC_ATOP);
                        holder.gambleCart.setImageDrawable(cartDrawable);
                    } else {
                        holder.gambleCart.setEnabled(true);
                        Drawable cartDrawable = holder.gambleCart.getDrawable();
                        cartDrawable.mutate();
                        cartDrawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
                        holder.gambleCart.setImageDrawable(cartDrawable);
                    }

                } else {
                    holder.gamblePrice.setText(String.format(context.getString(R.string.fragment_gamble_price), PriceUtil.formatPrice(hotProduct.getPrice())));
                    PriceUtil.adjustPriceView(holder.gamblePrice, holder.gamblePrice.getText());
                    holder.gambleBought.setText(String.valueOf(hotProduct.getUsedPartCount()));
                }
                break;
            case 60:
                // The more link of the all-products title opens the category screen with no banner
                // extra, unlike a banner tap.
                holder.titleLabel.setText(R.string.fragment_gamble_all_product);
                holder.titleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CategoryActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Called when the list lets go of the adapter, e.g. when its screen is destroyed. The banner
     * timer stops with it.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // bannerTimer keeps its reference after cancel; a later bind of the banner row simply
        // schedules a new timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    /**
     * Turns a remaining time in milliseconds into the countdown text from TimeUtils and colours
     * the whole text with the primary colour.
     */
    private SpannableString formatTime(long remainTime) {
        String timeStr = TimeUtils.formatCountdown(remainTime);
        SpannableString ss = new SpannableString(timeStr);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_primary)), 0, timeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Offsets must be recomputed before notifyDataSetChanged, because binding reads the stored
     * offsets while item count and view types are worked out live from the list sizes.
     */
    public void refresh() {
        computeOffsets();
        notifyDataSetChanged();
    }

    /**
     * Each offset counts the rows above a section's first item. E.g. banners, 3 publish and 4 hot
     * products give publishOffset 2, hotOffset 2 + (1 + 3) = 6 and allOffset 2 + 4 + 5 = 11, with
     * the all-products title at position 10.
     */
    private void computeOffsets() {
        // The base 1 or 2 counts the optional banner row plus the title row of the section being
        // located; each (1 + size) term adds one whole earlier section, title and items.
        if (banners.isEmpty()) {
            publishOffset = 1;
        } else {
            publishOffset = 2;
        }

        if (banners.isEmpty()) {
            if (publishProducts.isEmpty()) {
                hotOffset = 1;
            } else {
                hotOffset = 1 + (1 + publishProducts.size());
            }
        } else {
            if (publishProducts.isEmpty()) {
                hotOffset = 2;
            } else {
                hotOffset = 2 + (1 + publishProducts.size());
            }
        }

        if (banners.isEmpty()) {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    allOffset = 1;
                } else {
                    allOffset = 1 + (1 + hotProducts.size());
                }
            } else {
                if (hotProducts.isEmpty()) {
                    allOffset = 1 + (1 + publishProducts.size());
                } else {
                    allOffset = 1 + (1 + publishProducts.size()) + (1 + hotProducts.size());
                }
            }
        } else {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    allOffset = 2;
                } else {
                    allOffset = 2 + (1 + hotProducts.size());
                }
            } else {
                if (hotProducts.isEmpty()) {
                    allOffset = 2 + (1 + publishProducts.size());
                } else {
                    allOffset = 2 + (1 + publishProducts.size()) + (1 + hotProducts.size());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts one banner row when there are banners, plus title and items per non-empty product
        // section. The all-products title is counted whenever any row exists, even with no
        // all-products items, e.g. banners, 3 publish, no hot and 5 all-products give 2 + 4 + 5 =
        // 11.
        if (banners.isEmpty()) {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    // Only with every list empty does the list have no rows; with banners alone it
                    // still holds the banner row and the all-products title.
                    if (allProducts.size() == 0) {
                        return 0;
                    } else {
                        return 1 + allProducts.size();
                    }
                } else {
                    return 1 + (1 + hotProducts.size()) + allProducts.size();
                }
            } else {
                if (hotProducts.isEmpty()) {
                    return 1 + (1 + publishProducts.size()) + allProducts.size();
                } else {
                    return 1 + (1 + publishProducts.size()) + (1 + hotProducts.size()) + allProducts.size();
                }
            }
        } else {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    return 2 + allProducts.size();
                } else {
                    return 2 + (1 + hotProducts.size()) + allProducts.size();
                }
            } else {
                if (hotProducts.isEmpty()) {
                    return 2 + (1 + publishProducts.size()) + allProducts.size();
                } else {
                    return 2 + (1 + publishProducts.size()) + (1 + hotProducts.size()) + allProducts.size();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 banner, 10 publish title, 20 to 23 publish items, 30 hot title, 50 hot
        // items, 60 all-products title and 40 all-products items. This order must match
        // computeOffsets and getItemCount, so a change to one branch here needs the same change in
        // both.
        if (banners.isEmpty()) {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    // With only all-products, position 0 is its title and every later position is
                    // an item.
                    return position == 0 ? 60 : 40;
                } else {
                    if (position == 0) return 30;
                    // Hot items fill positions 1 to the hot size, directly after the hot title at
                    // 0.
                    if (position <= hotProducts.size()) return 50;
                    if (position == 1 + hotProducts.size()) return 60;
                    return 40;
                }
            } else {
                if (hotProducts.isEmpty()) {
                    if (position == 0) return 10;
                    // Publish rows count their view type down to 20 at the last item, and rows
                    // further up than the fourth last share 23, the highest that onCreateViewHolder
                    // and the holder handle. With 3 items, positions 1..3 get 22, 21 and 20.
                    if (position <= publishProducts.size()) return Math.min(23, 20 + publishProducts.size() - position);
                    if (position == 1 + publishProducts.size()) return 60;
                    return 40;
                } else {
                    if (position == 0) return 10;
                    if (position <= publishProducts.size()) return Math.min(23, 20 + publishProducts.size() - position);
                    if (position == 1 + publishProducts.size()) return 30;
                    // Hot items end at publish size plus hot size plus 1, because the hot title
                    // sits right after the last publish item.
                    if (position <= publishProducts.size() + 1 + hotProducts.size()) return 50;
                    if (position == 1 + publishProducts.size() + 1 + hotProducts.size()) return 60;
                    return 40;
                }
            }
        } else {
            if (publishProducts.isEmpty()) {
                if (hotProducts.isEmpty()) {
                    if (position == 0) return 0;
                    if (position == 1) return 60;
                    return 40;
                } else {
                    if (position == 0) return 0;
                    if (position == 1) return 30;
                    if (position <= 1 + hotProducts.size()) return 50;
                    if (position == 1 + 1 + hotProducts.size()) return 60;
                    return 40;
                }
            } else {
                if (hotProducts.isEmpty()) {
                    if (position == 0) return 0;
                    if (position == 1) return 10;
                    // With a banner row in front the same countdown of types runs over positions 2
                    // to size plus 1, e.g. with 2 publish products position 2 gets 21 and position
                    // 3 gets 20. All four types are built and bound alike; they only keep separate
                    // holder reuse pools.
                    if (position <= 1 + publishProducts.size()) return Math.min(23, 20 + 1 + publishProducts.size() - position);
                    if (position == 1 + 1 + publishProducts.size()) return 60;
                    return 40;
                } else {
                    // E.g. 2 publish and 2 hot products: 0 banner, 1 publish title, 2 and 3
                    // publish items, 4 hot title, 5 and 6 hot items, 7 all-products title, 8
                    // onward all-products items.
                    if (position == 0) return 0;
                    if (position == 1) return 10;
                    if (position <= 1 + publishProducts.size()) return Math.min(23, 20 + 1 + publishProducts.size() - position);
                    if (position == 1 + 1 + publishProducts.size()) return 30;
                    if (position <= 1 + 1 + publishProducts.size() + hotProducts.size()) return 50;
                    if (position == 1 + 1 + publishProducts.size() + hotProducts.size() + 1) return 60;
                    return 40;
                }
            }
        }
    }

    /**
     * Holds the views of one row. The constructor looks up only the views of its own view type and
     * leaves every other field null, so binding must read the fields that belong to the same type;
     * publishCountDown is the countdown running for the product this holder shows, if any.
     */
    public static class GambleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows the itemView field of RecyclerView.ViewHolder and is set to the same view.
         */
        public View itemView;
        public ViewPager headPager;

        public TextView titleLabel;
        public ImageView titleMore;

        public TextView gambleName;
        public TextView gamblePrice;
        public ImageView gambleImage;
        public ProgressBar gambleProgress;
        public TextView gambleBought;
        public TextView gambleTotal;
        public TextView gambleRemain;
        public ImageView gambleCart;

        public TextView publishName;
        public TextView publishTimer;
        public TextView publishNumber;
        public TextView publishLabel;
        public ImageView publishImage;
        public CountDownTimer publishCountDown;

        public GambleViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;

            // Types 10, 30 and 60 use the same title layout and so look up the same ids, as do 40
            // and 50 with the item layout.
            switch (viewType) {
                case 0:
                    headPager = itemView.findViewById(R.id.head_view_pager);
                    break;
                case 10:
                case 30:
                    titleLabel = itemView.findViewById(R.id.title_label);
                    titleMore = itemView.findViewById(R.id.title_more);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    publishName = itemView.findViewById(R.id.publish_name);
                    publishTimer = itemView.findViewById(R.id.publish_timer);
                    publishNumber = itemView.findViewById(R.id.publish_number);
                    publishLabel = itemView.findViewById(R.id.publish_label);
                    publishImage = itemView.findViewById(R.id.publish_image);
                    break;
                case 60:
                    titleLabel = itemView.findViewById(R.id.title_label);
                    titleMore = itemView.findViewById(R.id.title_more);
                    break;
                case 40:
                case 50:
                    gambleName = itemView.findViewById(R.id.gamble_name);
                    gamblePrice = itemView.findViewById(R.id.gamble_price);
                    gambleImage = itemView.findViewById(R.id.gamble_image);
                    gambleProgress = itemView.findViewById(R.id.gamble_progress);
                    gambleBought = itemView.findViewById(R.id.gamble_num_bought);
                    gambleTotal = itemView.findViewById(R.id.gamble_num_all);
                    gambleRemain = itemView.findViewById(R.id.gamble_num_reminder);
                    // Both item layouts are searched for the same ids, and findViewById gives null
                    // for an id a layout lacks; binding reads gambleCart only in two-column mode
                    // and gamblePrice and gambleBought only otherwise.
                    gambleCart = itemView.findViewById(R.id.gamble_cart);
                    break;
            }
        }
    }
}
