/*
 * Adapts NanoHTTPD requests for concrete handlers: serve first parses the request body into a
 * fresh map held in files, then hands the session to the subclass's handleServe, turning any
 * exception it throws into a plain-text INTERNAL_ERROR response. The companion turns JSON text
 * into objects with Gson, by Class or by TypeToken, and decodePercent gives subclasses URL
 * decoding that yields null instead of throwing.
 */
package com.eldalin.calm.miracast.service

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

import java.io.IOException
import java.net.URLDecoder

abstract class DefaultHttpServerHandler : HttpServerHandler {

    companion object {
        /**
         * json to object
         */
        @JvmStatic
        fun <T> parseJsonWithGson(jsonData: String?, type: Class<T>): T {
            val gson = Gson()
            return gson.fromJson(jsonData, type)
        }

        /**
         * json to object
         */
        @JvmStatic
        fun <T> parseJsonWithGson(jsonData: String, typeToken: TypeToken<T>): T {
            val gson = Gson()
            // typeToken.type keeps generic arguments, such as those of a List of beans, which a
            // plain Class would erase.
            return gson.fromJson(jsonData, typeToken.type)
        }
    }

    /**
     * Replaced by a new HashMap at the start of every serve call, so it only holds the body parts
     * of the latest request.
     */
    var files: Map<String, String>? = null

    override fun serve(session: IHTTPSession?): Response {
        files = HashMap()
        // This runs outside the try, so an exception from body parsing reaches the caller instead
        // of becoming the error response below; a null session skips parsing.
        session?.parseBody(files)
        var r: Response
        try {
            r = handleServe(session)
        } catch (e: Exception) {
            // Any exception from the subclass, including the declared IOException, is logged and
            // mapped to a fixed plain-text error.
            Log.e("HttpServerHandler", "serve: -> ", e)
            r = newFixedLengthResponse(
                Response.Status.INTERNAL_ERROR,
                NanoHTTPD.MIME_PLAINTEXT,
                "服务器内部错误"
            )
        }
        return r
    }

    /**
     * Subclass hook that builds the response; files is already filled when it runs.
     */
    @Throws(IOException::class)
    abstract fun handleServe(session: IHTTPSession?): Response

    protected fun decodePercent(str: String?): String? {
        var decoded: String? = null
        if (str != null) {
            try {
                // Plus signs become spaces, e.g. "a+b%20c" gives "a b c"; malformed escapes such
                // as "%zz" throw, are caught below and leave the result null, as for null input.
                decoded = URLDecoder.decode(str, "UTF8")
            } catch (ignored: java.lang.Exception) {
                Log.w("DefaultHttpServer", "Encoding not supported, ignored", ignored)
            }
        }
        return decoded
    }
}
