/*
 * Keeps listener callbacks and the latest broadcast list, delivers broadcasts inside a
 * runOnUiThread block, and replays the stored list to each listener when it registers.
 */
package com.eldalin.calm.miracast.qs.cds.server

import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.qs.cds.CDSData

class CDSServerImpl : CDSServer {

    private val listeners: MutableList<(CDSData) -> Unit> = ArrayList()

    private var lastCDSData: List<CDSData>? = null

    override fun registerListener(listener: (CDSData) -> Unit) {
        // A listener that is already registered is ignored, so it is not replayed twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // replay the last broadcast data to the new listener
            if (lastCDSData != null) {
                lastCDSData!!.forEach {
                    listener.invoke(it)
                }
            }
        }
    }

    override fun unregisterListener(listener: (CDSData) -> Unit) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    override fun broadcastData(data: List<CDSData>) {
        MainApplication.getInstance().runOnUiThread {
            data.forEach { d ->
                listeners.forEach {
                    it.invoke(d)
                }
            }
            // Replaces the replay list as a whole: after a rank broadcast, listeners that register
            // later get only the rank item.
            lastCDSData = data
        }
    }

    override fun clearData() {
        lastCDSData = null
    }

    override fun clear() {
        lastCDSData = null
        listeners.clear()
    }
}
