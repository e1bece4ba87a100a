/*
 * Sizes and spaces RecyclerView rows so that a fixed number of them fill the list's height.
 */
package com.eldalin.calm.miracast.queue.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class QueueItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_PAGE_ITEM = 3;
    private static final int DIVIDING_HEIGHT = 7;
    private int mPageItem;

    public QueueItemDecoration() {
        this(DEFAULT_PAGE_ITEM);
    }

    public QueueItemDecoration(int pageItem) {
        // Zero or negative counts fall back to 3, which also keeps the later division away from
        // zero.
        if(pageItem <= 0){
            mPageItem = DEFAULT_PAGE_ITEM;
        }else{
            mPageItem = pageItem;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        final int totalHeight = parent.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = totalHeight / mPageItem;
        // The row shrinks by both gaps so that row plus gaps fill one even slot, e.g. 600 / 3 =
        // 200, row 186, plus 7 + 7 = 200.
        params.height = height - DIVIDING_HEIGHT * 2;
        outRect.left = 25;
        outRect.right = 25;
        outRect.bottom = DIVIDING_HEIGHT;
        outRect.top = DIVIDING_HEIGHT;
    }

}
