/*
 * Drives the customer display screen end to end. Each test POSTs a JSON body to /cds/action, waits
 * for CDSQueueActivity to come to the front, lets the app run, then reads views and the spoken
 * texts. The bodies are built from string pieces: CALL for the number being called, image or video
 * adverts, orders(n) for the ready orders A001 up to An, and WAITING for orders A021 and A022.
 * Some tests post again to the same screen to check how it updates.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldalin.calm.miracast.qs.cds.callnumber.CDSQueueActivity;
import com.eldalin.calm.miracast.qs.cds.callnumber.CDSQueueForSnackView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;

import java.util.List;

public class CdsQueueTest extends AppTestBase {

    /**
     * The call matches order 9, whose numStr is also A009, so it is listed whenever orders(9) or
     * more are sent.
     */
    private static final String CALL = "\"callNum\":{\"orderNum\":\"o9\",\"callNum\":\"A009\",\"callNumStr\":\"A009\","
            + "\"speakContent\":\"请A009号取餐\",\"callTime\":1,\"voiceType\":\"F\",\"voiceSpeed\":5,\"speakTimes\":2},";
    /**
     * Two orders, A021 and A022, which the cooking count and the call-wait list count.
     */
    private static final String WAITING = "\"waitOrder\":[" + order(21) + "," + order(22) + "],";
    private static final String IMAGE_AD = "\"ad\":[{\"imageUrl\":\"http://127.0.0.1:1/ad.png\"}],";

    @Test
    public void actionOpensCallNumberScreenWithOrdersProgressAndSpeech() throws Exception {
        post("/cds/action", "{" + CALL + IMAGE_AD + "\"makeProgress\":{\"orderCount\":3,\"orderItemCount\":5},"
                + orders(9) + WAITING + "\"isDrinkPanel\":true}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        assertEquals("A009", text(R.id.tv_cur_call_number));
        // Nine orders fill the first column with seven and put two in the second.
        assertEquals("7 2 0", columns());
        assertEquals("当前还有 3单", text(R.id.tv_make_progress_left));
        assertEquals("5杯制作中", text(R.id.tv_make_progress_right));
        // Spoken twice because of speakTimes 2.
        assertEquals(List.of("请A009号取餐", "请A009号取餐"), spoken());
    }

    @Test
    public void displayRuleShowsOptionViewLeftOfTheAdsInItsColour() throws Exception {
        post("/cds/action", "{" + CALL + IMAGE_AD + orders(9) + WAITING + "\"isDrinkPanel\":true}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        // This second post has no callNum, yet the asserts below expect the earlier A009 still to
        // be shown, now in the red of callMainColor.
        post("/cds/action", "{" + IMAGE_AD + orders(9) + WAITING + "\"isDrinkPanel\":true,\"displayRule\":"
                + "{\"callMainColor\":\"#FF0000\",\"makeListShow\":\"ON\",\"displayPosition\":\"RIGHT\"}}");
        host.run(2_500);
        View option = host.front().findViewById(R.id.cl_take_meal_opt);
        assertEquals(View.VISIBLE, option.getVisibility());
        assertEquals(View.INVISIBLE, host.front().findViewById(R.id.cl_take_meal).getVisibility());
        assertEquals(0, option.getLeft());
        // The option view starts at the left edge, and the advert pager begins where it ends.
        assertEquals(option.getRight(), host.front().findViewById(R.id.vp_ad).getLeft());
        TextView current = host.front().findViewById(R.id.tv_current_num_content);
        assertEquals("A009", current.getText().toString());
        assertEquals(Color.RED, current.getCurrentTextColor());
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.ll_cooking).getVisibility());
        // Two from WAITING and nine from orders(9).
        assertEquals("2单", text(R.id.tv_cooking));
        assertEquals("9单", text(R.id.tv_wait_ret_numbers));
        String waiting = DisplayHost.shownTexts(host.front().findViewById(R.id.rv_wait_retrive_list));
        assertTrue(waiting, waiting.startsWith("A001 | "));
    }

    @Test
    public void videoAdReachesThePlayer() throws Exception {
        post("/cds/action", "{\"ad\":[{\"imageUrl\":\"http://127.0.0.1:1/live.m3u8\",\"isVideo\":true}],"
                + orders(1) + WAITING + "\"isDrinkPanel\":true}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        PlayerView playerView = find(host.front().findViewById(R.id.vp_ad), PlayerView.class);
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        // An .m3u8 address is expected to reach the player as an HLS source with the same URI.
        assertTrue(player.getMediaSource() instanceof HlsMediaSource);
        assertEquals("http://127.0.0.1:1/live.m3u8", player.getMediaSource().uri.toString());
    }

    @Test
    public void snackPanelShowsBothLists() throws Exception {
        post("/cds/action", "{" + CALL + orders(9) + WAITING + "\"isDrinkPanel\":false}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        View snack = find(host.front().getWindow().getDecorView(), CDSQueueForSnackView.class);
        assertEquals("A009", ((TextView) snack.findViewById(R.id.tv_current_num)).getText().toString());
        // Nine ready orders and the two WAITING orders, counted through the adapters.
        assertEquals(9, ((RecyclerView) snack.findViewById(R.id.rv_wait_retrive_list)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) snack.findViewById(R.id.rv_call_wait_list)).getAdapter().getItemCount());
    }

    @Test
    public void ordersFillThreeColumnsOfSevenAndTheCurrentNumberStaysWhileListed() throws Exception {
        post("/cds/action", "{" + CALL + orders(16) + WAITING + "\"isDrinkPanel\":true}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        // 16 orders split as 7 + 7 + 2.
        assertEquals("7 7 2", columns());
        post("/cds/action", "{" + orders(25) + WAITING + "\"isDrinkPanel\":true}");
        host.run(2_200);
        // 25 orders, yet each of the three columns still holds 7, so 21 are shown.
        assertEquals("7 7 7", columns());
        // Order 9 is still among the 25, so the number called earlier stays.
        assertEquals("A009", text(R.id.tv_cur_call_number));
        post("/cds/action", "{" + orders(5) + WAITING + "\"isDrinkPanel\":true}");
        host.run(2_200);
        // With only five orders, A009 is no longer listed and the current number falls back to a
        // dash.
        assertEquals("-", text(R.id.tv_cur_call_number));
    }

    @Test
    public void callWithoutSpeakTimesSpeaksTheDefaultSentence() throws Exception {
        // Removes speakTimes and changes callNumStr to B777 while speakContent still names A009;
        // the single sentence expected names B777, so without speakTimes the spoken text comes
        // from callNumStr and is spoken once.
        post("/cds/action", "{" + CALL.replace(",\"speakTimes\":2", "")
                .replace("\"callNumStr\":\"A009\"", "\"callNumStr\":\"B777\"") + orders(1) + "\"isDrinkPanel\":true}");
        waitForScreen(CDSQueueActivity.class);
        host.run(200);
        assertEquals(List.of("请B777号取餐"), spoken());
    }

    /**
     * Item counts of the three order columns joined by spaces, e.g. "7 2 0".
     */
    private String columns() {
        StringBuilder counts = new StringBuilder();
        for (int id : new int[] {R.id.rv_queue_one, R.id.rv_queue_two, R.id.rv_queue_three}) {
            counts.append(counts.length() > 0 ? " " : "")
                    .append(((RecyclerView) host.front().findViewById(id)).getAdapter().getItemCount());
        }
        return counts.toString();
    }

    private static String orders(int count) {
        StringBuilder orders = new StringBuilder("\"order\":[");
        for (int i = 1; i <= count; i++) {
            orders.append(i > 1 ? "," : "").append(order(i));
        }
        return orders.append("],").toString();
    }

    private static String order(int num) {
        // %03d zero-pads the number: 9 gives numStr A009 and 21 gives A021.
        return String.format("{\"orderNum\":\"o%d\",\"num\":%d,\"numStr\":\"A%03d\",\"eventTime\":1,\"isCalled\":false}", num, num, num);
    }
}
