/*
 * Shows the ranking title and the full goods list in a RecyclerView. Both are refreshed whenever
 * the listener registered with CDSServer receives CDSRankData while the view is attached. scrollTo
 * lets callers bring a given goods entry into view.
 */
package com.eldalin.calm.miracast.qs.cds.rank

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.TextView

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSRankData
import com.eldalin.calm.miracast.qs.cds.model.CDSRankModel
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import com.eldalin.calm.miracast.qs.cds.withBold

class CDSRankGoodsListView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var rvList: RecyclerView
    /**
     * Created on first access, which happens in init when it is attached to the RecyclerView.
     */
    private val adapter by lazy { CDSRankGoodsAdapter() }

    init {
        inflate(context, R.layout.cds_particle_rank_goods_list, this)
        rvList = findViewById<RecyclerView>(R.id.rv_goods_list).apply {
            setAdapter(this@CDSRankGoodsListView.adapter)
        }
    }

    /**
     * 判断是否是第一次进入
     */
    private var isFirstReceiveData = false

    private val httpDataListener: (CDSData) -> Unit = {
        if (it is CDSRankData) {
            postDelayed({
                val data = it.data
                findViewById<TextView>(R.id.tv_rank_name).withBold().text = data.name
                adapter.setData(data.goodsList)
            }, if (isFirstReceiveData) 2_000L else 10L)
            isFirstReceiveData = true
        }
    }

    override fun onAttachedToWindow() {
        CDSServer.getInstance().registerListener(httpDataListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        CDSServer.getInstance().unregisterListener(httpDataListener)
        super.onDetachedFromWindow()
    }

    fun scrollTo(item: CDSRankModel.Goods?) {
        try {
            // Iterates over a copy of the adapter's list and scrolls to the first entry equal to
            // item; if none matches, nothing moves.
            adapter.data.toList().forEachIndexed { index, goods ->
                if (goods == item) {
                    rvList.scrollToPosition(index)
                    return
                }
            }
        } catch (e: Exception) {
            // On any failure the list falls back to its top, provided it has items.
            if (adapter.itemCount > 0) {
                rvList.scrollToPosition(0)
            }
        }
    }
}
