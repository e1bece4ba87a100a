/*
 * Contract for renderers that build a video view inside a parent, control its playback and tear it
 * down.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber.render

import android.view.View

/**
 * 创建视频渲染器
 *
 */
interface VideoRender {
    /**
     * 创建渲染view
     */
    fun createView(parent: View, url: String?)

    fun startPlay()

    fun pause()

    /**
     * 销毁渲染view
     */
    fun destroyView(view: View?)
}
