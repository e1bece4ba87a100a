/*
 * Declares how HTTP handlers push CDSData lists to registered listeners, and holds one lazily
 * created shared CDSServerImpl.
 */
package com.eldalin.calm.miracast.qs.cds.server

import com.eldalin.calm.miracast.qs.cds.CDSData

interface CDSServer {

    fun registerListener(listener: (CDSData) -> Unit)

    fun unregisterListener(listener: (CDSData) -> Unit)

    fun broadcastData(data: List<CDSData>)

    fun clearData()

    fun clear()

    companion object {

        private var sInstance: CDSServer? = null

        // The first call creates the CDSServerImpl, and later calls return that same object.
        fun getInstance(): CDSServer {
            if (sInstance == null) {
                sInstance = CDSServerImpl()
            }
            return sInstance!!
        }

    }
}
