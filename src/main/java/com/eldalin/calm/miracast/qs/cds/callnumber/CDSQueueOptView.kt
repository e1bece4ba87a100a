/*
 * Shows a queue board with a current call number and two paged lists of order numbers, one per
 * ViewPager, each with a count caption. While the view is attached, it listens to the CDSServer
 * singleton. Order batches refresh the call number, both adapters and their counts. Display-rule
 * objects set the call number colour, whether the cooking section is visible, and whether both
 * adapters use a second column. A self-rescheduling runnable advances each pager every 5 seconds,
 * and detaching unregisters the listener and cancels that runnable.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel
import com.eldalin.calm.miracast.qs.cds.model.CDSScreenShowRule
import com.eldalin.calm.miracast.qs.cds.server.CDSServer

/**
 * The only constructor takes an AttributeSet, so the view is built from layout XML rather than
 * plain code.
 */
class CDSQueueOptView(ctx: Context, attrs: AttributeSet): LinearLayout(ctx,attrs) {

    private val tvCurCallNumber: TextView
    private lateinit var llWaitTakeMeal: RelativeLayout
    private lateinit var tvCookingNumbers: TextView
    private lateinit var tvWaitTakeMealNumber: TextView

    private lateinit var cookingPageAdapter: CDSCallNumberAdapter
    private lateinit var waitPageAdapter: CDSCallNumberAdapter
    private lateinit var vpCookingDataList: ViewPager
    private lateinit var vpWaitDataList: ViewPager
    private lateinit var llCookingNumber: RelativeLayout

    /**
     * Holds the number last written to tvCurCallNumber; DEF_NUMBER means no number is being
     * called.
     */
    private var curCallNumber = DEF_NUMBER
    private var cookingCurPageIndex = 0
    private var waitCurPageIndex = 0
    /**
     * Starts false and is set true after the first order batch is scheduled, which is what chooses
     * the posting delay below.
     */
    private var isFirstReceiveData = false

    init {
        View.inflate(context,R.layout.cds_queue_opt_layout,this)
        tvCurCallNumber = findViewById(R.id.tv_current_num_content)
        vpCookingDataList = findViewById(R.id.rv_cooking)
        vpWaitDataList = findViewById(R.id.rv_wait_retrive_list)
        llWaitTakeMeal = findViewById(R.id.ll_cds_take_meal)
        llCookingNumber = findViewById(R.id.ll_cooking)
        tvCookingNumbers = findViewById(R.id.tv_cooking)
        tvWaitTakeMealNumber = findViewById(R.id.tv_wait_ret_numbers)
        initAdapter()
    }

    /**
     * Removing the pending runnable before posting keeps at most one scroll queued, so each call
     * restarts the 5-second countdown instead of adding another timer.
     */
    private fun playNextPage() {
        removeCallbacks(autoScrollRunnable)
        postDelayed(autoScrollRunnable,5000)
    }

    private fun initAdapter() {
        cookingPageAdapter = CDSCallNumberAdapter()
        waitPageAdapter = CDSCallNumberAdapter()
        vpCookingDataList.adapter = cookingPageAdapter
        vpWaitDataList.adapter = waitPageAdapter
    }

    /**
     * Dispatches on the runtime type of the pushed data; any CDSData type other than the two
     * handled here is ignored.
     */
    private val httpDataListener = { data: CDSData ->
        when (data) {
            is CDSOrderData -> {
                // the very first batch is shown almost at once, later ones after a pause
                this.postDelayed({
                    updateCurCallNumber(data.data,data.curCallNumber)
                    parseData(data.data,data.waitOrder)
                },if (isFirstReceiveData) 2000L else 10L)
                isFirstReceiveData = true
            }
            is CDSScreenShowRule -> {
                data.callMainColor?.let {
                    tvCurCallNumber.setTextColor(Color.parseColor(it))
                }
                // Any value other than exactly "ON", including null, hides the cooking section.
                if (data.makeListShow == "ON") {
                    llCookingNumber.visibility = View.VISIBLE
                    vpCookingDataList.visibility = View.VISIBLE
                }else{
                    llCookingNumber.visibility = View.GONE
                    vpCookingDataList.visibility = View.GONE
                }
                // Only a maximum of exactly 12 per screen turns on the second column; every other
                // value turns it off for both adapters.
                when (data.singleScreenMaxNum) {
                    12 -> {
                        cookingPageAdapter.setShowSecondColumn(true)
                        waitPageAdapter.setShowSecondColumn(true)
                    }
                    else -> {
                        cookingPageAdapter.setShowSecondColumn(false)
                        waitPageAdapter.setShowSecondColumn(false)
                    }
                }
            }
        }
    }

    private val autoScrollRunnable = Runnable {
        // When neither adapter reports more than one page per loop, the runnable does not
        // reschedule itself. Paging then restarts only through parseData or onAttachedToWindow.
        if (cookingPageAdapter.oneLoopPageSize > 1 || waitPageAdapter.oneLoopPageSize > 1) {
            val curTotalLoopPageSize = cookingPageAdapter.count
            val cookingTotalPageSize = cookingPageAdapter.count
            val waitTotalPageSize = waitPageAdapter.count
            if (cookingTotalPageSize > curTotalLoopPageSize) cookingCurPageIndex = 0
            if (waitTotalPageSize > curTotalLoopPageSize) waitCurPageIndex = 0
            if (cookingPageAdapter.oneLoopPageSize > 1) {
                cookingCurPageIndex++
                vpCookingDataList.currentItem = cookingCurPageIndex
            }
            if (waitPageAdapter.oneLoopPageSize > 1) {
                waitCurPageIndex++
                vpWaitDataList.currentItem = waitCurPageIndex
            }
            playNextPage()
        }
    }

    /**
     * A non-blank server number always replaces the shown one. Otherwise the previous number is
     * kept only while some order still has it as numStr. For example, if "A12" is shown and a
     * batch arrives with no call number and no "A12" entry, the display falls back to "-".
     */
    private fun updateCurCallNumber(orderData: List<CDSOrderModel>,callNumber: String?) {
        if (!callNumber.isNullOrBlank()) {
            curCallNumber = callNumber
        } else if (curCallNumber != DEF_NUMBER) {
            if (orderData.none { it.numStr == curCallNumber }) curCallNumber = DEF_NUMBER
        }
        tvCurCallNumber.text = curCallNumber
    }

    private fun parseData(waitingData: List<CDSOrderModel>,cookingData: List<CDSOrderModel>) {
        cookingPageAdapter.setData(cookingData)
        // The caption shows the size of the whole list, not just the visible page.
        tvCookingNumbers.text = context.getString(R.string.number_of_call,cookingData.size.toString())
        waitPageAdapter.setData(waitingData)
        tvWaitTakeMealNumber.text = context.getString(R.string.number_of_call,waitingData.size.toString())
        playNextPage()
    }

    override fun onAttachedToWindow() {
        // Registering here and unregistering in onDetachedFromWindow limits server callbacks to
        // the time the view is on screen.
        CDSServer.getInstance().registerListener(httpDataListener)
        playNextPage()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        CDSServer.getInstance().unregisterListener(httpDataListener)
        // Cancelling the runnable here stops it from reposting itself after the view leaves the
        // window.
        removeCallbacks(autoScrollRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Placeholder text shown when there is no current call number.
         */
        private const val DEF_NUMBER = "-"
    }

}
