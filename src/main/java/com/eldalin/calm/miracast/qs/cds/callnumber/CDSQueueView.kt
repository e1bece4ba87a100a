/*
 * Shows a call-number queue board: a ConstraintLayout that inflates its own layout, reads its
 * type, title and text colour from XML attributes, and gives each of its three RecyclerViews its
 * own CDSQueueAdapter. While attached to a window it listens to CDSServer. Each CDSOrderData it
 * receives is applied after a delay, in a fixed order: first the current call number, then the
 * progress counts, then the three columns. The adapters list follows the order of rvQueues, so
 * index 0 is rv_queue_one, which parseData fills first.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel
import com.eldalin.calm.miracast.qs.cds.server.CDSServer

/**
 * 队列列
 *
 */
class CDSQueueView(ctx: Context, attrs: AttributeSet) : ConstraintLayout(ctx, attrs) {

    /**
     * Filled in init in the fixed order one, two, three; parseData relies on exactly three entries
     * here and at the same indexes in adapters.
     */
    private val rvQueues = mutableListOf<RecyclerView>()
    private val adapters = mutableListOf<CDSQueueAdapter>()
    private val tvTitle: TextView
    /**
     * Last number shown, kept across updates so that a blank incoming number can leave it in
     * place; DEF_NUMBER means there is none.
     */
    private var curCallNumber = DEF_NUMBER
    private val tvCurCallNumber: TextView
    private val tvMakeProgressLeft: TextView
    private val groupMakeProgress: View
    private val tvMakeProgressRight: TextView

    private var type = 0

    /**
     * Starts false, so the first CDSOrderData is applied after 10 ms; after that it stays true and
     * every later update waits 2000 ms.
     */
    var isFirstReceiveData = false

    /**
     * Other CDSData types are ignored. The lambda is stored once so that the same instance is
     * passed to both registerListener and unregisterListener.
     */
    private val httpDataListener = { data: CDSData ->
        if (data is CDSOrderData) {
            val receiveDelay = if (isFirstReceiveData) 2000L else 10L
            // The three updates run together in one runnable posted to this view, so they always
            // happen in this order.
            postDelayed({
                updateCurCallNumber(data.data, data.curCallNumber)
                updateMakeProgress(data.orderCount, data.orderItemCount)
                parseData(data.data)
            }, receiveDelay)
            // Set after the delay is chosen, so that choice used the old value.
            isFirstReceiveData = true
        }
    }

    init {
        View.inflate(context, R.layout.layout_cds_queue, this)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.paint.isFakeBoldText = true
        tvCurCallNumber = findViewById(R.id.tv_cur_call_number)
        tvCurCallNumber.paint.isFakeBoldText = true
        tvMakeProgressLeft = findViewById(R.id.tv_make_progress_left)
        groupMakeProgress = findViewById(R.id.group_make_progress)
        tvMakeProgressRight = findViewById(R.id.tv_make_progress_right)
        rvQueues.add(findViewById(R.id.rv_queue_one))
        rvQueues.add(findViewById(R.id.rv_queue_two))
        rvQueues.add(findViewById(R.id.rv_queue_three))

        // Attributes are read after the child views are looked up, because the title and colour go
        // straight into them; recycle comes after the last read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CDSQueueView)
        type = ta.getInt(R.styleable.CDSQueueView_cdsQueueType, 0)
        val title = ta.getString(R.styleable.CDSQueueView_cdsQueueTitle)
        tvTitle.text = title
        // If cdsQueueTextColor is absent, a fixed opaque fallback colour is used, and it is passed
        // on to every adapter.
        val textColor = ta.getColor(R.styleable.CDSQueueView_cdsQueueTextColor, 0xFFFF0000.toInt())
        ta.recycle()
        initAdapter(textColor)
    }

    /**
     * Creates one adapter per RecyclerView, all with the same text colour, and adds them to
     * adapters in rvQueues order.
     */
    private fun initAdapter(textColor: Int) {
        rvQueues.forEach {
            val adapter = CDSQueueAdapter(textColor)
            it.adapter = adapter
            adapters.add(adapter)
        }
    }

    /**
     * 更新当前叫号
     */
    internal fun updateCurCallNumber(orderData: List<CDSOrderModel>, callNumber: String?) {
        // A non-blank incoming number always replaces the current one. With a blank or null
        // number, the current one is kept only while some order still has that numStr. For
        // example, if 'A12' is shown and no model has numStr 'A12', it resets to DEF_NUMBER.
        if (!callNumber.isNullOrBlank()) {
            curCallNumber = callNumber ?: DEF_NUMBER
        } else if (curCallNumber != DEF_NUMBER) {
            //是否还保留
            val isStillKeep = orderData.any { it.numStr == curCallNumber }
            if (!isStillKeep) {
                curCallNumber = DEF_NUMBER
            }
        }
        // Written on every call, even when the value is unchanged.
        tvCurCallNumber.text = curCallNumber
    }

    internal fun updateMakeProgress(orderCount: Int?, orderItemCount: Int?) {
        // The progress group is shown only when both counts are present; if either is null the
        // group is hidden and both texts keep their old content.
        if (orderCount != null && orderItemCount != null) {
            groupMakeProgress.visibility = View.VISIBLE
            val spbLeft = SpannableStringBuilder()
            spbLeft.append("当前还有 ")
            // Only the number gets the colour span, and the label text around it keeps the
            // TextView's colour; for example, orderCount 5 colours just the '5'.
            SpannableStringBuilder(orderCount.toString()).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#00BD6A")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spbLeft.append(this)
            }
            spbLeft.append("单")
            tvMakeProgressLeft.text = spbLeft

            val spbRight = SpannableStringBuilder()
            // Same scheme for the item count, except that here the number comes first and the
            // label follows it.
            SpannableStringBuilder(orderItemCount.toString()).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#00BD6A")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spbRight.append(this)
            }
            spbRight.append("杯制作中")
            tvMakeProgressRight.text = spbRight
        } else {
            groupMakeProgress.visibility = View.GONE
        }
    }

    /**
     * Splits the list into columns of seven: items 0..6 go to the first column, 7..13 to the
     * second and 14..20 to the third; anything past 21 is not shown. For example, 10 orders give
     * 7, 3 and an empty third column, and 25 give 7, 7, 7. Unused columns are set to empty lists
     * so their old rows are cleared.
     */
    internal fun parseData(data: List<CDSOrderModel>) {
        val size = data.size
        if (size <= 7) {
            adapters[0].setData(data.subList(0, size))
            adapters[1].setData(emptyList())
            adapters[2].setData(emptyList())
        } else if (size <= 14) {
            adapters[0].setData(data.subList(0, 7))
            adapters[1].setData(data.subList(7, size))
            adapters[2].setData(emptyList())
        } else {
            adapters[0].setData(data.subList(0, 7))
            adapters[1].setData(data.subList(7, 14))
            adapters[2].setData(data.subList(14, Math.min(21, size)))
        }
    }

    /**
     * The listener is registered only while the view is attached; onDetachedFromWindow removes the
     * same instance.
     */
    override fun onAttachedToWindow() {
        CDSServer.getInstance().registerListener(httpDataListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        CDSServer.getInstance().unregisterListener(httpDataListener)
        super.onDetachedFromWindow()
    }

    companion object {

        /**
         * Shown when there is no current call number, and the value updateCurCallNumber compares
         * against.
         */
        private const val DEF_NUMBER = "-"
    }
}
