/*
 * RecyclerView adapter that shows call numbers in colored bold text, with rows sized so that seven
 * fill the list's height. setData replaces the whole list and triggers a full refresh. Rows are
 * then created at the fixed height and bound to formatted numbers.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSUtils
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel

import android.view.View

class CDSQueueAdapter(private val textColor: Int) : RecyclerView.Adapter<CDSQueueAdapter.ItemViewHolder>() {
    private val data = ArrayList<CDSOrderModel>()
    /**
     * -1 marks "not yet measured"; any other value, even 0, is kept from then on.
     */
    private var itemHeight = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (itemHeight == -1) {
            // Measured once, from the first holder creation: a 700 px parent gives 100 px rows,
            // and 705 px also gives 100 because integer division truncates.
            itemHeight = parent.height / MAX_SHOWN_ITEM_COUNT
        }
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cds_queue, parent, false)

        itemView.layoutParams.height = itemHeight

        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        with(holder) {
            // Bold and color are reapplied on every bind because recycled holders may arrive in
            // any state.
            tvNum.paint.isFakeBoldText = true
            tvNum.setTextColor(textColor)
            with(data[position]) {
                // Uses numStr when present, otherwise the numeric value as text, before
                // formatting.
                tvNum.text = CDSUtils.formatCallNum(numStr ?: num.toString())

            }
        }
    }

    fun setData(data: List<CDSOrderModel>) {
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNum: TextView = itemView.findViewById(R.id.tv_num)
    }

    companion object {
        private const val MAX_SHOWN_ITEM_COUNT = 7
    }
}
