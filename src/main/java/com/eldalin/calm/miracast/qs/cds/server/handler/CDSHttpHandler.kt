/*
 * Gives each CDS endpoint a URI and a session callback. register() puts one instance of each of
 * the three handlers into the router map, keyed by URI, and serve() wraps onSession so that every
 * request gets a plain-text "OK" with status 200.
 */
package com.eldalin.calm.miracast.qs.cds.server.handler

import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import com.eldalin.calm.miracast.service.HttpServerHandler

import fi.iki.elonen.NanoHTTPD

import java.io.IOException
import java.util.HashMap

interface CDSHttpHandler : HttpServerHandler {

    companion object {

        /**
         * Entries are keyed by getUri(), so two handlers with the same URI would leave only the
         * last one in the map.
         */
        fun register(routers: HashMap<String, HttpServerHandler>) {
            CDSCallNumberHttpHandler().let {
                routers[it.getUri()] = it
            }

            CDSRankHttpHandler().let {
                routers[it.getUri()] = it
            }

            CDSMaterialGroupHttpHandler().let {
                routers[it.getUri()] = it
            }
        }

    }

    fun getUri(): String

    @Throws(NanoHTTPD.ResponseException::class, IOException::class)
    fun onSession(session: NanoHTTPD.IHTTPSession)

    /**
     * Any exception from onSession, such as a body-parsing or Gson error, is printed and dropped,
     * so the response is the same either way.
     */
    override fun serve(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        session?.run {
            try {
                onSession(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, "OK")
    }

    /**
     * Implementations publish through this method, which goes to the shared CDSServer instance.
     */
    fun broadcastData(data: List<CDSData>) {
        CDSServer.getInstance().broadcastData(data)
    }
}
