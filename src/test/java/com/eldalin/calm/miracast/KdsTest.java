/*
 * Drives the call board through form posts to /kds/call. The first call opens KDSMainActivity and
 * shows the number in kds_current_station. Each earlier number fills one of nine slots, which
 * slots() reads in order, showing "-" for an empty one. Further tests cover the errors for missing
 * parameters, the back key's confirm dialog, the hourly removal of old calls, and calls matched by
 * orderNo ahead of callNo.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.eldalin.calm.miracast.kds.KDSMainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class KdsTest extends AppTestBase {

    /**
     * The nine slot views in display order; each contains an item_kds_called_num text.
     */
    private static final int[] SLOTS = {R.id.item_kds_called_num_one, R.id.item_kds_called_num_two,
            R.id.item_kds_called_num_three, R.id.item_kds_called_num_four, R.id.item_kds_called_num_five,
            R.id.item_kds_called_num_six, R.id.item_kds_called_num_seven, R.id.item_kds_called_num_eight,
            R.id.item_kds_called_num_nine};

    @Test
    public void callOpensBoardAndEarlierNumbersFillTheSlotsInOrder() throws Exception {
        call("A001", null);
        waitForScreen(KDSMainActivity.class);
        waitForCurrent("A001");
        assertEquals("一号窗口", text(R.id.kds_current_window_name));
        assertEquals(View.GONE, host.front().findViewById(R.id.kds_no_calling).getVisibility());
        call("A002", null);
        call("A003", null);
        call("A004", null);
        waitForCurrent("A004");
        // After A001 to A004, A004 is current and the three earlier numbers fill the slots oldest
        // first.
        assertEquals("A001 A002 A003 - - - - - -", slots());

        // Calling a number again makes it current and takes it out of the slots.
        call("A002", null);
        waitForCurrent("A002");
        assertEquals("A001 A003 A004 - - - - - -", slots());
    }

    @Test
    public void missingParamsAreAnswered204Or206() throws Exception {
        // An empty body is answered 204 with an empty reason; callNo alone is answered 206.
        assertEquals("204 ", post("/kds/call", ""));
        assertEquals("206 参数不完整", post("/kds/call", "callNo=A001"));
    }

    @Test
    public void backKeyAsksFirstCancelKeepsTheBoardConfirmLeavesIt() throws Exception {
        call("A001", null);
        KDSMainActivity board = waitForScreen(KDSMainActivity.class);
        // The first back press only opens the "warning" dialog; 取消 closes it and leaves the board
        // in front.
        host.back();
        host.run(100);
        DialogFragment dialog = (DialogFragment) board.getSupportFragmentManager().findFragmentByTag("warning");
        assertTrue(dialog.getDialog().isShowing());
        host.click("取消");
        host.run(100);
        assertFalse(board.isFinishing());
        assertTrue(host.front() == board);

        host.back();
        host.run(100);
        // Confirming finishes the board; the host's step destroys it and resumes
        // CustomerDisplayActivity beneath it, and both executor fields are shut down.
        host.click("确定");
        host.run(100);
        assertTrue(board.isDestroyed());
        assertTrue(host.front() instanceof CustomerDisplayActivity);
        assertTrue(((ExecutorService) ReflectionHelpers.getField(board, "service")).isShutdown());
        assertTrue(((ExecutorService) ReflectionHelpers.getField(board, "rightService")).isShutdown());
    }

    @Test
    public void hourlyPassDropsOnlyCallsOlderThanAnHour() throws Exception {
        call("A001", null);
        KDSMainActivity board = waitForScreen(KDSMainActivity.class);
        call("A002", null);
        call("A003", null);
        waitForCurrent("A003");
        // Puts A001's achieve time 61 minutes back on the System.nanoTime scale, then runs the
        // hourly runnable directly instead of waiting an hour; only A002 remains, because A003 is
        // current.
        board.getCallBeanList().get(0).setAchieveTime(System.nanoTime() - TimeUnit.MINUTES.toNanos(61));
        ((Runnable) ReflectionHelpers.getField(board, "rightDismissRunnable")).run();
        host.run(100);
        assertEquals("A002 - - - - - - - -", slots());
    }

    @Test
    public void orderNoIsMatchedBeforeCallNo() throws Exception {
        call("A001", "o1");
        waitForScreen(KDSMainActivity.class);
        call("A002", "o2");
        waitForCurrent("A002");
        // X009 carries A001's orderNo, so it replaces that entry even though callNo differs, and
        // only A002 is left in the slots.
        call("X009", "o1");
        waitForCurrent("X009");
        assertEquals("A002 - - - - - - - -", slots());
    }

    @Test
    public void slotsShowTheNineNewestEarlierCalls() throws Exception {
        call("C01", null);
        waitForScreen(KDSMainActivity.class);
        // Calls C02 to C11 after C01; with C11 current, ten earlier calls compete for nine slots
        // and C01 drops out.
        for (int i = 2; i <= 11; i++) {
            call(String.format("C%02d", i), null);
        }
        waitForCurrent("C11");
        assertEquals("C02 C03 C04 C05 C06 C07 C08 C09 C10", slots());
    }

    private static void call(String callNo, String orderNo) throws Exception {
        // callTime is the current wall-clock millisecond; orderNo is sent only when given.
        assertEquals("200 OK", post("/kds/call", "callNo=" + callNo + "&callTime=" + System.currentTimeMillis()
                + (orderNo == null ? "" : "&orderNo=" + orderNo) + "&windowName=一号窗口&voiceType=F&voiceSpeed=5"));
    }

    private void waitForCurrent(String callNo) throws InterruptedException {
        // Waits up to the host's 10 s limit for the number to become current, then 100 ms more so
        // that the slots update.
        assertTrue(host.runUntil(() -> host.front() instanceof KDSMainActivity
                && callNo.equals(text(R.id.kds_current_station))));
        host.run(100);
    }

    private String slots() {
        StringBuilder shown = new StringBuilder();
        for (int slot : SLOTS) {
            String num = ((TextView) host.front().findViewById(slot).findViewById(R.id.item_kds_called_num)).getText().toString();
            shown.append(shown.length() > 0 ? " " : "").append(num.isEmpty() ? "-" : num);
        }
        return shown.toString();
    }
}
