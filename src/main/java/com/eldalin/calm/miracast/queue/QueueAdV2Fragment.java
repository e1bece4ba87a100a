/*
 * Shows one advert image loaded with Glide, with loading and error images. newInstance stores the
 * advert before any view exists. initAdvertImage returns early while the ImageView is null, so the
 * first actual load happens in onActivityCreated. A null advert passes a null URL to Glide.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueueAdvert;

/**
 * @desc 排队等位广告容器
 */

public class QueueAdV2Fragment extends Fragment {
    public static final String TAG = QueueAdFragment.class.getSimpleName();
    private ImageView mAdIV;
    private TVQueueAdvert mTvQueueAdvert;
    public QueueAdV2Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue_v2_ad, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdIV = getView().findViewById(R.id.iv_ad);
        initAdvertImage();
    }

    /**
     * Only reached through newInstance; it also tries to load, but that does nothing before
     * onActivityCreated has found the ImageView.
     */
    private void setTvQueueAdvert(TVQueueAdvert tvQueueAdvert){
        this.mTvQueueAdvert = tvQueueAdvert;
        initAdvertImage();
    }

    private void initAdvertImage(){
        if(mAdIV == null){
            return;
        }
        String queueImage = null;
        if (mTvQueueAdvert != null){
            queueImage = mTvQueueAdvert.getImgUrl();
        }
        Glide.with(getActivity())
                .load(queueImage)
                .error(R.mipmap.queue_ad_loading_error)
                .placeholder(R.mipmap.queue_ad_loading)
                .into(mAdIV);
    }

    public static QueueAdV2Fragment newInstance(TVQueueAdvert tvQueueAdvert){
        QueueAdV2Fragment queueAdFragment = new QueueAdV2Fragment();
        queueAdFragment.setTvQueueAdvert(tvQueueAdvert);
        return queueAdFragment;
    }
}
