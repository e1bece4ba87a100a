/*
 * Serves /cds/rank. It decodes the query parameter string as a CDSRankModel and broadcasts it as a
 * one-element CDSRankData list.
 */
package com.eldalin.calm.miracast.qs.cds.server.handler

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.qs.cds.model.CDSRankData
import com.eldalin.calm.miracast.qs.cds.model.CDSRankModel

import fi.iki.elonen.NanoHTTPD

import java.io.IOException

class CDSRankHttpHandler : CDSHttpHandler {

    private val gson: Gson by lazy { GsonBuilder().create() }

    override fun getUri(): String {
        return "/cds/rank"
    }

    @Throws(NanoHTTPD.ResponseException::class, IOException::class)
    override fun onSession(session: NanoHTTPD.IHTTPSession) {
        session.parseBody(LinkedHashMap<String, String>())
        val queryParameterString = session.queryParameterString ?: ""
        val model: CDSRankModel? = gson.fromJson(queryParameterString,
            object : TypeToken<CDSRankModel>() {}.type)
        // A null model calls no listener and leaves the stored last broadcast unchanged.
        model?.run {
            broadcastData(listOf(CDSRankData(this)))
        }
    }
}
