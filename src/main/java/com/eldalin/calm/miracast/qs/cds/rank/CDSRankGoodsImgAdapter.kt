/*
 * Serves ranked-goods pages to a ViewPager, wrapping a real list into an effectively endless page
 * count. setData replaces the list and notifies the pager. Every item reports POSITION_NONE, so
 * the pager rebuilds each page through instantiateItem. That method maps the position back onto
 * the list, inflates a card, fills name and price and loads the image with Glide. A null entry
 * renders a placeholder card with its name and info group hidden.
 */
package com.eldalin.calm.miracast.qs.cds.rank

import android.annotation.SuppressLint
import android.support.v4.view.PagerAdapter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.format
import com.eldalin.calm.miracast.qs.cds.model.CDSRankModel
import com.eldalin.calm.miracast.util.OSUtils

@SuppressLint("SetTextI18n")
class CDSRankGoodsImgAdapter : PagerAdapter() {

    val data: MutableList<CDSRankModel.Goods?> = mutableListOf()
    val dataCount: Int
        get() = data.size

    fun getItemByPosition(position: Int): CDSRankModel.Goods? = data.getOrNull(position)

    fun setData(data: List<CDSRankModel.Goods?>) {
        this.data.run {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Reporting Integer.MAX_VALUE pages lets the pager keep scrolling forward; instantiateItem
     * folds each position back onto the real list.
     */
    override fun getCount() = Integer.MAX_VALUE
    override fun isViewFromObject(view: View, obj: Any) = view == obj
    /**
     * POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged, so
     * setData shows the new goods at once.
     */
    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView((obj as? View))

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With no data no view is added, and the bare object returned never matches a view in
        // isViewFromObject.
        if (data.isEmpty()) return Any()
        // Wraps the position onto the list: with 3 items, position 7 gives 1, and a negative
        // remainder such as -2 becomes 1.
        val pos = (position % data.size).run { if (this < 0) this + data.size else this }
        val item = data[pos]
        val view: View = LayoutInflater.from(container.context).inflate(R.layout.cds_item_rank_goods_image, container, false)
        container.addView(view)
        val ivGoodsImg = view.findViewById<ImageView>(R.id.iv_goods_image)
        val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_name)
        tvGoodsName.text = item?.name ?: ""
        tvGoodsName.visibility = if (item == null) View.GONE else View.VISIBLE
        val tvGoodsPrice = view.findViewById<TextView>(R.id.tv_goods_price)
        val priceStringResId: Int = if (item?.hasRangePrice == true) R.string.cds_rank_goods_range_price else R.string.cds_rank_goods_price
        val priceText = tvGoodsPrice.context.getString(priceStringResId, item?.price.format())
        tvGoodsPrice.text = SpannableStringBuilder(priceText).apply {
            // first character at 16dp
            val tagSize = OSUtils.dip2px(tvGoodsPrice.context, 16f)
            // The span covers index 0 to 1, so the formatted price text must be at least one
            // character long.
            setSpan(AbsoluteSizeSpan(tagSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // range prices also get the last character at 16dp
            if (item?.hasRangePrice == true) {
                setSpan(AbsoluteSizeSpan(tagSize), priceText.length - 1, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val groupGoodsInfo = view.findViewById<View>(R.id.group_goods_info)
        groupGoodsInfo.visibility = if (item == null) View.GONE else View.VISIBLE
        // Blank or missing image URLs, including the null placeholder item, show the default rank
        // picture and skip Glide.
        if (item?.image.isNullOrBlank()) {
            ivGoodsImg.setImageResource(R.mipmap.cds_ic_rank_default)
            return view
        }
        Glide.with(container.context).load(item?.image ?: "null").centerCrop()
                .listener(object : RequestListener<Any, GlideDrawable> {
                    override fun onException(e: Exception?, model: Any?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        // Returning true marks the failure as handled, so the placeholder set here
                        // is what stays shown.
                        ivGoodsImg.setImageResource(R.mipmap.cds_ic_image_placeholder)
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into the ImageView
                    // itself.
                    override fun onResourceReady(resource: GlideDrawable?, model: Any?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean) = false
                }).into(ivGoodsImg)
        return view
    }
}
