/*
 * Feeds ad pages to a pager, either as an endless carousel of images or, once any item is a video
 * with a URL, as a finite list whose video pages are drawn by the attached VideoRender. setData
 * picks the mode and forces every page to rebuild. instantiateItem maps each pager position back
 * onto the data list and fills the page from a resource, a placeholder or a Glide load. While
 * loading, the Glide listener rewrites playDuration, which the owning pager reads to time the next
 * page. Video pages are tracked so that destroyItem can hand them back to the renderer.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.support.v4.view.PagerAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.callnumber.render.VideoRender
import com.eldalin.calm.miracast.qs.cds.model.CDSAdModel

class CDSAdAdapter() : PagerAdapter() {

    //数据源
    val data = mutableListOf<CDSAdModel>()
    //是否为视频播放模式
    private var videoMode = false
    //缓存特殊item
    private val videoViews = mutableListOf<View>()
    //视屏播放器
    var videoRender: VideoRender? = null

    //当前轮播的时间
    private val defaultPlayDuration = 5000L
    /**
     * Shared by all pages: whichever image load finished last sets it, and the pager reads it when
     * scheduling the next scroll.
     */
    var playDuration: Long = defaultPlayDuration

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return when (videoMode) {
            // In image mode the count is effectively endless, and positions wrap through the
            // modulo in instantiateItem.
            false -> Integer.MAX_VALUE
            true -> data.size
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.cds_queue_ad_page_item, container, false)

        val ivAdImage: ImageView = view.findViewById(R.id.iv_ad)

        // With no data the inflated page is dropped and a bare object is returned, so nothing is
        // added to the container.
        if (data.isEmpty()) {
            return Any()
        }
        // Wraps the pager position onto the list, e.g. position 7 with 3 items gives page 1; the
        // next step lifts a negative remainder back into range.
        var pos = position % data.size
        if (pos < 0) {
            pos += data.size
        }
        container.addView(view)
        val item = data[pos]

        // Video items skip the image path and are remembered, so destroyItem can release them
        // through the renderer.
        if (item.isVideo && !item.imageUrl.isNullOrEmpty()) {
            videoRender?.createView(view, item.imageUrl)
            videoViews.add(view)
            return view
        }
        if (item.resId != null) {
            ivAdImage.setImageResource(item.resId!!)
        } else if (item.imageUrl.isNullOrBlank()) {
            ivAdImage.setImageResource(R.mipmap.cds_ic_image_placeholder)
        } else {
            Glide.with(container.context).load(item.imageUrl).centerCrop()
                    .placeholder(R.mipmap.cds_ic_image_placeholder)
                    .listener(object : RequestListener<Any?, GlideDrawable> {
                        override fun onException(e: java.lang.Exception?, model: Any?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                            ivAdImage.setImageResource(R.mipmap.cds_ic_image_placeholder)
                            playDuration = defaultPlayDuration
                            // Returning true tells Glide the failure is handled, so the
                            // placeholder set here stays on screen.
                            return true
                        }

                        override fun onResourceReady(resource: GlideDrawable?, model: Any?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            var delay = 0L
                            if (resource is GifDrawable) {
                                val gifDecoder = resource.decoder
                                // Sums the GIF's frame delays into one full play-through, e.g. 40
                                // frames of 100 ms give 4000 ms.
                                for (i in 0 until gifDecoder.frameCount) {
                                    delay += resource.decoder.getDelay(i)
                                }
                            }
                            Log.e("playNextPageCurrentTime", "playDuration:" + delay)
                            // Never shorter than the default, so the 4000 ms GIF still shows for
                            // 5000 ms, while an 8000 ms GIF gets 8000 ms.
                            playDuration = Math.max(delay, defaultPlayDuration)
                            return false
                        }
                    })
                    .into(ivAdImage)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as? View
        container.removeView(view)
        if (view != null && videoViews.contains(view)) {
            videoViews.remove(view)
            videoRender?.destroyView(view)
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather
        // than keep stale ones.
        return PagerAdapter.POSITION_NONE
    }

    //must call setData() when needer
    fun setData(data: List<CDSAdModel>) {
        this.data.clear()
        this.data.addAll(data)
        // Video mode is on as soon as one item is a video with a non-empty URL; this changes
        // getCount from endless to data.size.
        videoMode = false
        for (item in data) {
            if (item.isVideo && !item.imageUrl.isNullOrEmpty()) {
                videoMode = true
                break
            }
        }
        notifyDataSetChanged()
    }

}
