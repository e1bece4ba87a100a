/*
 * Starts from the text size the view had when it was built and lowers it one pixel at a time until
 * the text's one-line width fits inside the horizontal padding. The fit is redone whenever the
 * view's size or its text changes.
 */
package com.eldalin.calm.miracast.qs.cds

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A TextView whose text shrinks, from the size its layout gives, until it fits the view's width.
 */
class AutoScaleTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    /**
     * Read once at construction, so the sizes set by fitText never lower the ceiling and a shorter
     * text can grow back to it.
     */
    private val maxTextSize = textSize

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitText(w)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText(width)
    }

    private fun fitText(viewWidth: Int) {
        val available = viewWidth - paddingLeft - paddingRight
        // Before layout the width is 0, so the fit waits for onSizeChanged.
        if (available <= 0) return
        val measurer = Paint(paint)
        var size = maxTextSize
        measurer.textSize = size
        // Stops at 1px, so even a text too long for any size ends with a positive size.
        while (size > 1 && measurer.measureText(text.toString()) > available) {
            size--
            measurer.textSize = size
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
