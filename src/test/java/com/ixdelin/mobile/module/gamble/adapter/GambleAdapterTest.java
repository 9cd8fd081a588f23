/*
 * Checks GambleAdapter without a backend. It covers the view type at each position for different
 * mixes of empty and filled sections. It also covers the countdown a publish row keeps after its
 * holder is bound to another product, and the product each row shows after the section lists
 * change and refresh is called. The last test covers how BannerResponse orders its banners and how
 * TimeUtils formats a countdown. Products are built from small JSON strings through Gson, and
 * banners as empty instances.
 */
package com.ixdelin.mobile.module.gamble.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.gamble.models.Banner;
import com.ixdelin.mobile.module.gamble.models.BannerResponse;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ixdelin.mobile.module.gamble.StartHome.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GambleAdapterTest {

    /**
     * Uses each title as both id and title, with one picture and 10 parts in total, so rows can be
     * told apart by title. Gson's fromJson(String) reads leniently, which accepts the unquoted
     * names and single quotes.
     */
    private static List<Product> products(String... titles) {
        List<Product> products = new ArrayList<>();
        for (String title : titles) {
            products.add(new Gson().fromJson("{id:'" + title + "',title:'" + title + "',pics:['p.png'],totalPartCount:10}", Product.class));
        }
        return products;
    }

    private static List<Banner> banners(int count) {
        // Holds count references to one shared Banner, since the tests need only the number of
        // banners. It is copied into an ArrayList because nCopies returns an immutable list.
        return new ArrayList<>(Collections.nCopies(count, new Banner()));
    }

    /**
     * Joins the view type of every position with spaces; an adapter with no rows gives the empty
     * string.
     */
    private static String types(GambleAdapter adapter) {
        StringBuilder types = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            types.append(adapter.getItemViewType(position)).append(' ');
        }
        return types.toString().trim();
    }

    @Test
    public void rowTypesFollowTheSectionsThatAreNotEmpty() {
        // Banners give one 0 row. Publish gives a 10 row and then its products: two of them as 21
        // and 20, one as just 20. Hot gives 30 and then one 50 per product. All gives 60 and then
        // one 40 per product.
        assertEquals("0 10 21 20 30 50 60 40", types(new GambleAdapter(null, banners(1), products("p1", "p2"), products("h"), products("a"))));
        // A section with no products adds no rows, and without banners there is no 0 row.
        assertEquals("60 40 40", types(new GambleAdapter(null, banners(0), products(), products(), products("a", "b"))));
        assertEquals("10 20 60 40", types(new GambleAdapter(null, banners(0), products("p"), products(), products("a"))));
        assertEquals("30 50 60 40", types(new GambleAdapter(null, banners(0), products(), products("h"), products("a"))));
        // The 60 row stays even when all is empty, as long as another section has products.
        assertEquals("0 30 50 50 60", types(new GambleAdapter(null, banners(1), products(), products("h1", "h2"), products())));
        assertEquals("0 10 20 60", types(new GambleAdapter(null, banners(1), products("p"), products(), products())));
        // With every list empty there are no rows at all, not even 60.
        assertEquals("", types(new GambleAdapter(null, banners(0), products(), products(), products())));
    }

    private static RecyclerView list(GambleAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        return list;
    }

    @Test
    public void aReboundPublishRowCountsDownOnlyTheProductItShows() {
        // Only drawn gets a remaining time, 10000 ms. With no banners, position 1 shows drawn and
        // position 2 shows done.
        List<Product> publish = products("drawn", "done");
        publish.get(0).setRemainTime(10000);
        GambleAdapter adapter = new GambleAdapter(RuntimeEnvironment.getApplication(), banners(0), publish, products(), products());
        RecyclerView list = list(adapter);
        // Both holders are made as type 21, though position 2 is of type 20, so one holder can be
        // bound to both products in turn.
        GambleAdapter.GambleViewHolder first = adapter.createViewHolder(list, 21);
        adapter.bindViewHolder(first, 1);
        // After first is rebound to done, only second should still follow drawn's countdown.
        adapter.bindViewHolder(first, 2);
        GambleAdapter.GambleViewHolder second = adapter.createViewHolder(list, 21);
        adapter.bindViewHolder(second, 1);
        // Advances the main looper clock by 2 s and runs whatever falls due in that time. Drawn's
        // 10000 ms become 8000, shown as 00:00:08, while first shows the text for done.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("done!", first.publishTimer.getText().toString());
        assertEquals("00:00:08", second.publishTimer.getText().toString());
    }

    @Test
    public void eachRowShowsTheProductOfItsSectionAfterARefresh() {
        List<Product> publish = products();
        List<Product> hot = products();
        List<Product> all = products("a1", "a2");
        // The lists are filled only after the adapter holds them, and the test expects refresh to
        // make it pick up their new sizes.
        GambleAdapter adapter = new GambleAdapter(RuntimeEnvironment.getApplication(), banners(0), publish, hot, all);
        publish.addAll(products("p1", "p2", "p3", "p4", "p5"));
        hot.addAll(products("h1"));
        adapter.refresh();
        RecyclerView list = list(adapter);
        // With no banners the rows run as follows: 0 is the 10 header, 1 to 5 are p1 to p5, 6 is
        // the 30 header, 7 is h1, 8 is the 60 header, and 9 and 10 are a1 and a2. The first ' |
        // '-separated field of each row's text must be the name.
        String[] names = {"p1", "p5", "h1", "a1", "a2"};
        int[] positions = {1, 5, 7, 9, 10};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(list, positions[i]).split(" \\| ")[0]);
        }
    }

    @Test
    public void bannersSortByPriorityWithProductsFirstAndCountdownsShowHours() {
        // Products a and b have priorities 3 and 1, and categories c and d have 3 and 2. The
        // result runs by rising priority: b at 1, d at 2, then, at the tie of 3, the product a
        // before the category c.
        BannerResponse response = new Gson().fromJson("{products:{results:[{id:'a',priorityBanner:3},{id:'b',priorityBanner:1}]},"
                + "categories:{results:[{id:'c',priorityBanner:3},{id:'d',priorityBanner:2}]}}", BannerResponse.class);
        List<String> ids = new ArrayList<>();
        for (Banner banner : response.convertToBannerList()) {
            ids.add(banner.getId() + banner.isProduct());
        }
        assertEquals(Arrays.asList("btrue", "dfalse", "atrue", "cfalse"), ids);
        // When products has no results the list is empty, even though a category has one.
        assertEquals(0, new Gson().fromJson("{products:{},categories:{results:[{id:'c'}]}}", BannerResponse.class).convertToBannerList().size());

        // 3723000 ms is 1 h 2 min 3 s. 59999 ms drops its fraction and shows 59 s. 360000000 ms is
        // 100 h, which takes three digits rather than wrapping.
        assertEquals("01:02:03", TimeUtils.formatCountdown(3723000));
        assertEquals("00:00:59", TimeUtils.formatCountdown(59999));
        assertEquals("100:00:00", TimeUtils.formatCountdown(360000000));
    }
}
