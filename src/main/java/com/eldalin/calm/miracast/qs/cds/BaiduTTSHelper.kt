/*
 * Keeps one lazily created BaiduTTS for the process. init runs its initialTts on a background
 * executor so the caller is not blocked.
 */
package com.eldalin.calm.miracast.qs.cds

import android.content.Context
import com.eldalin.calm.miracast.service.tts.BaiduTTS
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

object BaiduTTSHelper {

    private var baiduTTS: BaiduTTS? = null

    @JvmStatic
    fun init(ctx: Context) {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable { getTTSInstance().initialTts(ctx) })
        // Its thread ends once initialTts has run.
        executor.shutdown()
    }

    @JvmStatic
    @Synchronized
    fun getTTSInstance(): BaiduTTS {
        if (null == baiduTTS) {
            baiduTTS = BaiduTTS()
        }
        return baiduTTS!!
    }
}
