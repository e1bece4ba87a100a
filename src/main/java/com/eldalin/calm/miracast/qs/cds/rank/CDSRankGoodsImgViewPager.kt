/*
 * Rotates through ranked-goods images, fed by a CDSServer listener while the view is attached.
 * Incoming CDSRankData is filtered to goods with an image and handed to the adapter. Auto-scroll
 * is a self-reposting runnable that runs only while more than one item is present. It is restarted
 * when the list changes and cancelled on detach.
 */
package com.eldalin.calm.miracast.qs.cds.rank

import android.content.Context
import android.util.AttributeSet

import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSRankData
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import com.eldalin.calm.miracast.queue.view.NoScrollViewPager

class CDSRankGoodsImgViewPager : NoScrollViewPager {

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        setAdapter(adapter)
        // A single null item shows the placeholder page until server data arrives.
        adapter.setData(listOf(null))
    }

    private val adapter = CDSRankGoodsImgAdapter()

    private val autoScrollRunnable = Runnable {
        curPageIndex++
        if (curPageIndex > adapter.count) {
            curPageIndex = 0
        }
        setCurrentItem(curPageIndex)
        // Reposting from inside the runnable keeps the rotation going every loopTime milliseconds.
        nextPage()
    }
    private var curPageIndex = 0
    private var loopTime = 5_000L

    /**
     * 判断是否是第一次进入
     */
    private var isFirstReceiveData = false

    private fun nextPage() {
        if (adapter.dataCount > 1) {
            handler?.postDelayed(autoScrollRunnable, loopTime)
        }
    }

    private fun stopAutoScroll() {
        handler?.removeCallbacks(autoScrollRunnable)
    }


    private val httpDataListener: (CDSData) -> Unit = {
        if (it is CDSRankData) {
            postDelayed({
                val goodsList = it.data.goodsList.filter { goods -> goods.image.isNullOrBlank().not() }
                loopTime = it.data.loopTime
                if (goodsList.isEmpty()) {
                    stopAutoScroll()
                    adapter.setData(listOf(null))
                } else if (adapter.data != goodsList) {
                    stopAutoScroll()
                    adapter.setData(goodsList)
                    nextPage()
                }
            }, if (isFirstReceiveData) 2_000L else 10L)
            isFirstReceiveData = true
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
}
