/*
 * Serves /cds/action by decoding the request's query parameter string as a
 * CDSCallNumberWrapperModel with Gson. It then builds an ordered CDSData list from the model's
 * fields and broadcasts that list through the shared CDSServer.
 */
package com.eldalin.calm.miracast.qs.cds.server.handler

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSAdData
import com.eldalin.calm.miracast.qs.cds.model.CDSCallNumberData
import com.eldalin.calm.miracast.qs.cds.model.CDSCallNumberWrapperModel
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData

import fi.iki.elonen.NanoHTTPD

import java.io.IOException

class CDSCallNumberHttpHandler : CDSHttpHandler {

    private val gson: Gson by lazy { GsonBuilder().create() }

    override fun getUri(): String {
        return "/cds/action"
    }

    @Throws(NanoHTTPD.ResponseException::class, IOException::class)
    override fun onSession(session: NanoHTTPD.IHTTPSession) {
        // The body is parsed before queryParameterString is read, and the map it fills is not
        // used.
        session.parseBody(LinkedHashMap<String, String>())
        // With no query string, Gson gets an empty string and returns null, so nothing is
        // broadcast.
        val queryParameterString = session.queryParameterString ?: ""

        val callNumberModel: CDSCallNumberWrapperModel? = gson.fromJson(queryParameterString,
            object : TypeToken<CDSCallNumberWrapperModel>() {}.type)
        callNumberModel?.run {
            // Listeners receive the items in this order: the optional display rule, the ads, the
            // order data, then the optional call number.
            val list = ArrayList<CDSData>()
            displayRule?.run {
                showRule = true
                list.add(this)
            }
            // A null ad list still adds a CDSAdData, with an empty list.
            list.add(CDSAdData(ArrayList(ad.orEmpty())))
            // Missing order lists become empty lists, and isDrinkPanel defaults to true when it is
            // absent.
            list.add(CDSOrderData(
                callNum?.callNumStr,
                makeProgress?.orderCount,
                makeProgress?.orderItemCount,
                order ?: emptyList(),
                waitOrder ?: emptyList(),
                isDrinkPanel ?: true))
            callNum?.run {
                list.add(CDSCallNumberData(this))
            }
            broadcastData(list)
        }
    }
}
