/*
 * Shows the advert list in a pager that a Handler advances every 3 seconds, starting in
 * onCreateView and stopping in onDestroyView. The activity supplies adverts and the canChange flag
 * through setQueueAdList. After a full pass through the adverts, if canChange is set, the fragment
 * calls the change listener instead of advancing. onPageSelected keeps pageIndex in step with the
 * pager.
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
import com.eldalin.calm.miracast.bean.queue.TVQueueAdvert;
import com.eldalin.calm.miracast.queue.adapter.QueueAdAdapter;
import com.eldalin.calm.miracast.queue.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 排队等真-广告
 */
public class QueueAdFragment extends Fragment {
    public static final String TAG = QueueAdFragment.class.getSimpleName();
    private NoScrollViewPager mAdViewPager;
    private QueueAdAdapter adAdapter;
    private List<TVQueueAdvert> queueAdList = new ArrayList<>();
    private int pageCount = 0;
    private int pageIndex = 0;
    private boolean canChange = false;
    public Handler handler;
    private Runnable runnable;
    private QueueActivity.ChangeListener changeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_ad_fragment_layout, container, false);
        mAdViewPager = view.findViewById(R.id.view_pager);
        initAdapter();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public synchronized void run() {
                pageCount = adAdapter.getCount();
                pageIndex++;
                if (pageIndex > pageCount) {
                    pageIndex = 0;
                }
                if(changeListener != null && pageIndex !=0 && pageIndex % queueAdList.size() == 0 && canChange){
                    changeListener.change();
                } else {
                    mAdViewPager.setCurrentItem(pageIndex);
                }
                handler.postDelayed(this, 3 * 1000);
            }
        };
        handler.postDelayed(runnable, 3 * 1000);
        return view;
    }

    private void initAdapter() {
        adAdapter = new QueueAdAdapter(getContext());
        mAdViewPager.setAdapter(adAdapter);
        mAdViewPager.setOffscreenPageLimit(0);
        mAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        adAdapter.setQueueAdList(queueAdList);
    }

    /**
     * A null list keeps the previous one; the adapter is updated only once the view exists,
     * otherwise initAdapter picks up the stored list when the view is created.
     */
    public void setQueueAdList(List<TVQueueAdvert> queueAdList, boolean canChange) {
        if (queueAdList != null) {
            this.queueAdList = queueAdList;
        }
        if (mAdViewPager != null) {
            adAdapter.setQueueAdList(this.queueAdList);
        }
        this.canChange = canChange;
    }

    public void setChangeListener(QueueActivity.ChangeListener changeListener){
        this.changeListener = changeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing handler and runnable stops the 3-second loop once the view is gone, since the
        // runnable is no longer queued.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        mAdViewPager = null;
    }
}
