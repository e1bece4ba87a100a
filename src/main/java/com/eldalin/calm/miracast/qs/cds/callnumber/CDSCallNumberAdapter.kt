/*
 * Splits the order list into pager pages of 6 orders in one column or 12 in two columns, and lets
 * the pager cycle them without end. setData stores the orders and works out the page size and the
 * number of pages in one loop. instantiateItem wraps the pager position into that loop and slices
 * out the matching orders. It shows them in a RecyclerView that is reused once it has left its
 * parent.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel

class CDSCallNumberAdapter : PagerAdapter() {

    //数据源
    private val sourceData = mutableListOf<CDSOrderModel>()
    //每页展示的条数
    private val singlePageSize = 6
    private val doublePageSize = 12
    //queue轮播总页码
    var oneLoopPageSize = 1
    //当前页最大条数
    private var currentOnePageSize = singlePageSize
    //是否展示二列
    private var isShowSecondColumn = false

    //数据适配器
    private val numberAdapter = CDSQueueOptAdapter()

    fun isShowSecondColumn(): Boolean {
        return isShowSecondColumn
    }

    /**
     * Grows as needed; a view is reused only after destroyItem has taken it out of the container,
     * which clears its parent.
     */
    private val cacheView = mutableListOf<RecyclerView>()

    fun setShowSecondColumn(showSecondColumn: Boolean) {
        isShowSecondColumn = showSecondColumn
        if (isShowSecondColumn) {
            numberAdapter.singleColumnNumbers = doublePageSize
        } else {
            numberAdapter.singleColumnNumbers = singlePageSize
        }
        // Only the column count is switched here; currentOnePageSize and oneLoopPageSize follow
        // the new mode after the next setData call.
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: RecyclerView? = null
        for (v in cacheView) {
            if (v.parent == null) {
                view = v
                break
            }
        }
        if (view == null) {
            view = RecyclerView(container.context)
            cacheView.add(view)
        }
        val v = view
        // This check must come before the modulo below: with no orders oneLoopPageSize is 0, and
        // the modulo would divide by zero.
        if (sourceData.isEmpty()) {
            return Any()
        }
        val pos = position % oneLoopPageSize

        if (isShowSecondColumn) {
            v.layoutManager = GridLayoutManager(container.context, 2)
        } else {
            v.layoutManager = GridLayoutManager(container.context, 1)
        }

        val begin: Int
        val end: Int
        if (pos != oneLoopPageSize) {
            // Slices orders by page, e.g. 14 orders in one column give 3 pages, and page 2 takes
            // indices 12 to 18, which the clamp below cuts to 12 to 14.
            begin = pos * currentOnePageSize
            end = (pos + 1) * currentOnePageSize
        } else { //每次轮播到最后
            begin = (oneLoopPageSize - 1) * currentOnePageSize
            end = sourceData.size
        }
        val queue = sourceData.subList(Math.max(0, begin),
                Math.min(end, sourceData.size))
        // Each page gets its own adapter, with numberAdapter's column count, so the pages beside
        // it keep their own orders.
        val pageAdapter = CDSQueueOptAdapter()
        pageAdapter.singleColumnNumbers = numberAdapter.singleColumnNumbers
        pageAdapter.setData(queue)
        v.adapter = pageAdapter
        container.addView(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as? View
        container.removeView(view)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    //must call setData() when needer
    fun setData(fromOutData: List<CDSOrderModel>) {
        sourceData.clear()
        sourceData.addAll(fromOutData)
        if (isShowSecondColumn) {
            currentOnePageSize = doublePageSize
            // Rounds up so a part-filled last page still counts, e.g. 25 orders over 12 per page
            // give 2 + 1 = 3 pages.
            oneLoopPageSize = sourceData.size / doublePageSize + if (sourceData.size % doublePageSize > 0) 1 else 0
        } else {
            currentOnePageSize = singlePageSize
            oneLoopPageSize = sourceData.size / singlePageSize + if (sourceData.size % singlePageSize > 0) 1 else 0
        }

        notifyDataSetChanged()
    }
}
