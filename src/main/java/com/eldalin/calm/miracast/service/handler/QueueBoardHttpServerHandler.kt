/*
 * Accepts a JSON list of queue lines from the query string and hands it to TVDirect for display.
 * The request URI chooses between the V2 and the original queue view, and that choice sets both
 * the activity switched to and the type the list is published under.
 */
package com.eldalin.calm.miracast.service.handler

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.bean.queue.TVQueueLine
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.service.SystemType
import com.eldalin.calm.miracast.service.TVDirect
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status.OK
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

/**
 * 叫号排队列表视图
 *
 * 具体结构见 [TVQueueLine]
 */
class QueueBoardHttpServerHandler : DefaultHttpServerHandler() {

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        val tvType: TVType
        // Only an exact match with the QUEUE_V2 uri gives the V2 view; a null session or any other
        // uri falls back to QUEUE.
        if (TVType.QUEUE_V2.uri == session?.uri) {
            notifyActivity(SystemType.QUEUE_V2)
            tvType = TVType.QUEUE_V2
        } else {
            notifyActivity(SystemType.QUEUE)
            tvType = TVType.QUEUE
        }

        val content = session?.queryParameterString
        Log.i("HttpServer", String.format("%s -> remote-addr: %s, body: %s", session?.uri, session?.headers?.get("remote-addr"), content))

        // Without a query string the view is left unchanged, but OK is still returned.
        if (content != null) {
            val queueList = parseJsonWithGson(content, object : TypeToken<List<TVQueueLine>>() {})
            // The parsed list is built on the server thread and only the notification runs on the
            // UI thread.
            MainApplication.getInstance().runOnUiThread {
                TVDirect.notifyChanged(tvType, queueList)
            }
        }
        return newFixedLengthResponse(OK, "text/plain", "OK")
    }
}
