/*
 * Gives a ViewPager a practically endless run of pages, each a new ImageView. Glide loads into it
 * the advert at the position modulo the list size, with a placeholder and an error image.
 * setQueueAdList replaces the list, and because getItemPosition returns POSITION_NONE, the pager
 * then rebuilds every page it holds.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueueAdvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of advert images; the count is endless and each position wraps onto the list.
 */
public class QueueAdAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<TVQueueAdvert> queueAdList = new ArrayList<>();

    public QueueAdAdapter(Context context) {
        mContext = context;
    }

    public void setQueueAdList(List<TVQueueAdvert> queueAdList) {
        this.queueAdList.clear();
        this.queueAdList.addAll(queueAdList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no adverts nothing is added to the container; the plain Object is not a view, so
        // isViewFromObject never matches it and destroyItem leaves the container alone.
        if (queueAdList.isEmpty()) {
            return new Object();
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        // E.g. with 3 adverts, position 7 loads advert 7 % 3 = 1.
        Glide.with(mContext)
                .load(queueAdList.get(position % queueAdList.size()).getImgUrl())
                .error(R.mipmap.queue_ad_loading_error)
                .placeholder(R.mipmap.queue_ad_loading)
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
