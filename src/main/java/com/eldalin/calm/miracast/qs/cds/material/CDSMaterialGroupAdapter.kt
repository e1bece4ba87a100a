/*
 * Feeds image pages to a ViewPager from a list of materials, reporting a near-endless page count
 * so the pager can keep moving forward while each position maps back onto the list by modulo. Each
 * page inflates an item layout. It shows a default image when the URL is blank, and otherwise
 * loads the URL with Glide and shows or hides an error layout depending on the result. setData
 * replaces the list, and because getItemPosition always answers POSITION_NONE, every page is
 * rebuilt after a change.
 */
package com.eldalin.calm.miracast.qs.cds.material

import android.annotation.SuppressLint
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.model.CDSMaterialGroupModel

class CDSMaterialGroupAdapter : PagerAdapter() {
    /**
     * Entries may be null, and a single null entry renders as the default image.
     */
    val data = mutableListOf<CDSMaterialGroupModel.CDSMaterial?>()

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    val dataCount: Int
        get() {
            return data.size
        }

    fun getItemByPosition(position: Int): CDSMaterialGroupModel.CDSMaterial? {
        return data.getOrNull(position)
    }

    override fun getCount(): Int {
        // Pages are virtual, and instantiateItem folds any position onto the real list.
        return Integer.MAX_VALUE
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With no data, no view is added, so isViewFromObject matches nothing.
        if (data.isEmpty()) {
            return Any()
        }
        // Folds the position into range, e.g. position 7 with 3 items gives 1, and a negative
        // remainder is shifted up by the list size.
        val dataPosition = if (position % data.size < 0) {
            position % data.size + data.size
        } else {
            position % data.size
        }
        val item: CDSMaterialGroupModel.CDSMaterial? = data[dataPosition]
        val view = LayoutInflater.from(container.context).inflate(R.layout.cds_item_material_image, container, false)
        container.addView(view)
        val imageView = view.findViewById<ImageView>(R.id.iv_goods_image)
        val loadErrorLayout = view.findViewById<LinearLayout>(R.id.ll_load_error)
        if (item?.url.isNullOrBlank()) {
            imageView.setImageResource(R.mipmap.cds_ic_rank_default)
        } else {
            Glide.with(container.context)
                .load(item?.url ?: "null")
                .placeholder(R.mipmap.ic_loading)
                .centerCrop()
                .listener(object : RequestListener<Any, GlideDrawable> {
                    // Returning true stops Glide from applying its own failure handling to the
                    // target, leaving the error layout as the only feedback.
                    override fun onException(e: Exception?, model: Any?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        loadErrorLayout.visibility = View.VISIBLE
                        return true
                    }

                    // Returning false lets Glide put the image into the ImageView as usual.
                    override fun onResourceReady(resource: GlideDrawable?, model: Any?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        loadErrorLayout.visibility = View.GONE
                        return false
                    }
                })
                .into(imageView)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View?)
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Copies the list into the adapter's own list, so later changes to the caller's list are not
     * seen.
     */
    fun setData(data: List<CDSMaterialGroupModel.CDSMaterial?>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
