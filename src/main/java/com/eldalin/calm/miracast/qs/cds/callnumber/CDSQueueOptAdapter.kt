/*
 * Adapter that lists call numbers in one column, each row sized to a sixth of the list's height
 * and formatted through CDSUtils. setData replaces the contents, and singleColumnNumbers caps how
 * many rows show.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.AutoScaleTextView
import com.eldalin.calm.miracast.qs.cds.CDSUtils
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel
import android.view.View

class CDSQueueOptAdapter:RecyclerView.Adapter<CDSQueueOptAdapter.ItemViewHolder>(){
    private val data = mutableListOf<CDSOrderModel>()
    private var itemHeight = -1
    var singleColumnNumbers = MAX_SHOWN_ITEM_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The height is fixed once, from the parent at the first view creation; a 600 px parent
        // gives 100 px rows.
        if(itemHeight==-1) {  itemHeight = parent.height/ MAX_SHOWN_ITEM_COUNT}
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cds_queue_opt_item,parent,false)
        view.layoutParams.height= itemHeight
        return ItemViewHolder(view)
    }

    /**
     * With 10 orders and the default of 6, only the first 6 rows show.
     */
    override fun getItemCount(): Int =  Math.min(singleColumnNumbers,data.size)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Falls back to the numeric num when numStr is null.
        holder.tvNum.setText(CDSUtils.formatCallNum(data[position].numStr ?: data[position].num.toString()))
    }

    fun setData(data:List<CDSOrderModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    class ItemViewHolder(view : View):RecyclerView.ViewHolder(view) {
        val tvNum = itemView.findViewById<AutoScaleTextView>(R.id.tv_num)
    }

    companion object {
        private const val MAX_SHOWN_ITEM_COUNT = 6
    }
}
