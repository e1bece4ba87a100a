/*
 * Runs the queue screen: the left area alternates between a paged list of queue lines and an
 * advert pager, and the right area lists reminded numbers. Two TVDirect listeners deliver queue
 * and advert content. Queue data passes through initData, which splits reminded entries off to the
 * right-hand list. Both listeners then call chooseReplaceFragment, which picks or swaps the left
 * fragment and always ends by pushing the current lists to all three fragments through
 * refreshView. The title bar and the advert countdown follow the chosen left type. Listeners are
 * added in onCreate and removed in onDestroy.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.base.BaseActivity;
import com.eldalin.calm.miracast.bean.TVLContent;
import com.eldalin.calm.miracast.bean.TVType;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.bean.queue.TVQueueAdvert;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.service.TVDirect;
import com.eldalin.calm.miracast.util.OSUtils;
import com.eldalin.calm.miracast.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @desc 排队等位投送
 */
public class QueueActivity extends BaseActivity {
    private LinearLayout contentView;
    private FrameLayout leftLayout;
    QueueListFragment listFragment;
    QueueAdFragment queueAdFragment;
    QueueRemindListFragment remindListFragment;
    /**
     * Queue lines as last delivered by the queue listener; initData reads them but works on
     * copies, so these objects are left untouched.
     */
    List<TVQueueLine> queueLineList;
    /**
     * Built by initData from copies of queueLineList with reminded entries removed and counts
     * lowered; stays null until initData first runs.
     */
    List<TVQueueLine> leftQueueLineList;
    /**
     * Reminded entries gathered across every line by initData, sorted newest remindTime first.
     */
    List<TVQueue> rightQueueList;
    /**
     * Only adverts with a non-empty image URL that are not marked as theme; rebuilt on every
     * advert delivery.
     */
    List<TVQueueAdvert> queueAdvertList;
    private LinearLayout mLlQueue;
    private LinearLayout mLlQueueAd;
    private TextView mTvQueueAdTime;
    /**
     * Fragment type currently in the left layout; NONE until a non-empty data set has been shown
     * there.
     */
    private TVType type = TVType.NONE;
    private Runnable runnable;
    /**
     * Set by a fragment's change callback to ask chooseReplaceFragment to swap the left fragment;
     * cleared after the initial pick or after a swap, and otherwise left set so a later call can
     * still swap.
     */
    boolean canChange = false;
    /**
     * Seconds shown on the advert countdown, seeded as advert count times 3, e.g. 4 adverts give
     * 12.
     */
    private int queueAdTime = 0;

