/*
 * Passes a scroll request straight to the RecyclerView's own scrollToPosition, adding nothing.
 */
package com.eldalin.calm.miracast.queue.utils;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewScrollHelper {
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }
}
