/*
 * Shows queue lines in a pager of pages, advanced by a Handler every 5 seconds from onCreateView
 * until onDestroyView. The activity supplies lines and the canChange flag through setData. After a
 * full pass over the pages, if canChange is set, the fragment calls the change listener instead of
 * turning the page. onPageSelected keeps pageIndex in step with the pager.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.queue.adapter.QueueAreaPageAdapter;
import com.eldalin.calm.miracast.queue.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 排队等位-列表
 */
public class QueueListFragment extends Fragment {
    public static final String TAG = QueueListFragment.class.getSimpleName();
    private NoScrollViewPager mViewPager;
    private List<TVQueueLine> queueLineList = new ArrayList<>();
    private QueueAreaPageAdapter pageAdapter;
    private int pageCount = 0;
    private int pageIndex = 0;
    private boolean canChange;
    public Handler handler;
    private Runnable runnable;
    private QueueActivity.ChangeListener changeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_left_queue_list, container, false);
        mViewPager = view.findViewById(R.id.vp_queue_line);
        initAdapter();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public synchronized void run() {
                // pageIndex wraps to 0 only after it exceeds getCount, so an index equal to the
                // count is reached.
                pageCount = pageAdapter.getCount();
                pageIndex++;
                if(pageIndex > pageCount){
                    pageIndex = 0;
                }
                // The divisor is the page count rounded up, for example with a page size of 4, ten
                // lines give 10 / 4 + 1 = 3 pages, so change() fires when the index reaches 3.
                if(changeListener != null && pageIndex !=0 && (pageIndex % (queueLineList.size() / QueueAreaPageAdapter.PAGE_SIZE + (queueLineList.size() % QueueAreaPageAdapter.PAGE_SIZE == 0 ? 0 : 1)) == 0) && canChange){
                    changeListener.change();
                } else {
                    // The pager is left still when all lines fit on one page and there is nothing
                    // to swap to.
                    if(queueLineList.size()>QueueAreaPageAdapter.PAGE_SIZE || canChange){
                        mViewPager.setCurrentItem(pageIndex);
                    }
                }
                handler.postDelayed(this, 5 * 1000);
            }
        };
        handler.postDelayed(runnable, 5 * 1000);
        return view;
    }

    void initAdapter(){
        pageAdapter = new QueueAreaPageAdapter(getActivity());
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageAdapter.setDataSet(queueLineList);
        mViewPager.setCurrentItem(0);
    }

    /**
     * A null list keeps the previous one; the adapter is updated only once the view exists,
     * otherwise initAdapter uses the stored list at creation.
     */
    public void setData(List<TVQueueLine> queueLineList, boolean canChange) {
        if(queueLineList != null) {
            this.queueLineList = queueLineList;
        }
        if(mViewPager != null){
            pageAdapter.setDataSet(this.queueLineList);
        }
        this.canChange = canChange;
    }

    public void setChangeListener(QueueActivity.ChangeListener changeListener){
        this.changeListener = changeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing handler and runnable ends the 5-second loop once the view is gone.
        if(handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        mViewPager = null;
    }

}
