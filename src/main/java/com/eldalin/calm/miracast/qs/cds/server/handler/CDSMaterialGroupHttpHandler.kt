/*
 * Serves /cds/screen. It parses the body, decodes the query parameter string as a
 * CDSMaterialGroupModel, and broadcasts it as a single CDSMaterialGroupData.
 */
package com.eldalin.calm.miracast.qs.cds.server.handler

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.qs.cds.model.CDSMaterialGroupData
import com.eldalin.calm.miracast.qs.cds.model.CDSMaterialGroupModel

import fi.iki.elonen.NanoHTTPD

import java.io.IOException

class CDSMaterialGroupHttpHandler : CDSHttpHandler {

    private val gson: Gson by lazy { GsonBuilder().create() }

    override fun getUri(): String {
        return "/cds/screen"
    }

    @Throws(NanoHTTPD.ResponseException::class, IOException::class)
    override fun onSession(session: NanoHTTPD.IHTTPSession) {
        session.parseBody(LinkedHashMap<String, String>())
        // An absent string becomes "", which decodes to null and sends nothing; malformed JSON
        // throws, and serve() swallows the exception.
        val queryParameterString = session.queryParameterString ?: ""
        val model: CDSMaterialGroupModel? = gson.fromJson(queryParameterString,
            object : TypeToken<CDSMaterialGroupModel>() {}.type)
        model?.run {
            broadcastData(listOf(CDSMaterialGroupData(this)))
        }
    }
}
