/*
 * Android service that owns the HTTP server's lifetime: onCreate builds an HttpServer and starts
 * it, and onDestroy stops it. The companion's start both starts and binds the service through one
 * shared ServiceConnection that only logs, while stop unbinds that connection before stopping, so
 * the service is destroyed once it is neither started nor bound.
 */
package com.eldalin.calm.miracast.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

class TVServerService : Service() {

    var server: HttpServer? = null

    companion object {

        var conn = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                Log.i("TVServerService", "onServiceDisconnected: $name")
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Log.i("TVServerService", "onServiceConnected: $name, service: $service")
            }
        }

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TVServerService::class.java)
            context.startService(intent)

            // BIND_AUTO_CREATE creates the service if it is not running yet.
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }

        @JvmStatic
        fun stop(context: Context) {
            // unbindService throws IllegalArgumentException when conn is not bound, e.g. if stop
            // is called without an earlier start.
            context.unbindService(conn)
            context.stopService(Intent(context, TVServerService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.i("TVServerService", "onBind")
        return null
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Log.i("TVServerService", "onRebind")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.i("TVServerService", "onUnbind")
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        Log.i("TVServerService", "onCreate")
        server = HttpServer()
        server?.run {
            //设置 socket 读取超时时间为 10 秒
            start(10 * 1000, false)
        }
    }

    override fun onDestroy() {
        server?.stop()
        super.onDestroy()
        Log.i("TVServerService", "onDestroy")
    }
}
