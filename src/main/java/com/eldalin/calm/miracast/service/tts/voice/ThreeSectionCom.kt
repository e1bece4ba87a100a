package com.eldalin.calm.miracast.service.tts.voice

import android.content.Context
import android.media.MediaPlayer
import com.eldalin.calm.miracast.service.tts.voice.entity.QueueCall
import com.eldalin.calm.miracast.service.tts.voice.entity.QueueCallCommon
import java.io.File

/**
 * Plays a call in three sections made of the uploaded clips: the common head, one clip per
 * character of the call number, and the common tail, each clip after the previous one completes.
 */
class ThreeSectionCom private constructor() {

    private lateinit var queueCall: QueueCall
    private lateinit var queueCallCommon: QueueCallCommon
    private var playList: List<File> = emptyList()
    private var player: MediaPlayer? = null

    /**
     * Builds the play list of callNum; a clip that is missing, such as one of a character the zip
     * has no clip for, is skipped.
     */
    fun prepare(callNum: String) {
        playList = (listOf(queueCallCommon.head) + callNum.map { queueCall.clipOf(it) } + queueCallCommon.tail)
            .filter { it.isFile }
    }

    /**
     * Plays the prepared list. With stopPlaying, a call still being played is stopped first;
     * without it, that call plays on to its end and this one is not played.
     */
    @Synchronized
    fun play(stopPlaying: Boolean) {
        if (player != null && !stopPlaying) return
        playFrom(playList, 0)
    }

    @Synchronized
    private fun playFrom(list: List<File>, index: Int) {
        player?.release()
        player = null
        if (index >= list.size) return
        player = MediaPlayer().apply {
            setDataSource(list[index].path)
            setOnCompletionListener { playFrom(list, index + 1) }
            prepare()
            start()
        }
    }

    companion object {
        private val instance = ThreeSectionCom()

        @JvmStatic
        fun getInstance(context: Context, queueCall: QueueCall, queueCallCommon: QueueCallCommon) =
            instance.also {
                it.queueCall = queueCall
                it.queueCallCommon = queueCallCommon
            }
    }
}
