/*
 * Shows a list of views one at a time and cycles through them on a timer, with the items supplied
 * through a small adapter interface. setAdapter rebuilds every child from the adapter and starts
 * the cycle only when there is something to flip between. SampleStringAdapter turns each string
 * into a styled single-line text view.
 */
package com.eldalin.calm.miracast.queue.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class FlipperView extends ViewFlipper {

    private static final int TEXT_COLOR = Color.parseColor("#FF4C2F");
    /**
     * This value is passed to setTextSize(float), so it is in scaled pixels.
     */
    private static final int TEXT_SIZE = 20;

    public static class SampleStringAdapter implements Adapter<String> {
        private List<String> data;
        private Context context;
        public SampleStringAdapter(Context context, List<String> strings){
            this.context = context;
            data = strings;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public View createItemView(String s) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(TEXT_COLOR);
            tv.setTextSize(TEXT_SIZE);
            tv.setIncludeFontPadding(true);
            tv.setSingleLine(true);
            tv.setMaxLines(1);
            // A long string is cut to one line with a trailing ellipsis instead of wrapping.
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(s);
            return tv;
        }
    }


    public interface Adapter<T>{
        int getCount();
        T getItem(int position);
        View createItemView(T item);
    }

    public FlipperView(Context context) {
        this(context,null);
    }

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each child stays visible for 5000 ms before the next one is shown.
        setFlipInterval(5000);
    }

    public <T> void setAdapter(Adapter<T> adapter){
        // Stopping and clearing first makes each call replace the previous items rather than
        // append to them, and a null adapter leaves the view empty and still.
        stopFlipping();
        removeAllViews();
        if(adapter != null){
            int count = adapter.getCount();
            for(int i = 0; i < count; i++){
                T item = adapter.getItem(i);
                View view = adapter.createItemView(item);
                addView(view);
            }
            // With zero or one child there is nothing to cycle, so a single item just stays shown.
            if(getChildCount() > 1){
                startFlipping();
            }
        }
    }
}
