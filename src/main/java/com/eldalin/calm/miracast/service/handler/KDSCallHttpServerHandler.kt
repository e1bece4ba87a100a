/*
 * Handles a KDS call request: it switches the activity to the KDS view, reads the call fields from
 * the request parameters, records the call with TVDirect and speaks it through one shared BaiduTTS
 * instance. A failed check ends the request before anything is recorded or spoken, and the
 * response status tells the caller which check failed.
 */
package com.eldalin.calm.miracast.service.handler

import android.text.TextUtils
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.kds.bean.KdsCallBean
import com.eldalin.calm.miracast.qs.cds.BaiduTTSHelper
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.service.SystemType
import com.eldalin.calm.miracast.service.TVDirect
import com.eldalin.calm.miracast.service.tts.BaiduTTS
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status.NO_CONTENT
import fi.iki.elonen.NanoHTTPD.Response.Status.OK
import fi.iki.elonen.NanoHTTPD.Response.Status.PARTIAL_CONTENT
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

/**
 * KDS呼叫TV
 */
class KDSCallHttpServerHandler : DefaultHttpServerHandler() {

    /**
     * One TTS instance is obtained from BaiduTTSHelper when the handler is constructed and reused
     * for every call this handler speaks.
     */
    val baiduTTSForKds: BaiduTTS = BaiduTTSHelper.getTTSInstance()

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        notifyActivity(SystemType.KDS)

        val param = session?.parms

        // isNullOrEmpty covers both a null session and a request with no parameters; either case
        // returns 204 with the message text.
        return if (param.isNullOrEmpty()) {
            newFixedLengthResponse(NO_CONTENT, "text/plain", "参数异常")
        } else {
            val orderNo = param["orderNo"] // 订单号
            val callNo = param["callNo"] // 呼叫号
            val callTimeStr = param["callTime"] // 呼叫时间
            val voicePrefix = param["voicePrefix"] // 语音播报前缀
            var windowName = param["windowName"] // 取餐区域

            // Only callNo and callTime are required; orderNo and windowName may be absent and are
            // stored as null.
            if (TextUtils.isEmpty(callNo) || TextUtils.isEmpty(callTimeStr)) {
                newFixedLengthResponse(PARTIAL_CONTENT, "text/plain", "参数不完整")
            } else {
                // callTime must parse as a decimal Long, or toLong throws; the receive time stored
                // beside it comes from System.nanoTime, a monotonic reading rather than wall-clock
                // time.
                val callTime = callTimeStr!!.toLong()
                val nowTime = System.nanoTime()
                TVDirect.addKDSCall(KdsCallBean(orderNo, callNo!!, callTime, nowTime, windowName))
                // Without voiceSpeed the call is spoken at the normal speed, 5.
                if (voicePrefix.isNullOrEmpty()) {
                    // Each "X" in the default template becomes callNo, so callNo "A12" puts A12
                    // wherever X appears.
                    baiduTTSForKds.speak(MainApplication.getInstance().getString(R.string.kds_voice_text_default)?.replace("X", callNo),
                            param["voiceType"], param["voiceSpeed"]?.toInt() ?: 5)
                } else {
                    // The prefix acts as the template: the first marker string in it is replaced
                    // by windowName, or removed when windowName is empty, and the second marker is
                    // replaced by itself with its X swapped for callNo.
                    baiduTTSForKds.speak(
                            voicePrefix
                                    ?.replace(MainApplication.getInstance().getString(R.string.kds_voice_text_first), if (windowName.isNullOrEmpty()) "" else windowName)
                                    ?.replace(MainApplication.getInstance().getString(R.string.kds_voice_text_second), MainApplication.getInstance().getString(R.string.kds_voice_text_second).replace("X", callNo)),
                            param["voiceType"], param["voiceSpeed"]?.toInt() ?: 5)
                }

                // OK is sent only after both the record and the speak call have returned.
                newFixedLengthResponse(OK, "text/plain", "OK")
            }
        }
    }

}
