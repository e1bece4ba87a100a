/*
 * Lists the queue numbers of one queue line as non-clickable rows, inflating a row per call and
 * drawing every number after the first in a fixed colour. The list is held by reference as given
 * to the constructor or to setData.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.util.SupportMultipleScreensUtil;

import java.util.List;

public class QueueListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TVQueue> queueList;

    public QueueListAdapter (Context context, List<TVQueue> queueList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.queueList = queueList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view can be bound before data arrives.
        return queueList == null ? 0 : queueList.size();
    }

    @Override
    public Object getItem(int i) {
        return queueList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.queue_list_item, viewGroup,false);
        SupportMultipleScreensUtil.scale(v);
        TextView tvQueueNum = v.findViewById(R.id.tv_queue_num);
        tvQueueNum.setText(queueList.get(i).getQueueNumber());
        // The first number keeps the layout's default colour, setting it apart from the rest.
        if(i != 0) {
            tvQueueNum.setTextColor(Color.parseColor("#2F5A61"));
        }
        return v;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row is disabled, so the list shows numbers without responding to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setData(TVQueueLine tvQueueLines) {
        // A null line or a null queue list is ignored and the current rows stay.
        if(tvQueueLines != null && tvQueueLines.getQueuesList() != null) {
            queueList = tvQueueLines.getQueuesList();
            notifyDataSetChanged();
        }
    }
}
