/*
 * Shows the device IP and a list of queue numbers to remind. The first queue in the list goes into
 * a separate label, and the rest are joined into one block of text for a ScrollTextView. The list
 * can be set before or after the view exists, and it is rendered whenever the views are present.
 */
package com.eldalin.calm.miracast.queue;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.queue.view.ScrollTextView;
import com.eldalin.calm.miracast.util.OSUtils;
import com.eldalin.calm.miracast.util.SupportMultipleScreensUtil;

import java.util.List;

public class QueueRemindListFragment extends Fragment {
    public static final String TAG = QueueRemindListFragment.class.getSimpleName();
    /**
     * Read only in onCreateView, so setIPValue has to be called before the view is created for the
     * address to appear.
     */
    private String IPValue = "";
    private TextView tvIP, tvQueueRemindNo;
    private ScrollTextView lvQueueRemindList;
    private List<TVQueue> queueList;

    public void setIPValue(String IPValue) {
        this.IPValue = IPValue;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied here.
        View view = inflater.inflate(R.layout.layout_right_queue_remind_list, null);
        tvIP = view.findViewById(R.id.tv_ip);
        tvQueueRemindNo = view.findViewById(R.id.tv_remind_num);
        lvQueueRemindList = view.findViewById(R.id.lv_queue_remind_list);
        tvIP.setText("IP:" + IPValue);

        // getData writes to tvQueueRemindNo, so it has to run after that view is looked up above.
        lvQueueRemindList.setScrollText(getData());

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public synchronized void run() {
                lvQueueRemindList.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMultipleScreensUtil.scale(view);
    }

    /**
     * Example: for three queues, the first queue's number goes into tvQueueRemindNo and the result
     * is the other two numbers, each followed by a newline. For a null or empty list the label is
     * cleared and an empty string is returned.
     */
    String getData(){
        String des = "";
        StringBuilder stringBuilder = new StringBuilder();
        if(OSUtils.isNotEmpty(queueList)){
            for (int i = 0; i < queueList.size(); i ++) {
                if(i == 0){
                    tvQueueRemindNo.setText(queueList.get(i).getQueueNumber());
                }else{
                    stringBuilder.append(queueList.get(i).getQueueNumber() + "\n");
                }
            }
            des = stringBuilder.toString();
        }else{
            tvQueueRemindNo.setText("");
        }
        return des;
    }

    public void setLvQueueRemindLine(List<TVQueue> queueList) {
        this.queueList = queueList;
        // lvQueueRemindList and tvQueueRemindNo are assigned together in onCreateView, so this
        // check also keeps getData from touching a missing label.
        if(lvQueueRemindList != null){
            lvQueueRemindList.setScrollText(getData());
        }
    }
}
