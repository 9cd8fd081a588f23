package com.ixdelin.mobile.module.gamble;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.gamble.activities.GambleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the launcher screen. It starts the backend stand-in, signs
 * member 1 in, starts the home list and prints the rows it shows. Run it with
 * mvn -B test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        TestBackend.signIn("1", "alice", "11");
        // Created alone, so that no answer is handled before the list is watched.
        ActivityController<GambleActivity> home = Robolectric.buildActivity(GambleActivity.class).create();
        RecyclerView list = home.get().findViewById(R.id.gamble_recycler);
        // Each of the screen's four requests (banners, products being drawn, hot products, all
        // products) refreshes the list once when it has answered.
        final AtomicInteger answered = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered.incrementAndGet();
            }
        });
        home.start().postCreate(null).resume().visible();
        TestBackend.idleUntil(() -> answered.get() == 4);
        // A screen tall enough for every row, so that each is laid out and its countdown runs.
        int height = 1000 * list.getAdapter().getItemCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            System.out.println(row(list, position));
        }
    }

    /**
     * The texts that the row at this position shows, one after the other.
     */
    public static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        StringBuilder text = new StringBuilder();
        appendTexts(holder.itemView, text);
        return text.toString().trim();
    }

    private static void appendTexts(View view, StringBuilder text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && shown.length() > 0) {
            text.append(shown).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
