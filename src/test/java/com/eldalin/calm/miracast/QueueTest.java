/*
 * Tests two queue screens. QueueActivity is fed from /queue and /queue/advert; QueueV2Activity is
 * fed from /v2/queue and its advert, barcode and notice paths. Tests read the shown texts through
 * DisplayHost.shownTexts and advance simulated time to check when adverts and queue pages
 * alternate, how countdowns run and how pages turn. The v2 indicator's dots are told apart by
 * sampling pixels from a drawing of the view, and line() builds the JSON for one queue line.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.calm.miracast.queue.QueueActivity;
import com.eldalin.calm.miracast.queue.QueueV2Activity;
import com.eldalin.calm.miracast.queue.view.CirclePageIndicator;
import com.eldalin.calm.miracast.queue.view.FlipperView;

import org.junit.Test;

public class QueueTest extends AppTestBase {

    /** Line one has two reminded numbers, the newest A003; line three has more than six numbers. */
    private static final String LINES = "[" + line("小桌", 5, "{\"queueNumber\":\"A001\"},"
            + "{\"queueNumber\":\"A002\",\"isRemind\":true,\"remindTime\":100},"
            + "{\"queueNumber\":\"A003\",\"isRemind\":true,\"remindTime\":200},{\"queueNumber\":\"A004\"}")
            + "," + line("中桌", 1, "{\"queueNumber\":\"B001\",\"isRemind\":true,\"remindTime\":50},"
            + "{\"queueNumber\":\"B002\",\"isRemind\":true,\"remindTime\":10}")
            + "," + line("大桌", 7, "{\"queueNumber\":\"C1\"},{\"queueNumber\":\"C2\"},{\"queueNumber\":\"C3\"},"
            + "{\"queueNumber\":\"C4\"},{\"queueNumber\":\"C5\"},{\"queueNumber\":\"C6\"},{\"queueNumber\":\"C7\"}")
            + "," + line("包间", 1, "{\"queueNumber\":\"D001\"}") + "]";
    /**
     * Two non-theme adverts, each with an image URL.
     */
    private static final String ADVERTS = "[{\"label\":\"a\",\"imgUrl\":\"http://127.0.0.1:1/a.png\",\"isTheme\":false},"
            + "{\"label\":\"b\",\"imgUrl\":\"http://127.0.0.1:1/b.png\",\"isTheme\":false}]";

    @Test
    public void queueBoardShowsThreeLinesLeftAndRemindedNumbersNewestFirstRight() throws Exception {
        assertEquals("200 OK", post("/queue", LINES));
        QueueActivity screen = waitForScreen(QueueActivity.class);
        // Only the first three lines show on the left, each with its person range and count; the
        // expected counts fit queueCount minus reminded numbers, floored at zero: 5-2=3, 1-2 gives
        // 0, 7-0=7.
        host.run(500);
        String shown = DisplayHost.shownTexts(screen.getWindow().getDecorView());
        // Line three shows six of its seven numbers, then 更多….
        assertTrue(shown, shown.startsWith("小桌 | 1-2人 | 3桌 | A001 | A004 | 中桌 | 1-2人 | 0桌 | 大桌 | 1-2人 | 7桌 | "
                + "C1 | C2 | C3 | C4 | C5 | C6 | 更多… | IP:"));
        // Reminded numbers are expected by remindTime, highest first (200, 100, 50, 10), with the
        // newest, A003, in a view of its own.
        assertTrue(shown, shown.endsWith("A003 | A002 B001 B002"));
    }

    @Test
    public void advertsTakeTheLeftAfterAFullPassOfQueuePagesAndGiveItBack() throws Exception {
        post("/queue", LINES);
        waitForScreen(QueueActivity.class);
        post("/queue/advert", ADVERTS);
        // At 9 s the queue still holds the left side; by 10.5 s the adverts have it, with a
        // countdown of 6 or 5 seconds.
        host.run(9_000);
        assertEquals(View.GONE, host.front().findViewById(R.id.queue_ad_title_layout).getVisibility());
        host.run(1_500);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.queue_ad_title_layout).getVisibility());
        int countdown = Integer.parseInt(text(R.id.tv_queue_ad_time));
        assertTrue(countdown == 6 || countdown == 5);
        host.run(2_000);
        // Two seconds of simulated time lower the countdown by exactly 2.
        assertEquals(countdown - 2, Integer.parseInt(text(R.id.tv_queue_ad_time)));
        // Once the countdown has run out, the queue title is shown again.
        host.run(4_500);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.queue_title_layout).getVisibility());
    }

    @Test
    public void queueScreenBehindAnotherGoesOnAndItsCountdownRunsWhenBackInFront() throws Exception {
        // The second advert post leaves a second queue screen; after back, the one beneath must
        // show adverts, and its countdown must change within 2 s.
        post("/queue/advert", ADVERTS);
        post("/queue/advert", ADVERTS);
        QueueActivity top = waitForScreen(QueueActivity.class);
        post("/queue", LINES);
        host.run(20_000);
        host.back();
        assertTrue(host.runUntil(() -> host.front() instanceof QueueActivity && host.front() != top
                && host.front().findViewById(R.id.queue_ad_title_layout).getVisibility() == View.VISIBLE));
        String countdown = text(R.id.tv_queue_ad_time);
        host.run(2_000);
        assertNotEquals(countdown, text(R.id.tv_queue_ad_time));
    }

    @Test
    public void advertsAloneKeepTheLeftSide() throws Exception {
        // With adverts and no lines, nothing takes the left side back, even after 20 s.
        post("/queue/advert", ADVERTS);
        waitForScreen(QueueActivity.class);
        host.run(20_000);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.queue_ad_title_layout).getVisibility());
    }

    @Test
    public void v2BoardListsAllLinesThreeAPageAndRemindedNumbersRight() throws Exception {
        // Copies the four lines of LINES without their brackets and adds L5 to L7, making seven
        // lines.
        StringBuilder lines = new StringBuilder("[").append(LINES, 1, LINES.length() - 1);
        for (int i = 5; i <= 7; i++) {
            lines.append(",").append(line("L" + i, 1, "{\"queueNumber\":\"N" + i + "\"}"));
        }
        assertEquals("200 OK", post("/v2/queue", lines.append("]").toString()));
        waitForScreen(QueueV2Activity.class);
        host.run(500);
        RecyclerView list = host.front().findViewById(R.id.rv_queue_list);
        assertEquals(7, list.getAdapter().getItemCount());
        // The reminded list is newline-separated in the same remindTime order.
        assertEquals("A003\nA002\nB001\nB002\n", text(R.id.lv_queue_remind_list));
        // Three lines per page: the last visible position is 2 at first and 5 after one 5 s turn.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        host.run(5_000);
        assertEquals(5, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void v2AdvertsArePagesAfterTheQueueTurningEveryFiveSecondsWithDots() throws Exception {
        assertEquals("200 OK", post("/v2/queue/advert", ADVERTS));
        waitForScreen(QueueV2Activity.class);
        host.run(500);
        ViewPager pager = host.front().findViewById(R.id.view_pager);
        // One queue page plus the two adverts make three pages; the first dot is filled.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("filled, ring, ring", dots());
        host.run(5_000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("ring, filled, ring", dots());
    }

    @Test
    public void v2BarcodeShowsQrCodeAndPromosAndEmptyHidesIt() throws Exception {
        // A barcode yields a 320 px QR bitmap, and the two promos become two flipper children.
        post("/v2/queue/barcode", "{\"barcode\":\"https://shop/q?id=1\",\"queuePromos\":[\"扫码排队\",\"关注有礼\"]}");
        waitForScreen(QueueV2Activity.class);
        host.run(500);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.barcode_layout).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) host.front().findViewById(R.id.iv_queue_bar_code)).getDrawable()).getBitmap();
        assertEquals(320, qr.getWidth());
        FlipperView promos = host.front().findViewById(R.id.promo_view);
        assertEquals(2, promos.getChildCount());
        assertEquals("扫码排队", ((TextView) promos.getChildAt(0).findViewById(R.id.tv_queue_promo)).getText().toString());

        // An empty barcode with no promos hides both the barcode layout and the promo view.
        post("/v2/queue/barcode", "{\"barcode\":\"\",\"queuePromos\":[]}");
        host.run(500);
        assertEquals(View.GONE, host.front().findViewById(R.id.barcode_layout).getVisibility());
        assertEquals(View.GONE, promos.getVisibility());
    }

    @Test
    public void v2NoticeBarFlipsContentsAndEmptyListHidesIt() throws Exception {
        // The notice flipper shows the first content and moves to the second by 5.5 s.
        post("/v2/queue/notice", "[{\"id\":1,\"content\":\"欢迎光临\"},{\"id\":2,\"content\":\"请保管好随身物品\"}]");
        waitForScreen(QueueV2Activity.class);
        host.run(500);
        FlipperView notices = host.front().findViewById(R.id.notice_view);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.iv_notice).getVisibility());
        assertEquals("欢迎光临", ((TextView) notices.getCurrentView()).getText().toString());
        host.run(5_500);
        assertEquals("请保管好随身物品", ((TextView) notices.getCurrentView()).getText().toString());

        // An empty list hides the icon and leaves the flipper invisible with no children.
        post("/v2/queue/notice", "[]");
        host.run(500);
        assertEquals(View.GONE, host.front().findViewById(R.id.iv_notice).getVisibility());
        assertEquals(View.INVISIBLE, notices.getVisibility());
        assertEquals(0, notices.getChildCount());
    }

    /** Whether each of the indicator's three dots is drawn filled or as a ring. */
    private String dots() {
        CirclePageIndicator indicator = host.front().findViewById(R.id.circlePageIndicator);
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Assumes dot centres 4r apart and centred in the view, where r is a quarter of its
        // height; at height 40 and width 200, r is 10 and the centres are at x 60, 100 and 140.
        float radius = indicator.getHeight() / 4f;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            int x = (int) ((indicator.getWidth() - radius * 8) / 2 + i * radius * 4);
            // A ring leaves its centre pixel transparent (0), while a filled dot does not.
            dots.append(i > 0 ? ", " : "").append(bitmap.getPixel(x, indicator.getHeight() / 2) != 0 ? "filled" : "ring");
        }
        return dots.toString();
    }

    /**
     * Every line gets a person range of 1 to 2, shown as "1-2人".
     */
    private static String line(String name, int count, String queues) {
        return "{\"queueName\":\"" + name + "\",\"queueCount\":" + count
                + ",\"minPersonCount\":1,\"maxPersonCount\":2,\"queuesList\":[" + queues + "]}";
    }
}
