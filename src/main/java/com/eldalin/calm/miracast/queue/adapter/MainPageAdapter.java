/*
 * Feeds a view pager whose page 0 is a fixed queue-list fragment and whose later pages each show
 * one advert; getItemType tells the two kinds apart by position.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldalin.calm.miracast.bean.TVType;
import com.eldalin.calm.miracast.bean.queue.TVQueueAdvert;
import com.eldalin.calm.miracast.queue.QueueAdV2Fragment;
import com.eldalin.calm.miracast.queue.QueueListV2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 排队主页面适配器
 */
public class MainPageAdapter extends FragmentStatePagerAdapter {

    private static final int QUEUE_LIST_POSITION = 0;

    private QueueListV2Fragment mQueueListV2Fragment;
    private List<TVQueueAdvert> mTvQueueAdverts = new ArrayList<>();

    public MainPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list show only after
     * another setData.
     */
    public void setData(List<TVQueueAdvert> tvQueueAdverts) {
        mTvQueueAdverts.clear();
        mTvQueueAdverts.addAll(tvQueueAdverts);
        notifyDataSetChanged();
    }

    public void setQueueListV2Fragment(QueueListV2Fragment queueListV2Fragment) {
        mQueueListV2Fragment = queueListV2Fragment;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        Fragment fragment;
        if (position == QUEUE_LIST_POSITION) {
            // Returns whatever setQueueListV2Fragment stored, so that must be set before the pager
            // asks for page 0.
            fragment = mQueueListV2Fragment;
        } else {
            // Adverts are shifted by one for the list page: page 3 shows advert index 2, built as
            // a new fragment each time.
            TVQueueAdvert tvQueueAdvert = mTvQueueAdverts.get(position - 1);
            fragment = QueueAdV2Fragment.newInstance(tvQueueAdvert);
        }
        return fragment;
    }

    public TVType getItemType(int position) {
        return position == QUEUE_LIST_POSITION ? TVType.QUEUE_V2 : TVType.QUEUE_ADVERT_V2;
    }

    @Override
    public int getCount() {
        return mTvQueueAdverts.size() + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged rebuild them all.
        return POSITION_NONE;
    }

}
