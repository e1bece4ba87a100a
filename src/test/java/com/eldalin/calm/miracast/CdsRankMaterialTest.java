/*
 * Checks the rank and material screens from posted JSON through to what their views show. Each
 * test posts a body to a path and waits until the host has brought the matching activity to the
 * front. It then advances the looper's simulated time with host.run and reads views and adapters.
 * smallParts reads the sizes of the spans inside a row's price text.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.eldalin.calm.miracast.qs.cds.material.CDSMaterialGroupActivity;
import com.eldalin.calm.miracast.qs.cds.material.CDSMaterialGroupAdapter;
import com.eldalin.calm.miracast.qs.cds.material.CDSMaterialGroupViewPager;
import com.eldalin.calm.miracast.qs.cds.rank.CDSRankActivity;
import com.eldalin.calm.miracast.qs.cds.rank.CDSRankGoodsImgAdapter;
import com.eldalin.calm.miracast.qs.cds.rank.CDSRankGoodsImgViewPager;

import org.junit.Test;

public class CdsRankMaterialTest extends AppTestBase {

    /**
     * Five goods, of which only 1 and 3 carry an image; 5 has no price and 3 has a range price
     * with three decimals; loopTime 3000 is the period the carousel check waits.
     */
    private static final String RANK = "{\"name\":\"热销榜\",\"loopTime\":3000,\"goodsList\":["
            + "{\"uuid\":\"1\",\"name\":\"奶茶\",\"image\":\"http://127.0.0.1:1/1.png\",\"price\":12.5},"
            + "{\"uuid\":\"2\",\"name\":\"柠檬茶\",\"price\":9},"
            + "{\"uuid\":\"3\",\"name\":\"芒果冰\",\"image\":\"http://127.0.0.1:1/3.png\",\"price\":15.456,\"hasRangePrice\":true},"
            + "{\"uuid\":\"4\",\"name\":\"拿铁\",\"price\":18},{\"uuid\":\"5\",\"name\":\"美式\"}]}";

    @Test
    public void rankShowsNameRowsBadgesPricesAndCarouselOfGoodsWithImages() throws Exception {
        assertEquals("200 OK", post("/cds/rank", RANK));
        waitForScreen(CDSRankActivity.class);
        // Gives the new screen 200 ms of simulated time before any view is read.
        host.run(200);
        assertEquals("热销榜", text(R.id.tv_rank_name));
        RecyclerView rows = host.front().findViewById(R.id.rv_goods_list);
        assertEquals(5, rows.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        // Assumes all five rows are attached, so child i is row i.
        for (int i = 0; i < 5; i++) {
            View row = rows.getChildAt(i);
            shown.append(row.findViewById(R.id.iv_goods_rank_flag).getVisibility() == View.VISIBLE ? "badge"
                    : ((TextView) row.findViewById(R.id.tv_goods_rank_name)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.tv_goods_price)).getText()).append(", ");
        }
        // Rows one to three show a badge instead of their rank; a missing price shows as ¥0;
        // 15.456 rounds to 15.46 and a range price gets 起 appended.
        assertEquals("badge ¥12.5, badge ¥9, badge ¥15.46起, 4 ¥18, 5 ¥0, ", shown.toString());

        ViewPager images = find(host.front().getWindow().getDecorView(), CDSRankGoodsImgViewPager.class);
        // Counts only goods with an image: 1 and 3.
        assertEquals(2, ((CDSRankGoodsImgAdapter) images.getAdapter()).getDataCount());
        int first = images.getCurrentItem();
        // Waits exactly one loopTime, after which the carousel has moved on by one page.
        host.run(3_000);
        assertEquals(first + 1, images.getCurrentItem());
    }

    @Test
    public void priceDrawsItsFirstAndForARangeItsLastCharacterSmaller() throws Exception {
        post("/cds/rank", RANK);
        waitForScreen(CDSRankActivity.class);
        host.run(200);
        RecyclerView rows = host.front().findViewById(R.id.rv_goods_list);
        // In "¥12.5" only the currency sign, span 0-1, is small.
        assertEquals("0-1", smallParts(rows.getChildAt(0)));
        // "¥15.46起" is seven characters long, so 0-1 is the sign and 6-7 is the trailing 起.
        assertEquals("0-1 6-7", smallParts(rows.getChildAt(2)));
    }

    @Test
    public void materialScreenCyclesTheMaterialsWithAUrl() throws Exception {
        // Material 2 has no url, so the adapter holds two items and position 1 is c.png; the pager
        // turns every 2000 ms.
        assertEquals("200 OK", post("/cds/screen", "{\"id\":1,\"name\":\"g\",\"loopTime\":2000,\"materialList\":["
                + "{\"id\":1,\"url\":\"http://127.0.0.1:1/a.png\"},{\"id\":2},{\"id\":3,\"url\":\"http://127.0.0.1:1/c.png\"}]}"));
        waitForScreen(CDSMaterialGroupActivity.class);
        host.run(200);
        ViewPager pager = find(host.front().getWindow().getDecorView(), CDSMaterialGroupViewPager.class);
        CDSMaterialGroupAdapter adapter = (CDSMaterialGroupAdapter) pager.getAdapter();
        assertEquals(2, adapter.getDataCount());
        assertTrue(adapter.getItemByPosition(1).getUrl().endsWith("c.png"));
        int first = pager.getCurrentItem();
        host.run(2_000);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    /** Where the price text of the row has its 16dp spans, as start-end pairs. */
    private static String smallParts(View row) {
        Spanned price = (Spanned) ((TextView) row.findViewById(R.id.tv_goods_price)).getText();
        StringBuilder parts = new StringBuilder();
        // Every span must be 16; the spans are written as start-end pairs, space-separated, in the
        // order getSpans returns them.
        for (AbsoluteSizeSpan span : price.getSpans(0, price.length(), AbsoluteSizeSpan.class)) {
            assertEquals(16, span.getSize());
            parts.append(parts.length() > 0 ? " " : "").append(price.getSpanStart(span)).append('-').append(price.getSpanEnd(span));
        }
        return parts.toString();
    }
}
