/*
 * Serves the queue-call endpoint: it tells the activity which queue system is active, parses a
 * JSON call request from the query string and plays it. When the call resource directory lists at
 * least one entry, the call number is played through the three-section player. Otherwise the free
 * text is read aloud by Baidu TTS with the requested voice and speech value. The reply is always
 * 200 "OK", whether or not anything was played.
 */
package com.eldalin.calm.miracast.service.handler

import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.bean.queueCall.TVQueueCall
import com.eldalin.calm.miracast.qs.cds.BaiduTTSHelper
import com.eldalin.calm.miracast.queue.utils.QueueFileUtil
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.service.SystemType
import com.eldalin.calm.miracast.service.tts.voice.ThreeSectionCom
import com.eldalin.calm.miracast.service.tts.voice.entity.QueueCall
import com.eldalin.calm.miracast.service.tts.voice.entity.QueueCallCommon
import fi.iki.elonen.NanoHTTPD
import java.io.File

/**
 * 排队-叫号处理器
 * 播放语音api
 */
class QueueCallHttpServerHandler : DefaultHttpServerHandler() {
    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        // Only the TTS_V2 uri selects QUEUE_V2; any other uri, or a null session, falls back to
        // QUEUE.
        if (TVType.TTS_V2.uri == session?.uri) {
            notifyActivity(SystemType.QUEUE_V2)
        } else {
            notifyActivity(SystemType.QUEUE)
        }
        val body = decodePercent(session?.queryParameterString)
        // With no decoded body nothing is played, but the request still gets OK.
        body?.let { content ->
            val ttsBean = parseJsonWithGson(content, TVQueueCall::class.java)
            //检查播放新系统语音合成资源
            val file = File(QueueFileUtil.getCallResourcePath())
            // A directory that is empty or cannot be listed counts as missing, so the Baidu path
            // is taken.
            if (file.exists() && file.list() != null && file.list().isNotEmpty()) {
                val context = MainApplication.getInstance()
                val queueCall = QueueCall.getInstance(context)
                val queueCallCommon = QueueCallCommon.getInstance(context)
                // This path uses only callNum; content, voice and speech are read only on the
                // Baidu path.
                val threeSectionCom =
                    ThreeSectionCom.getInstance(context, queueCall, queueCallCommon)
                //播放
                threeSectionCom.prepare(ttsBean.callNum)
                threeSectionCom.play(true)
            } else {
                //播放百度tts
                BaiduTTSHelper.getTTSInstance().speak(
                    ttsBean.content,
                    ttsBean.voice?.voice,
                    ttsBean.speech
                )
            }
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "OK")
    }
}
