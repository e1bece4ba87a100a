package com.eldalin.calm.miracast.service.tts.voice.entity

import android.content.Context
import com.eldalin.calm.miracast.queue.utils.QueueFileUtil
import java.io.File

/**
 * The common first and last sections of every spoken call: "head.mp3" and "tail.mp3" of the
 * uploaded zip, in QueueFileUtil.getCallResourcePath(). Either may not exist.
 */
class QueueCallCommon private constructor(dir: File) {

    val head = File(dir, "head.mp3")
    val tail = File(dir, "tail.mp3")

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = QueueCallCommon(File(QueueFileUtil.getCallResourcePath()))
    }
}