    /**
     * The cast assumes every element is a TVQueueLine; initData must run before
     * chooseReplaceFragment so leftQueueLineList already reflects the new data when the fragment
     * choice is made.
     */
    TVDirect.OnSimpleContentChangedListener queueChangedListener = new TVDirect.OnSimpleContentChangedListener(TVType.QUEUE) {
        @Override
        public void onContentChanged(@NotNull List<? extends TVLContent> value) {
            queueLineList = (List<TVQueueLine>) value;
            initData();
            chooseReplaceFragment(TVType.QUEUE);
        }
    };
    /**
     * Replaces queueAdvertList with a newly filtered list each time, so a null or empty delivery
     * leaves an empty list, which blocks swapping to adverts and stops the countdown at the next
     * advert-title refresh.
     */
    TVDirect.OnSimpleContentChangedListener queueAdChangedListener = new TVDirect.OnSimpleContentChangedListener(TVType.QUEUE_ADVERT) {
        @Override
        public void onContentChanged(@NotNull List<? extends TVLContent> value) {
            List<TVQueueAdvert> tempList = (List<TVQueueAdvert>) value;
            queueAdvertList = new ArrayList<>();
            if (OSUtils.isNotEmpty(tempList)) {
                for (TVQueueAdvert queueAdvert : tempList) {
                    if (!TextUtils.isEmpty(queueAdvert.getImgUrl()) && !queueAdvert.isTheme()) {
                        queueAdvertList.add(queueAdvert);
                    }
                }
            }
            chooseReplaceFragment(TVType.QUEUE_ADVERT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_main_activity);
        contentView = findViewById(R.id.ll_content);
        SupportMultipleScreensUtil.scale(contentView);
        leftLayout = findViewById(R.id.left_layout);
        mLlQueue = findViewById(R.id.queue_title_layout);
        mLlQueueAd = findViewById(R.id.queue_ad_title_layout);
        mTvQueueAdTime = findViewById(R.id.tv_queue_ad_time);
        Animation rightIn = AnimationUtils.loadAnimation(this, R.anim.queue_fragment_anim);
        leftLayout.setAnimation(rightIn);
        TVDirect.INSTANCE.addContentChanged(queueChangedListener);
        TVDirect.INSTANCE.addContentChanged(queueAdChangedListener);
        listFragment = new QueueListFragment();
        queueAdFragment = new QueueAdFragment();
        remindListFragment = new QueueRemindListFragment();
        //set the change listener
        initChangeListener();
        //init with the right list data
        replaceFragment(R.id.right_layout, remindListFragment, QueueListFragment.TAG);
        // leftQueueLineList and queueAdvertList are only set once a listener has run, so an
        // initial pick here depends on content having arrived during registration; otherwise the
        // first pick happens in the listeners.
        if (OSUtils.isNotEmpty(leftQueueLineList)) {
            chooseReplaceFragment(TVType.QUEUE);
        } else if (OSUtils.isNotEmpty(queueAdvertList)) {
            chooseReplaceFragment(TVType.QUEUE_ADVERT);
        }

        remindListFragment.setIPValue(OSUtils.getIPAddress());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the advert countdown while the activity is paused; onResume starts it again.
        if (mTvQueueAdTime != null && runnable != null) {
            mTvQueueAdTime.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps a single copy of the countdown runnable queued, so the
        // number does not drop twice per second.
        if (mTvQueueAdTime != null && runnable != null) {
            mTvQueueAdTime.removeCallbacks(runnable);
            mTvQueueAdTime.post(runnable);
        }
    }

    /**
     * Must run again whenever a fragment instance is replaced, because the callback is stored on
     * the fragment; each callback passes the type being shown, which chooseReplaceFragment treats
     * as a request to switch away from it.
     */
    private void initChangeListener(){
        listFragment.setChangeListener(new ChangeListener() {
            @Override
            public void change() {
                canChange = true;
                chooseReplaceFragment(TVType.QUEUE);
            }
        });
        queueAdFragment.setChangeListener(new ChangeListener() {
            @Override
            public void change() {
                canChange = true;
                chooseReplaceFragment(TVType.QUEUE_ADVERT);
            }
        });
    }

    /**
     * Builds sample data of three lines with nine entries each, every entry of the third line
     * reminded, and runs it through the same steps as the queue listener.
     */
    void test() {
        List<TVQueueLine> queueLineList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            List<TVQueue> queueList = new ArrayList<>();
            for (int j = 0; j < 9; j++) {
                TVQueue queue;
                if (i == 2) {
                    queue = new TVQueue("A00" + (j + 1) +"号", true, System.currentTimeMillis());
                } else {
                    queue = new TVQueue("A00" + (j + 1) +"号", false, System.currentTimeMillis());
                }

                queueList.add(queue);
            }
            TVQueueLine queueLine = new TVQueueLine("队列"+i, queueList.size(),4,10,queueList);
            queueLineList.add(queueLine);
        }
        this.queueLineList = queueLineList;
        initData();
        chooseReplaceFragment(TVType.QUEUE);
    }

    @Override
    protected void onDestroy() {
        TVDirect.INSTANCE.removeContentChanged(queueChangedListener);
        TVDirect.INSTANCE.removeContentChanged(queueAdChangedListener);
        super.onDestroy();
    }

    private void replaceFragment(int childLayoutId, Fragment fragment,String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same fragment instances are reused for each replace unless chooseReplaceFragment
        // creates new ones.
        transaction.replace(childLayoutId, fragment,tag);
        // The fragments' timers also switch the left side while another screen covers this one.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Rebuilds both derived lists from queueLineList; a null queueLineList leaves both empty.
     * Lines and entries are copied first so that removing reminded entries and lowering counts
     * leaves the delivered objects untouched. Example: a line with count 5 and entries A1
     * (reminded), A2, A3 ends with count 4 and entries A2, A3, and A1 moves to rightQueueList; the
     * count never goes below 0.
     */
    private void initData() {
        //left data handle
        leftQueueLineList = new ArrayList<>();
        //right data handle
        rightQueueList = new ArrayList<>();
        if (queueLineList != null) {
            //1-op queue data
            List<TVQueueLine> opQueueLineList = new ArrayList<>();
            for (TVQueueLine queueLine : queueLineList) {
                List<TVQueue> opQueueList = new ArrayList<>();
                for (TVQueue queue : queueLine.getQueuesList()) {
                    opQueueList.add(new TVQueue(queue.getQueueNumber(), queue.isRemind(), queue.getRemindTime()));
                }
                opQueueLineList.add(new TVQueueLine(queueLine.getQueueName(), queueLine.getQueueCount(),
                        queueLine.getMinPersonCount(), queueLine.getMaxPersonCount(), opQueueList));
            }
            //组数据
            for (TVQueueLine queueLine : opQueueLineList) {
                //组的排队号数据
                List<TVQueue> tempQueueList = new ArrayList<>();
                for (TVQueue queue : queueLine.getQueuesList()) {
                    //是否REMIND
                    if (queue.isRemind()) {
                        rightQueueList.add(queue);
                        queueLine.setQueueCount(queueLine.getQueueCount() > 0 ? queueLine.getQueueCount() - 1 : 0);
                    } else {
                        tempQueueList.add(queue);
                    }
                }
                queueLine.setQueuesList(tempQueueList);
                leftQueueLineList.add(queueLine);
            }
            //右边排序
            if (OSUtils.isNotEmpty(rightQueueList)) {
                Collections.sort(rightQueueList, new Comparator<TVQueue>() {
                    @Override
                    public int compare(TVQueue t1, TVQueue t2) {
                        // Descending by remindTime, so the most recently reminded number comes
                        // first; a pair with any null time compares as equal.
                        if (t1.getRemindTime() != null && t2.getRemindTime() != null){
                            return t2.getRemindTime().compareTo(t1.getRemindTime());
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }
    }

    //refresh all the fragments data
    void refreshView() {
        if (queueAdFragment != null) {
            // Each fragment's canChange argument is whether the other data set is non-empty, so a
            // fragment only asks for a swap when there is something to swap to.
            queueAdFragment.setQueueAdList(queueAdvertList, OSUtils.isNotEmpty(leftQueueLineList));
        }
        if (listFragment != null) {
            listFragment.setData(leftQueueLineList, OSUtils.isNotEmpty(queueAdvertList));
        }
        if (remindListFragment != null) {
            remindListFragment.setLvQueueRemindLine(rightQueueList);
        }
    }

    /**
     * The queue type shows the queue title; any other type shows the advert title and runs the
     * countdown. The runnable is created once and reposts itself every second; it shows the value,
     * decrements it and refills to advert count times 3 on reaching 0. For example, with 2 adverts
     * it shows 6, 5, 4, 3, 2, 1 and then 6 again.
     */
    void refreshTitleView() {
        if (type == TVType.QUEUE) {
            mLlQueue.setVisibility(View.VISIBLE);
            mLlQueueAd.setVisibility(View.GONE);
        } else {
            mLlQueue.setVisibility(View.GONE);
            mLlQueueAd.setVisibility(View.VISIBLE);
            if (OSUtils.isNotEmpty(queueAdvertList)) {
                mTvQueueAdTime.setText(queueAdTime+"");
                if(runnable == null){
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            mTvQueueAdTime.setText(queueAdTime + "");
                            queueAdTime--;
                            if(queueAdTime <= 0){
                                queueAdTime = queueAdvertList.size() * 3;
                            }
                            mTvQueueAdTime.postDelayed(this,1000);
                        }
                    };
                    mTvQueueAdTime.post(runnable);
                }
            } else {
                // With no adverts the countdown is stopped and dropped, so it is created and
                // started again when adverts return.
                mTvQueueAdTime.removeCallbacks(runnable);
                runnable = null;
            }
        }
    }

    /**
     * The first block runs only while type is NONE: it shows the requested fragment if that data
     * set is non-empty and otherwise resets type to NONE. It clears canChange so the swap block
     * cannot fire in the same call. The swap block runs only when canChange is set and the other
     * data set is non-empty; it builds a fresh fragment and rebinds callbacks. Example: list
     * shown, the list fragment finishes a cycle and calls change; if adverts exist the advert
     * fragment replaces it, and if none exist canChange stays set.
     */
    void chooseReplaceFragment(TVType tvType) {
        if (type == TVType.NONE) {
            type = tvType;
            if (type == TVType.QUEUE && listFragment != null && OSUtils.isNotEmpty(leftQueueLineList)) {
                replaceFragment(R.id.left_layout,listFragment,QueueListFragment.TAG);
                refreshTitleView();
            } else if (type == TVType.QUEUE_ADVERT && queueAdFragment != null && OSUtils.isNotEmpty(queueAdvertList)) {
                queueAdTime = queueAdvertList.size() * 3;
                replaceFragment(R.id.left_layout,queueAdFragment,QueueAdFragment.TAG);
                refreshTitleView();
            } else {
                type = TVType.NONE;
            }
            canChange = false;
        }
        if (type == TVType.QUEUE && canChange) {
            if (OSUtils.isNotEmpty(queueAdvertList)) {
                queueAdFragment = new QueueAdFragment();
                initChangeListener();
                replaceFragment(R.id.left_layout,queueAdFragment,QueueAdFragment.TAG);
                queueAdTime = queueAdvertList.size() * 3;
                type = TVType.QUEUE_ADVERT;
                refreshTitleView();
                canChange = false;
            }
        } else if (type == TVType.QUEUE_ADVERT && canChange) {
            if (OSUtils.isNotEmpty(leftQueueLineList)) {
                listFragment = new QueueListFragment();
                initChangeListener();
                replaceFragment(R.id.left_layout,listFragment,QueueListFragment.TAG);
                type = TVType.QUEUE;
                refreshTitleView();
                canChange = false;
            }
        }
        refreshView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called by a left fragment when its pager completes a full pass and swapping is allowed.
     */
    interface ChangeListener{
        void change();
    }
}
