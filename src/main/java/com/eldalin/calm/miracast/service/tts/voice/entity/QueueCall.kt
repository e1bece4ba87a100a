package com.eldalin.calm.miracast.service.tts.voice.entity

import android.content.Context
import com.eldalin.calm.miracast.queue.utils.QueueFileUtil
import java.io.File

/**
 * The middle section of a spoken call: one clip per character of the call number, unpacked from the
 * uploaded zip as "<character>.mp3" (e.g. "A.mp3", "0.mp3") into QueueFileUtil.getCallResourcePath().
 */
class QueueCall private constructor(private val dir: File) {

    /**
     * The clip file of one character; it may not exist.
     */
    fun clipOf(character: Char) = File(dir, "$character.mp3")

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = QueueCall(File(QueueFileUtil.getCallResourcePath()))
    }
}
