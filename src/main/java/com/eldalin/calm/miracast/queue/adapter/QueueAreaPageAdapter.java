/*
 * Shows queue lines three to a page in a pager with an effectively endless page count, wrapping
 * around the data by modulo. setDataSet stores the lines, and each page is inflated fresh in
 * instantiateItem, which takes its slice from getSubDataSet and fills up to three slot views with
 * name, seat range, table count and at most six queue numbers.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;
import com.eldalin.calm.miracast.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueAreaPageAdapter extends PagerAdapter {

    private static final String TAG = QueueAreaPageAdapter.class.getSimpleName();
    /**
     * Lines per page; must match the number of ids in ItemIds, since each line of a slice goes
     * into itemViews[i].
     */
    public static final int PAGE_SIZE = 3;

    private int[] ItemIds = new int[] {
            R.id.item1, R.id.item2, R.id.item3
    };

    private QueueListAdapter adapter;
    private Context mContext;
    private LayoutInflater mInflater;
    private View[] itemViews = new View[ItemIds.length];
    private List<TVQueueLine> queueLineVoList;

    public QueueAreaPageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        queueLineVoList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets swiping go on; getSubDataSet maps any position back onto the real
        // pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mInflater.inflate(R.layout.queue_area_page_layout, container, false);
        SupportMultipleScreensUtil.scale(v);
        // All slots are hidden first, so a page with fewer than three lines leaves the spare slots
        // empty.
        for (int i = 0; i < ItemIds.length; i++) {
            itemViews[i] = v.findViewById(ItemIds[i]);
            itemViews[i].setVisibility(View.GONE);
        }
        List<TVQueueLine> subList = getSubDataSet(position);
        for(int i = 0; i < subList.size(); i++) {
            TVQueueLine queueLine = subList.get(i);
            View itemView = itemViews[i];
            TextView tvQueueLineName = itemView.findViewById(R.id.tv_queue_line);
            TextView tvQueueLinePeopleCount = itemView.findViewById(R.id.tv_queue_line_people_count);
            TextView tvQueueLineCount = itemView.findViewById(R.id.tv_queue_line_count);
            ListView lvQueueList = itemView.findViewById(R.id.lv_queue_list);
            TextView lvQueueMore = itemView.findViewById(R.id.tv_queue_more);
            tvQueueLineName.setText(queueLine.getQueueName());
            // 桌型人数信息
            if(queueLine.getMaxPersonCount() == null) {
                tvQueueLinePeopleCount.setText(queueLine.getMinPersonCount() + "人以上");
            }else {
                tvQueueLinePeopleCount.setText(queueLine.getMinPersonCount() + "-" + queueLine.getMaxPersonCount() + "人");
            }
            // 桌型排队总数
            tvQueueLineCount.setText(queueLine.getQueueCount() + "桌");
            // 排队列表数据
            adapter = new QueueListAdapter(mContext, 
                    queueLine.getQueuesList().size() > 6 ? queueLine.getQueuesList().subList(0, 6): queueLine.getQueuesList());
            // Above six numbers only the first six are listed and the more label shows; INVISIBLE
            // keeps its space in the layout otherwise.
            if(queueLine.getQueuesList().size() > 6) {
                lvQueueMore.setVisibility(View.VISIBLE);
            }else {
                lvQueueMore.setVisibility(View.INVISIBLE);
            }
            lvQueueList.setAdapter(adapter);
            itemView.setVisibility(View.VISIBLE);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View)object;

        container.removeView(v);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setDataSet(List<TVQueueLine> queueLineList) {
        queueLineVoList.clear();
        // A null list only clears the stored lines; a refresh is requested only for a non-null
        // list.
        if(queueLineList != null) {
            queueLineVoList.addAll(queueLineList);
            notifyDataSetChanged();
        }
    }

    private List<TVQueueLine> getSubDataSet(int position) {
        List<TVQueueLine> subList;
        if (queueLineVoList.size() == 0) {
            subList = new ArrayList<>();
        } else if(position == 0 || queueLineVoList.size() % PAGE_SIZE != 0) {
            int fromIndex = position % (queueLineVoList.size() / PAGE_SIZE + 1) * PAGE_SIZE;
            int toIndex = Math.min((position % (queueLineVoList.size() / PAGE_SIZE + 1) + 1) * PAGE_SIZE, queueLineVoList.size());
            subList = new ArrayList<>(queueLineVoList.subList(fromIndex, toIndex));
        } else  {
            int fromIndex = position % (queueLineVoList.size() / PAGE_SIZE) * PAGE_SIZE;
            int toIndex = Math.min((position % (queueLineVoList.size() / PAGE_SIZE) + 1) * PAGE_SIZE, queueLineVoList.size());
            subList = new ArrayList<>(queueLineVoList.subList(fromIndex, toIndex));
        }
        return subList;
    }
}
