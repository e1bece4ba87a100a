/*
 * Answers a request with a JSON object describing this device: its name, MAC address, app version
 * name and IP address, read through OSUtils with the application instance as context where one is
 * needed, plus a port number. The session is never read.
 */
package com.eldalin.calm.miracast.service.handler

import com.google.gson.JsonObject
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import com.eldalin.calm.miracast.util.OSUtils
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status.OK
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

class DeviceInfoHttpServerHandler : DefaultHttpServerHandler() {

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        val jsonObj = JsonObject()

        jsonObj.addProperty("device_name", OSUtils.getDeviceName(MainApplication.getInstance()))
        jsonObj.addProperty("mac_address", OSUtils.getMacAddress(MainApplication.getInstance()))
        jsonObj.addProperty("version", OSUtils.getLocalVersionName(MainApplication.getInstance()))
        jsonObj.addProperty("ip_address", OSUtils.getIPAddress())
        // The port is a fixed literal, not looked up at runtime.
        jsonObj.addProperty("port", 9966)

        return newFixedLengthResponse(OK, "text/plain", jsonObj.toString())
    }
}
