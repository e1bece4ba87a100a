/*
 * A queue display screen built from a swipeable pager, a reminder-list fragment on the right, a
 * notice flipper and the device IP. Content comes from the TVDirect singleton listener, which is
 * added in onCreate and removed in onDestroy, and each content type is sent to one view or
 * fragment. A handler message loop, started in onResume and stopped in onPause, calls showNextPage
 * every five seconds. On the queue page it first asks QueueListV2Fragment to page within its list,
 * and only moves the pager when that fragment reports it did not.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.base.BaseActivity;
import com.eldalin.calm.miracast.bean.TVLContent;
import com.eldalin.calm.miracast.bean.TVType;
import com.eldalin.calm.miracast.bean.queue.TVBarcode;
import com.eldalin.calm.miracast.bean.queue.TVNotice;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.queue.adapter.MainPageAdapter;
import com.eldalin.calm.miracast.queue.view.CirclePageIndicator;
import com.eldalin.calm.miracast.queue.view.FlipperView;
import com.eldalin.calm.miracast.service.TVDirect;
import com.eldalin.calm.miracast.util.OSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QueueV2Activity extends BaseActivity {
    private static final String TAG = QueueV2Activity.class.getSimpleName();

    private static final int HANDLER_AUTO_SHOW = 1;
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private static final int PAGE_SHOW_MILLIS = 5000;

    private TextView mIpAddressTV;
    private ImageView mNoticeIV;
    private FlipperView mNoticeMV;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;

    private MainPageAdapter mMainPageAdapter;
    /**
     * Each HANDLER_AUTO_SHOW message runs showNextPage, which posts the next message itself, so
     * one pending message keeps the cycle going.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_AUTO_SHOW:
                    showNextPage();
                    break;
            }
            return false;
        }
    });

    private QueueListV2Fragment mQueueListV2Fragment;
    private QueueRemindListV2Fragment mQueueRemindListV2Fragment;
    private TVDirect.OnContentChangedListener mOnContentChangedListener = new TVDirect.OnContentChangedListener() {
        @Override
        public void onContentChanged(@NotNull TVType tvType, @NotNull List<? extends TVLContent> value) {
            Log.e(TAG, "tvType:" + tvType + ",value:" + value);
            if (tvType == TVType.QUEUE_BARCODE_V2) {
                mQueueRemindListV2Fragment.setQueueBarcode((List<TVBarcode>) value);
            } else if (tvType == TVType.QUEUE_V2) {
                List<TVQueueLine> tvQueueLines = (List<TVQueueLine>) value;
                // Remind queues have to be pulled out first: getRemindQueueList removes them from
                // each line, so the list fragment only receives the rest.
                List<TVQueue> tvQueues = getRemindQueueList(tvQueueLines);
                mQueueRemindListV2Fragment.setLvQueueRemindLine(tvQueues);
                mQueueListV2Fragment.setTVQueueLines(tvQueueLines);
            } else if (tvType == TVType.QUEUE_ADVERT_V2) {
                mMainPageAdapter.setData((List) value);
            } else if (tvType == TVType.QUEUE_NOTICE_V2) {
                List<TVNotice> tvNotices = (List<TVNotice>) value;
                if (OSUtils.isNotEmpty(tvNotices)) {
                    ArrayList<String> notices = new ArrayList<>();
                    for (TVNotice tvNotice : tvNotices) {
                        notices.add(tvNotice.getContent());
                    }
                    mNoticeMV.setAdapter(new FlipperView.SampleStringAdapter(QueueV2Activity.this, notices));
                    mNoticeMV.setVisibility(View.VISIBLE);
                    mNoticeIV.setVisibility(View.VISIBLE);
                } else {
                    // With no notices the icon is removed from layout while the flipper stays
                    // INVISIBLE, so it keeps its space.
                    mNoticeMV.setAdapter(null);
                    mNoticeIV.setVisibility(View.GONE);
                    mNoticeMV.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_v2_main_activity);

        mIpAddressTV = findViewById(R.id.tv_ip_address);
        mNoticeIV = findViewById(R.id.iv_notice);
        mCirclePageIndicator = findViewById(R.id.circlePageIndicator);
        String ipAddress = OSUtils.getIPAddress();
        if (!TextUtils.isEmpty(ipAddress)) {
            mIpAddressTV.setText(getString(R.string.label_ip, ipAddress));
        }
        mNoticeMV = findViewById(R.id.notice_view);

        mQueueRemindListV2Fragment = new QueueRemindListV2Fragment();
        // The reminder fragment sits in a fixed container; the queue list fragment lives inside
        // the pager adapter instead.
        replaceFragment(R.id.right_layout, mQueueRemindListV2Fragment, QueueRemindListV2Fragment.class.getSimpleName());

        mViewPager = findViewById(R.id.view_pager);
        mMainPageAdapter = new MainPageAdapter(getSupportFragmentManager());
        mQueueListV2Fragment = new QueueListV2Fragment();
        mMainPageAdapter.setQueueListV2Fragment(mQueueListV2Fragment);
        mViewPager.setAdapter(mMainPageAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        // The listener is held by a singleton and is removed in onDestroy to match this call.
        TVDirect.INSTANCE.addContentChanged(mOnContentChangedListener);
    }

    private void showNextPage(){
        int currentPosition = mViewPager.getCurrentItem();
        int count = mMainPageAdapter.getCount();
        TVType tvType = mMainPageAdapter.getItemType(currentPosition);

        boolean isSuccess = false;
        if(tvType == TVType.QUEUE_V2){
            // isRecycle is true only when the pager has a single page. Then a wrap inside the list
            // counts as success and the pager stays; with more pages the wrap returns false, so
            // the pager moves on.
            isSuccess = mQueueListV2Fragment.nextPage(count == 1 ? true : false);
        }
        // Example with 3 pager pages on page 2: the position becomes 3, which is at least 3, so it
        // goes back to 0. With a single page the pager never moves.
        if(!isSuccess && count > 1){
            int currentItemPosition = mViewPager.getCurrentItem();
            if(++currentItemPosition >= count){
                mViewPager.setCurrentItem(0);
            }else{
                mViewPager.setCurrentItem(currentItemPosition);
            }
        }
        // Scheduled again on every run, whatever happened above, to keep the cycle going until
        // onPause removes it.
        mHandler.sendEmptyMessageDelayed(HANDLER_AUTO_SHOW, PAGE_SHOW_MILLIS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(HANDLER_AUTO_SHOW, PAGE_SHOW_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message stops the cycle while paused; onResume starts it again.
        mHandler.removeMessages(HANDLER_AUTO_SHOW);
    }

    /**
     * Splits every line's queues into remind and regular ones. The line is changed in place to
     * keep only the regular queues and their count, and all remind queues are returned as one
     * list.
     */
    private List<TVQueue> getRemindQueueList(List<TVQueueLine> tvQueueLines) {
        ArrayList<TVQueue> tvRemindQueues = new ArrayList<>();
        if (OSUtils.isNotEmpty(tvQueueLines)) {
            for (TVQueueLine tvQueueLine : tvQueueLines) {
                ArrayList<TVQueue> tvRealQueues = new ArrayList<>();
                if (OSUtils.isNotEmpty(tvQueueLine.getQueuesList())) {
                    for (TVQueue tvQueue : tvQueueLine.getQueuesList()) {
                        if (tvQueue.isRemind()) {
                            tvRemindQueues.add(tvQueue);
                        } else {
                            tvRealQueues.add(tvQueue);
                        }
                    }
                }
                // Lines with a null or empty queue list still get an empty list and a count of 0.
                tvQueueLine.setQueuesList(tvRealQueues);
                tvQueueLine.setQueueCount(tvRealQueues.size());
            }
        }

        if (OSUtils.isNotEmpty(tvRemindQueues)) {
            // Collections.sort is stable, so queues that compare equal keep the order of their
            // lines and positions.
            Collections.sort(tvRemindQueues, new Comparator<TVQueue>() {
                @Override
                public int compare(TVQueue o1, TVQueue o2) {
                    // latest remind time first, queues without remind time last
                    if (o1.getRemindTime() != null && o2.getRemindTime() != null) {
                        return o2.getRemindTime().compareTo(o1.getRemindTime());
                    } else if (o1.getRemindTime() == null && o2.getRemindTime() != null) {
                        return 1;
                    } else if (o1.getRemindTime() != null && o2.getRemindTime() == null) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        return tvRemindQueues;
    }

    @Override
    protected void onDestroy() {
        TVDirect.INSTANCE.removeContentChanged(mOnContentChangedListener);
        super.onDestroy();
    }

    private void replaceFragment(int childLayoutId, Fragment fragment, String tag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(childLayoutId, fragment, tag);
        transaction.commit();
    }

}
