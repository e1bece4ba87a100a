/*
 * Shows the ad carousel in a pager that the user cannot swipe, starting with one default ad image.
 * While attached, it listens to CDSServer for CDSAdData and swaps in new ad lists after a short
 * delay. Unchanged lists are skipped. Otherwise the adapter is refilled and auto-scrolling
 * restarts. Auto-scrolling is one runnable that moves to the next page and posts itself again
 * after the adapter's current playDuration.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.callnumber.render.VideoRender
import com.eldalin.calm.miracast.qs.cds.model.CDSAdData
import com.eldalin.calm.miracast.qs.cds.model.CDSAdModel
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import com.eldalin.calm.miracast.queue.view.NoScrollViewPager

class CDSAdViewPager(ctx: Context, attrs: AttributeSet) : NoScrollViewPager(ctx, attrs) {

    private val adapter: CDSAdAdapter = CDSAdAdapter()
    private var curPageIndex = 0
    /**
     * Starts false, so the first incoming list is applied after 10 ms; every later list waits 2000
     * ms.
     */
    private var isFirstReceiveData = false

    init {
        setAdapter(adapter)
        adapter.setData(listOf(CDSAdModel(resId = R.mipmap.bg_default_ad)))
    }

    //接收广告数据
    private val httpDataListener: (CDSData) -> Unit = {
        if (it is CDSAdData) setAdapterData(it)
    }

    private fun setAdapterData(data: CDSAdData) {
        postDelayed(object : Runnable {
            override fun run() {
                if (data.data.isEmpty()) {
                    stopAutoScroll()
                    adapter.setData(listOf(CDSAdModel(resId = R.mipmap.bg_default_ad)))
                } else {
                    var hasSame = false
                    // hasSame ends true only when both lists have the same size and each pair of
                    // items is equal, so identical lists leave the running carousel alone.
                    if (adapter.data.size == data.data.size) {
                        for (i in 0 until adapter.data.size) {
                            if (adapter.data[i] != data.data[i]) {
                                hasSame = false
                                break
                            }
                            hasSame = true
                        }
                    }
                    if (hasSame) {
                        return
                    }
                    // Stops the old schedule before refilling, so only the one posted by nextPage
                    // stays pending.
                    stopAutoScroll()
                    adapter.setData(data.data)
                    nextPage()
                }
            }
        }, if (isFirstReceiveData) 2000L else 10L)
        isFirstReceiveData = true
    }

    fun setVideoRender(videoRender: VideoRender) {
        adapter.videoRender = videoRender
    }

    //自动滚动广告
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            Log.e("playNextPageCurrentTime", "autoScrollRunnable:")
            val pageCount = adapter.count
            curPageIndex++
            if (curPageIndex > pageCount) {
                curPageIndex = 0
            }
            setCurrentItem(curPageIndex)
            nextPage()
        }
    }

    private fun nextPage() {
        // A single ad, such as the default image, is never auto-scrolled.
        if (adapter.data.size <= 1) {
            return
        }
        // The view has no handler until it is attached; onAttachedToWindow calls nextPage again to
        // start the schedule then.
        if (handler != null) {
            // Clears any pending scroll first, so repeated calls keep just one runnable queued.
            handler.removeCallbacks(autoScrollRunnable)
            val delay = adapter.playDuration
            handler.postDelayed(autoScrollRunnable, delay)
        }
    }

    private fun stopAutoScroll() {
        handler?.removeCallbacks(autoScrollRunnable)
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
