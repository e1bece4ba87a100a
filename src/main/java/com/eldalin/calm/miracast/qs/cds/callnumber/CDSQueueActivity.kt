/*
 * Call-number screen that picks one of two layouts from an intent extra and reacts to data pushed
 * by the CDSServer singleton. A registered listener speaks call numbers through the Baidu TTS
 * helper and, on screen-rule messages, switches between the two call-number views and swaps the
 * left/right order of the option view and the ad pager. The overridden setContentView attaches a
 * video render to the ad pager. onResume and onPause start and pause that render. onDestroy
 * unregisters the same listener instance.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View

import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.BaiduTTSHelper
import com.eldalin.calm.miracast.qs.cds.CDSBaseActivity
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.callnumber.render.ActivityVideoRender
import com.eldalin.calm.miracast.qs.cds.model.CDSCallNumberData
import com.eldalin.calm.miracast.qs.cds.model.CDSScreenShowRule
import com.eldalin.calm.miracast.qs.cds.server.CDSServer

/**
 * 叫号屏
 */
class CDSQueueActivity : CDSBaseActivity() {

    /**
     * Stays null when the snack layout is used, so the safe calls in onResume and onPause do
     * nothing there.
     */
    private var videoRender: ActivityVideoRender? = null

    private lateinit var callNumberView: CDSQueueView

    private lateinit var viewPager: CDSAdViewPager

    // 这里获取百度的TTS实例
    private val baiduTTS = BaiduTTSHelper.getTTSInstance()

    private var cdsQueueOpt:CDSQueueOptView? = null
    private lateinit var cdsqueueConstraint:ConstraintLayout

    /**
     * Kept as a field because onDestroy must pass the exact lambda instance that onCreate
     * registered.
     */
    private lateinit var httpDataListener: (data: CDSData) -> Unit

    /**
     * For either queue layout, the ad pager is looked up right after inflation and gets a fresh
     * video render; the snack layout gets none.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (layoutResID == R.layout.cds_activity_cds_queue || layoutResID == R.layout.cds_activity_cds_queue_right){
            val pager: CDSAdViewPager = this.findViewById(R.id.vp_ad)
            videoRender = ActivityVideoRender(this)
            pager.setVideoRender(videoRender!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // A missing extra defaults to true; the lateinit views below are assigned only in this
        // branch.
        if (intent.getBooleanExtra("IS_DRINK_PANEL", true)) {
            setContentView(R.layout.cds_activity_cds_queue)
            viewPager = findViewById(R.id.vp_ad)
            callNumberView = findViewById(R.id.cl_take_meal)
            cdsqueueConstraint = findViewById(R.id.cds_queue_constraintlayout)

            cdsQueueOpt = findViewById(R.id.cl_take_meal_opt)
        } else {
            setContentView(R.layout.cds_activity_cds_queue_for_snack_layout)
        }

        httpDataListener = { data: CDSData ->
            if (data is CDSCallNumberData){

                try {
                    val callNumber = data.data
                    // Prefers the text form of the number and falls back to the plain number for
                    // the default phrase.
                    val callNumStr = callNumber.callNumStr ?: callNumber.callNum
                    val speakTimes = callNumber.speakTimes

                    // With no repeat count, the default string template is spoken once with the
                    // number; otherwise speakContent is spoken instead.
                    if (null == speakTimes) {
                        val speakWord = MainApplication.getInstance().getString(R.string.kds_voice_text_default).replace("X", callNumStr.orEmpty())
                        baiduTTS.speak(speakWord, callNumber.voiceType, callNumber.voiceSpeed)
                    } else {
                        // The count is clamped to at least one: speakTimes 3 gives the range 0..2
                        // and three speak calls, while 0 or -2 gives 0..0 and one call.
                        for (count in 0..(Math.max(1,speakTimes)-1)){
                            baiduTTS.speak(callNumber.speakContent,callNumber.voiceType,callNumber.voiceSpeed)
                        }
                    }


                }catch (e:Exception){
                    e.printStackTrace()
                }
            }else if (data is CDSScreenShowRule){
                // Copied to a local val so the mutable nullable field can be smart-cast; in the
                // snack layout it stays null and the rule is ignored.
                val queueOpt = cdsQueueOpt
                if (queueOpt != null){
                    if (data.showRule){
                        if (queueOpt.visibility != View.VISIBLE) {
                            // INVISIBLE keeps the hidden view's space in the layout, while the
                            // opposite branch removes the option view entirely with GONE.
                            callNumberView.visibility = View.INVISIBLE
                            queueOpt.visibility = View.VISIBLE
                        }
                        //根据显示位置调整左右布局
                        val cset = ConstraintSet()
                        // The clone copies the current constraints so that only the horizontal
                        // links below change; nothing takes effect until applyTo.
                        cset.clone(cdsqueueConstraint)

                        // "RIGHT" puts the option view against the parent start and the ad pager
                        // against the end; any other value, null included, mirrors this.
                        if("RIGHT" == data.displayPosition) {
                            cset.connect(R.id.cl_take_meal_opt, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            cset.connect(R.id.cl_take_meal_opt, ConstraintSet.END, R.id.vp_ad, ConstraintSet.START)

                            cset.connect(R.id.vp_ad, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                            cset.connect(R.id.vp_ad, ConstraintSet.START, R.id.cl_take_meal_opt, ConstraintSet.END)

                        } else {
                            cset.connect(R.id.vp_ad, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            cset.connect(R.id.vp_ad, ConstraintSet.END, R.id.cl_take_meal_opt, ConstraintSet.START)

                            cset.connect(R.id.cl_take_meal_opt, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                            cset.connect(R.id.cl_take_meal_opt, ConstraintSet.START, R.id.vp_ad, ConstraintSet.END)
                        }
                        cset.applyTo(cdsqueueConstraint)

                    }else{
                        callNumberView.visibility = View.VISIBLE
                        queueOpt.visibility = View.GONE
                    }
                }

            }
        }.apply {
            // Inside apply, this is the lambda itself, so the registered instance is the one
            // stored in httpDataListener.
            CDSServer.getInstance().registerListener(this)
        }

    }

    override fun onResume() {
        super.onResume()
        videoRender?.startPlay()
    }

    override fun onPause() {
        super.onPause()
        videoRender?.pause()
    }

    override fun onDestroy() {
         // Unregistered before super.onDestroy so the server singleton stops delivering data to
         // this finished activity.
         CDSServer.getInstance().unregisterListener(httpDataListener)
        super.onDestroy()
    }

    /**
     * Closes the screen directly rather than relying on the superclass back handling.
     */
    override fun onBackPressed() {
        finish()
    }
}
