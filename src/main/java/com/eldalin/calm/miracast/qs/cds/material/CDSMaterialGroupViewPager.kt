/*
 * Runs a self-scrolling carousel of material images. It listens to CDSServer for material group
 * data, keeps the entries with a non-blank URL, and hands them to the adapter. A handler-posted
 * runnable moves one page every loopTime milliseconds and reschedules itself through nextPage. The
 * loop starts on attach or when new data arrives, and stops on detach or before the data is
 * replaced.
 */
package com.eldalin.calm.miracast.qs.cds.material

import android.content.Context
import android.util.AttributeSet
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSMaterialGroupData
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import com.eldalin.calm.miracast.queue.view.NoScrollViewPager

class CDSMaterialGroupViewPager(ctx: Context, attrs: AttributeSet)
    : NoScrollViewPager(ctx, attrs) {
    private var curPageIndex = 0
    /**
     * Becomes true after the first delivery, so the first update applies after 10 ms and later
     * ones after 2000 ms.
     */
    private var isFirstReceiveData = false
    private val adapter = CDSMaterialGroupAdapter()

    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            val pageCount = adapter.count
            // Goes back to page 0 only once the index passes the adapter count.
            curPageIndex++
            if (curPageIndex > pageCount) {
                curPageIndex = 0
            }
            setCurrentItem(curPageIndex)
            nextPage()
        }
    }

    private var loopTime = 10000L

    init {
        setAdapter(adapter)
        // A single null item shows the default image until real data arrives.
        adapter.setData(mutableListOf(null))
    }

    private val httpDataListener: (CDSData) -> Unit = { data ->
        if (data is CDSMaterialGroupData) {
            postDelayed({
                val materialList = data.data.materialList?.filter { !it.url.isNullOrBlank() }
                loopTime = data.data.loopTime
                // loopTime is still updated when the list itself is null.
                if (materialList == null) {
                    return@postDelayed
                }
                if (materialList.isEmpty()) {
                    //取消轮训
                    stopAutoScroll()
                    adapter.setData(mutableListOf(null))
                } else if (adapter.data != materialList) {
                    // Clears any pending tick first, so only one scroll loop is ever queued.
                    stopAutoScroll()
                    adapter.setData(materialList)
                    nextPage()
                }
            }, if (isFirstReceiveData) 2000L else 10L)
            isFirstReceiveData = true
        }
    }

    internal fun nextPage() {
        // A single page never scrolls.
        if (adapter.dataCount > 1) {
            // handler is null while the view is detached, so nothing is scheduled then.
            handler?.postDelayed(autoScrollRunnable, loopTime)
        }
    }

    override fun onAttachedToWindow() {
        nextPage()
        CDSServer.getInstance().registerListener(httpDataListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        CDSServer.getInstance().unregisterListener(httpDataListener)
        super.onDetachedFromWindow()
    }

    internal fun stopAutoScroll() {
        handler?.removeCallbacks(autoScrollRunnable)
    }
}
