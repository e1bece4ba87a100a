package com.eldalin.calm.miracast.queue.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows lines of text; when they are taller than the view, they scroll slowly upward and start
 * again from the top after the last line.
 */
public class ScrollTextView extends TextView {

    private static final int STEP_MILLIS = 50;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            Layout layout = getLayout();
            int overflow = layout == null ? 0
                    : layout.getHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom());
            if (overflow > 0) {
                scrollTo(0, getScrollY() >= overflow ? 0 : getScrollY() + 1);
            }
            postDelayed(this, STEP_MILLIS);
        }
    };

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollText(String text) {
        setText(text);
        scrollTo(0, 0);
        removeCallbacks(scrollStep);
        postDelayed(scrollStep, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
