/*
 * A LinearLayout that inflates a row holding a call number, a label and a window name, and fills
 * them through updateCalledNum. The child views are looked up once in init, so updates can be made
 * as soon as the widget is built.
 */
package com.eldalin.calm.miracast.kds.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.eldalin.calm.miracast.R

class KDSCalledTextView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private lateinit var calledNumText: TextView;
    private lateinit var calledText: TextView;
    private lateinit var windowNameText: TextView

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_kds_called, this)
        calledNumText = findViewById(R.id.item_kds_called_num)
        calledText = findViewById(R.id.item_kds_called_text)
        windowNameText = findViewById(R.id.item_kds_called_window_name)
    }

    /**
     * An empty num blanks the label too, so ("", "A") shows only A; a null or empty windowName
     * clears that field.
     */
    fun updateCalledNum(num: String, windowName: String?) {
        if (TextUtils.isEmpty(num)) {
            calledText.text = ""
        } else {
            calledText.text = context.getString(R.string.kds_called_text)
        }

        if (TextUtils.isEmpty(windowName)) {
            windowNameText.text = ""
        } else {
            windowNameText.text = windowName
        }
        calledNumText.text = num
    }
}
