/*
 * Runs the embedded NanoHTTPD server, by default on port 9966, and dispatches each request to a
 * handler looked up by its exact URI path in uriRouter. The init block fills that table with queue
 * board, advert, call, call result, notice, barcode, KDS call and device info handlers, reusing
 * several handler classes for both v1 and v2 paths, and then lets CDSHttpHandler add its own
 * routes.
 */
package com.eldalin.calm.miracast.service

import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.qs.cds.server.handler.CDSHttpHandler
import com.eldalin.calm.miracast.service.handler.DeviceInfoHttpServerHandler
import com.eldalin.calm.miracast.service.handler.KDSCallHttpServerHandler
import com.eldalin.calm.miracast.service.handler.QueueAdvertHttpServerHandler
import com.eldalin.calm.miracast.service.handler.QueueBarcodeServerHandler
import com.eldalin.calm.miracast.service.handler.QueueBoardHttpServerHandler
import com.eldalin.calm.miracast.service.handler.QueueCallHttpServerHandler
import com.eldalin.calm.miracast.service.handler.QueueCallResHttpServerHandler
import com.eldalin.calm.miracast.service.handler.QueueNoticeServerHandler

import fi.iki.elonen.NanoHTTPD

class HttpServer @JvmOverloads constructor(port: Int = 9966) : NanoHTTPD(port) {
    /**
     * Keys are matched against session.uri exactly, with no prefix or pattern matching; a later
     * put with the same key replaces the earlier handler.
     */
    val uriRouter = hashMapOf<String, HttpServerHandler>()

    init {
        uriRouter[TVType.QUEUE.uri] = QueueBoardHttpServerHandler()
        uriRouter[TVType.QUEUE_ADVERT.uri] = QueueAdvertHttpServerHandler()
        uriRouter[TVType.TTS.uri] = QueueCallHttpServerHandler()
        uriRouter[TVType.QUEUE_CALL_RES.uri] = QueueCallResHttpServerHandler()
        uriRouter["/kds/call"] = KDSCallHttpServerHandler()
        uriRouter["/devinfo"] = DeviceInfoHttpServerHandler()
        // The v2 board and advert paths get separate new instances of the same classes used for
        // v1, so per-instance state such as files is not shared between the two paths.
        uriRouter[TVType.QUEUE_V2.uri] = QueueBoardHttpServerHandler()
        uriRouter[TVType.QUEUE_ADVERT_V2.uri] = QueueAdvertHttpServerHandler()
        uriRouter[TVType.QUEUE_NOTICE_V2.uri] = QueueNoticeServerHandler()
        uriRouter[TVType.TTS_V2.uri] = QueueCallHttpServerHandler()
        uriRouter[TVType.QUEUE_BARCODE_V2.uri] = QueueBarcodeServerHandler()
        // register receives the map itself, so it can add or overwrite entries after those above.
        CDSHttpHandler.register(uriRouter)
    }

    override fun serve(session: IHTTPSession?): Response {
        // A null session or an unregistered path gives a null lookup and falls through to the
        // error below, e.g. "/unknown" gets INTERNAL_ERROR rather than a not-found status.
        var r: Response? = uriRouter[session?.uri]?.serve(session)
        if (null == r) {
            r = newFixedLengthResponse(
                Response.Status.INTERNAL_ERROR,
                NanoHTTPD.MIME_PLAINTEXT,
                "服务器内部错误"
            )
        }
        return r
    }
}
