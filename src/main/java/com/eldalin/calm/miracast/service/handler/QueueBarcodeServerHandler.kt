/*
 * Accepts one barcode object as JSON in the query string, always switches to the QUEUE_V2
 * activity, and passes the barcode to TVDirect under QUEUE_BARCODE_V2 on the UI thread.
 */
package com.eldalin.calm.miracast.service.handler

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.bean.queue.TVBarcode
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.service.SystemType
import com.eldalin.calm.miracast.service.TVDirect
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status.OK
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

/**
 * 叫号条形码视图
 */
class QueueBarcodeServerHandler : DefaultHttpServerHandler() {

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        notifyActivity(SystemType.QUEUE_V2)
        val content = session?.queryParameterString
        // The log records the uri, the remote-addr header and the raw body; any null part prints
        // as null.
        Log.i("HttpServer", String.format("%s -> remote-addr: %s, body: %s", session?.uri, session?.headers?.get("remote-addr"), content))

        // A missing query string skips the update but still returns OK.
        if (content != null) {
            val queueBarcode = parseJsonWithGson(content, object : TypeToken<TVBarcode>() {})
            // The single barcode is wrapped in a one-element list, the same shape the other queue
            // handlers pass to notifyChanged.
            val queueList: MutableList<TVBarcode> = ArrayList()
            queueList.add(queueBarcode)
            MainApplication.getInstance().runOnUiThread {
                TVDirect.notifyChanged(TVType.QUEUE_BARCODE_V2, queueList)
            }
        }
        return newFixedLengthResponse(OK, "text/plain", "OK")
    }

}
