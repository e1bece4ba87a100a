/*
 * Receives queue-number notices and marks QUEUE_V2 as the active system. It logs the uri, the
 * remote-addr header and the query string. It then parses that string as a JSON list of TVNotice
 * and passes the list to TVDirect under QUEUE_NOTICE_V2 through runOnUiThread. The reply is always
 * 200 "OK".
 */
package com.eldalin.calm.miracast.service.handler

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.bean.queue.TVNotice
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.service.SystemType
import com.eldalin.calm.miracast.service.TVDirect
import fi.iki.elonen.NanoHTTPD

/**
 * 排队-排队号通知处理器
 */
class QueueNoticeServerHandler : DefaultHttpServerHandler() {

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        notifyActivity(SystemType.QUEUE_V2)
        Log.i("HttpServer",  String.format("%s -> remote-addr: %s, body: %s", session?.uri, session?.headers?.get("remote-addr"), session?.queryParameterString))
        // The query string carries the JSON body; when it is absent, nothing is parsed or posted.
        session?.queryParameterString?.let {
            val noticeList = parseJsonWithGson(it, object : TypeToken<List<TVNotice>>() {})
            (MainApplication.getInstance()).runOnUiThread(
                object : Runnable {

                    override fun run() {
                        TVDirect.notifyChanged(TVType.QUEUE_NOTICE_V2, noticeList)
                    }
                }
            )
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "OK")
    }
}
