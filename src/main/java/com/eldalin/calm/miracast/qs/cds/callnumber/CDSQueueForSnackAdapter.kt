/*
 * Canteen call-number adapter that lays out eight rows per list height and shows each order's
 * formatted number. setData swaps in a new list and refreshes everything. onCreateViewHolder fixes
 * each row's height from the parent's first measured height.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSUtils
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel

/**
 * 饭堂叫号适配器
 */
class CDSQueueForSnackAdapter : RecyclerView.Adapter<CDSQueueForSnackAdapter.ItemViewHolder>() {
    private val data = ArrayList<CDSOrderModel>()
    /**
     * -1 means unmeasured; after the first holder is created, this value never changes again.
     */
    private var itemHeight = -1

    companion object {

        private const val MAX_SHOWN_ITEM_COUNT = 8
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        if (itemHeight == -1) {
            // Integer division by eight: an 800 px parent gives 100 px rows, and 807 px still
            // gives 100.
            itemHeight = parent.height.div(MAX_SHOWN_ITEM_COUNT)
        }
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.cds_queue_for_snack_item, parent, false)
        itemView.layoutParams.height = itemHeight
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        with(holder) {
            with(data[position]) {
                // No color or bold is set here, so text styling comes from the item layout; numStr
                // wins over the numeric value.
                tvNum.text=CDSUtils.formatCallNum(numStr ?: num.toString())

            }
        }
    }

    fun setData(datas:List<CDSOrderModel>){
        // Clearing first makes this a full replacement rather than an append; an empty list leaves
        // the view with no rows.
        data.clear()
        data.addAll(datas)
        this.notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNum:TextView=itemView.findViewById(R.id.tv_num)
    }
}
