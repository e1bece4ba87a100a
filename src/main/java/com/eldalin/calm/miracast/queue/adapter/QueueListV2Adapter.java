/*
 * Binds queue lines to recycler rows, each showing a shortened line name, the seat range, the
 * first waiting number or a no-waiting label, and the waiting count. The adapter works on the list
 * passed to its constructor, which setData empties and refills in place.
 */
package com.eldalin.calm.miracast.queue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.bean.queue.TVQueueLine;

import java.util.List;

public class QueueListV2Adapter extends RecyclerView.Adapter<QueueListV2Adapter.QueueListHolder> {

    private List<TVQueueLine> mTvQueueLines;

    public QueueListV2Adapter(List<TVQueueLine> tvQueueLines) {
        mTvQueueLines = tvQueueLines;
    }

    /**
     * Because the constructor's list is changed here, that list must be mutable, and whoever
     * supplied it sees the new contents too.
     */
    public void setData(List<TVQueueLine> tvQueueLines) {
        mTvQueueLines.clear();
        mTvQueueLines.addAll(tvQueueLines);
        notifyDataSetChanged();
    }

    @Override
    public QueueListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View queueListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                layout_queue_v2_list_item, parent, false);
        return new QueueListHolder(queueListItem);
    }

    @Override
    public void onBindViewHolder(QueueListHolder holder, int position) {
        holder.setData(mTvQueueLines.get(position));
    }

    @Override
    public int getItemCount() {
        return mTvQueueLines.size();
    }

    public static class QueueListHolder extends RecyclerView.ViewHolder {

        TextView queueNameTV;
        TextView queuePeopleTV;
        TextView remindTV;
        TextView waitingCountTV;

        public QueueListHolder(View itemView) {
            super(itemView);
            queueNameTV = itemView.findViewById(R.id.tv_queue_name);
            queuePeopleTV = itemView.findViewById(R.id.tv_queue_people);
            remindTV = itemView.findViewById(R.id.tv_remind);
            waitingCountTV = itemView.findViewById(R.id.tv_waiting_count);
        }

        public void setData(TVQueueLine tvQueueLine) {
            String queueLineName = tvQueueLine.getQueueName();
            // Names over five characters keep four plus an ellipsis: "ABCDEF" becomes "ABCD...",
            // while a five-character name shows whole.
            if(queueLineName.length() > 5) {
                queueLineName = queueLineName.substring(0, 4) + "...";
            }
            queueNameTV.setText(queueLineName);

            // The seat range comes from a format string filled with the minimum and the maximum,
            // in that order.
            String queuePeoples = itemView.getContext().getString(R.string.label_table_people,
                    tvQueueLine.getMinPersonCount(), tvQueueLine.getMaxPersonCount());

            queuePeopleTV.setText(queuePeoples);

            List<TVQueue> tvQueues = tvQueueLine.getQueuesList();
            if (tvQueues != null && tvQueues.size() != 0) {
                TVQueue tvQueue = tvQueues.get(0);
                // Text size is set in both branches because holders are reused, and a size left
                // from an earlier row would otherwise carry over.
                remindTV.setTextSize(40);
                remindTV.setText(tvQueue.getQueueNumber());
            } else {
                remindTV.setText(R.string.label_no_waiting);
                remindTV.setTextSize(33);
            }
            // The count is turned into a string because setText with an int would be read as a
            // resource id.
            waitingCountTV.setText(String.valueOf(tvQueueLine.getQueueCount()));
        }

    }
}
