/*
 * Feeds ranked goods to a RecyclerView and sizes each row so that eight rows fill the list's
 * height. setData replaces the whole list and rebinds every row. Each row gets a rank badge or a
 * printed rank number, a bold, selected name, and a price whose first character (and last one, for
 * range prices) is drawn at 16dp.
 */
package com.eldalin.calm.miracast.qs.cds.rank

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.format
import com.eldalin.calm.miracast.qs.cds.withBold
import com.eldalin.calm.miracast.qs.cds.model.CDSRankModel
import com.eldalin.calm.miracast.util.OSUtils

class CDSRankGoodsAdapter : RecyclerView.Adapter<CDSRankGoodsAdapter.ItemViewHolder>() {

    companion object{
        /**
         * Rows per visible list height; an 800 px list gives rows 100 px high.
         */
        private const val MAX_SHOWN_ITEM_COUNT = 8
    }

    /**
     * Badge images for the first three ranks; later positions fall back to a printed number.
     */
    private val rankFlag = arrayOf(
        R.mipmap.cds_ic_rank_number_one,
        R.mipmap.cds_ic_rank_number_two,
        R.mipmap.cds_ic_rank_number_three
    )

    private val dataList: MutableList<CDSRankModel.Goods> = mutableListOf()

    /**
     * Row height in pixels, computed once from the first parent; -1 means it has not been set yet.
     */
    private var itemHeight: Int = -1

    val data: List<CDSRankModel.Goods>
        get() = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (itemHeight == -1) {
            // Integer division, so a 900 px parent gives 112 px rows.
            itemHeight = parent.height / MAX_SHOWN_ITEM_COUNT
        }
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.cds_item_rank_goods_list,
                parent,
                false
            )
        view.layoutParams.height = itemHeight
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Each position is its own view type, so a recycled holder is only reused for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = dataList[position]
        // Positions 0 to 2 get a badge; getOrNull returns null from position 3 on.
        val rankRes: Int? = rankFlag.getOrNull(position)
        if (rankRes != null) {
            holder.ivRankFlag.visibility = View.VISIBLE
            holder.ivRankFlag.setImageResource(rankRes)
            holder.tvRankName.withBold().text = ""
        } else {
            holder.ivRankFlag.visibility = View.GONE
            // Ranks are shown one-based, so position 3 prints 4.
            holder.tvRankName.text = (position + 1).toString()
        }
        holder.tvGoodsName.withBold().apply { text = item.name;isSelected =true }
        val priceStr = holder.itemView.context.getString(
            if (item.hasRangePrice == true) R.string.cds_rank_goods_range_price else R.string.cds_rank_goods_price,
            item.price.format()
        )
        // The first character is set to 16dp; for range prices, the last character is too.
        holder.tvGoodsPrice.text = SpannableStringBuilder(priceStr).also {
            it.setSpan(
                AbsoluteSizeSpan(OSUtils.dip2px(holder.itemView.context, 16f)),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (item.hasRangePrice == true) {
                it.setSpan(
                    AbsoluteSizeSpan(OSUtils.dip2px(holder.itemView.context, 16f)),
                    priceStr.length - 1,
                    priceStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter;
     * every row is then rebound.
     */
    fun setData(data: List<CDSRankModel.Goods>) {
        this.dataList.clear()
        this.dataList.addAll(data)
        notifyDataSetChanged()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivRankFlag: ImageView = itemView.findViewById(R.id.iv_goods_rank_flag)
        val tvRankName: TextView = itemView.findViewById(R.id.tv_goods_rank_name)
        val tvGoodsName: TextView = itemView.findViewById(R.id.tv_goods_name)
        val tvGoodsPrice: TextView = itemView.findViewById(R.id.tv_goods_price)
    }

}
