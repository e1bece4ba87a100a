/*
 * Supplies FlipperView with promo text views, one per string in the list given to the constructor,
 * which is kept by reference.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.queue.view.FlipperView;

import java.util.List;

public class QueuePromoAdapter implements FlipperView.Adapter<String> {

    private List<String> mData;
    private LayoutInflater mInflater;

    public QueuePromoAdapter(Context context, List<String> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(String s) {
        // Inflated without a parent, so the caller attaches the view and the root's layout params
        // from the XML are not applied.
        View promoView = mInflater.inflate(R.layout.layout_queue_promo_item, null);
        TextView promoTV = promoView.findViewById(R.id.tv_queue_promo);
        promoTV.setText(s);
        return promoView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }
}
