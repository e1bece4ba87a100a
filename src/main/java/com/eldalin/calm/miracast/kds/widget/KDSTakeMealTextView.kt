/*
 * A RelativeLayout that shows the current take-meal number and window name. The two setters write
 * straight into child views found once during construction, so they can be called in any order and
 * as often as needed.
 */
package com.eldalin.calm.miracast.kds.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.eldalin.calm.miracast.R

class KDSTakeMealTextView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private lateinit var currentNumText: TextView
    private lateinit var currentWindowNameText: TextView

    init {
        initView()
    }

    private fun initView() {
        // Inflating with this as the root attaches the layout as children of this view.
        LayoutInflater.from(context).inflate(R.layout.layout_kds_take_meal, this)
        currentNumText = findViewById(R.id.kds_current_station)
        currentWindowNameText = findViewById(R.id.kds_current_window_name)
    }

    fun setCurrentTakeMealNum(num: String) {
        currentNumText.text = num
    }

    fun setCurrentWindowName(windowName: String) {
        currentWindowNameText.text = windowName
    }
}
