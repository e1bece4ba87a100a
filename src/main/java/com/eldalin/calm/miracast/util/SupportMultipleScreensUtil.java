package com.eldalin.calm.miracast.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales the px sizes of the layouts, drawn for a screen DESIGN_WIDTH px wide, to the width of
 * the screen they are shown on.
 */
public class SupportMultipleScreensUtil {

    private static final float DESIGN_WIDTH = 1920f;

    /**
     * Scales the view and all its children: sizes, margins, paddings and text sizes. Call it once
     * per inflated view tree.
     */
    public static void scale(View view) {
        float factor = view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
        scale(view, factor);
    }

    private static void scale(View view, float factor) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = (int) (params.width * factor);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * factor);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * factor), (int) (margins.topMargin * factor),
                        (int) (margins.rightMargin * factor), (int) (margins.bottomMargin * factor));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * factor), (int) (view.getPaddingTop() * factor),
                (int) (view.getPaddingRight() * factor), (int) (view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), factor);
            }
        }
    }
}
