/*
 * Shows queue lines in a vertical RecyclerView and pages through them three at a time.
 * setTVQueueLines replaces the data, works out the page count and goes back to page 1. Each
 * nextPage call then moves forward one page by scrolling to that page's last item, and snapping
 * keeps whole items in view. After the last page it wraps to the top, and its return value tells
 * the caller whether paging stayed inside this list.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.queue.adapter.QueueListV2Adapter;
import com.eldalin.calm.miracast.queue.utils.RecyclerViewScrollHelper;
import com.eldalin.calm.miracast.queue.view.QueueItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QueueListV2Fragment extends Fragment {

    /**
     * Items per page; used both to compute mPageCount and to pick the scroll target of each page.
     */
    private static final int PAGE_QUEUE_COUNT = 3;

    private RecyclerView mQueueListRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based index of the page on screen; set back to 1 when data is replaced or the list
     * wraps.
     */
    private int mCurrentPageIndex = 1;
    private int mPageCount = 0;

    private List<TVQueueLine> mTvQueueLines = new ArrayList<>();
    /**
     * The adapter is built once over mTvQueueLines, so updates clear and refill that same list
     * instead of assigning a new one.
     */
    private QueueListV2Adapter mQueueListV2Adapter = new QueueListV2Adapter(mTvQueueLines);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue_v2_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mQueueListRecyclerView = getView().findViewById(R.id.rv_queue_list);
        mQueueListRecyclerView.addItemDecoration(new QueueItemDecoration());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mQueueListRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Snapping stops the list on item boundaries after each programmatic scroll.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mQueueListRecyclerView);
        mQueueListRecyclerView.setAdapter(mQueueListV2Adapter);
    }

    private int getNextPagePosition(int page) {
        return page * PAGE_QUEUE_COUNT;
    }

    /**
     * @param isRecycle value returned when the list wraps back to the first page.
     * @return false if there is only one page, isRecycle when wrapping to the first page, otherwise true.
     */
    public boolean nextPage(boolean isRecycle) {
        int itemCount = mQueueListV2Adapter.getItemCount();
        // With a single page there is nothing to advance to, so the caller is told paging did not
        // happen.
        if(mPageCount == 1){
            return false;
        }
        mCurrentPageIndex ++;
        // Example with 7 items (3 pages): from page 1 the index becomes 2 and the list scrolls to
        // 2*3-1 = 5; next it becomes 3, equal to the count, so it scrolls to item 6; next it
        // becomes 4, past the count, so it wraps to 0. With no items mPageCount is 0, so the first
        // call wraps at once.
        if(mPageCount < mCurrentPageIndex){
            //the last page.scroll to first.
            mCurrentPageIndex = 1;
            RecyclerViewScrollHelper.scrollToPosition(mQueueListRecyclerView, 0);
            return isRecycle;
        }else if(mPageCount == mCurrentPageIndex){
            //show last three item
            RecyclerViewScrollHelper.scrollToPosition(mQueueListRecyclerView, itemCount - 1);
        }else{
            RecyclerViewScrollHelper.scrollToPosition(mQueueListRecyclerView, mCurrentPageIndex * PAGE_QUEUE_COUNT - 1);
        }
        return true;
    }

    public void setTVQueueLines(List<TVQueueLine> tvQueueLines){
        mTvQueueLines.clear();
        if(tvQueueLines != null){
            mTvQueueLines.addAll(tvQueueLines);
        }
        mCurrentPageIndex = 1;
        // Rounds up: 7 lines give 7/3 = 2 plus 1 for the remainder, so 3 pages; 6 lines give
        // exactly 2; 0 lines give 0.
        mPageCount = mTvQueueLines.size() / PAGE_QUEUE_COUNT + (mTvQueueLines.size() % PAGE_QUEUE_COUNT > 0 ? 1 : 0);
        mQueueListV2Adapter.notifyDataSetChanged();
        // Data can arrive before onActivityCreated has found the RecyclerView, so the scroll runs
        // only once the view exists.
        if(mTvQueueLines.size() > 0 && mQueueListRecyclerView != null){
            RecyclerViewScrollHelper.scrollToPosition(mQueueListRecyclerView, 0);
        }
    }
}
