/*
 * Contract for route handlers: serve builds a response, and notifyActivity forwards a system type
 * choice to TVDirect on the UI thread.
 */
package com.eldalin.calm.miracast.service

import com.eldalin.calm.miracast.MainApplication

import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response

/**
 * 服务接口返回
 */
interface HttpServerHandler {
    /**
     * 在主线程通知系统类型选择
     */
    fun notifyActivity(type: SystemType) {
        MainApplication.getInstance().runOnUiThread { TVDirect.notifyTypeChoose(type) }
    }

    fun serve(session: IHTTPSession?): Response
}
