package com.eldalin.calm.miracast.service.tts

import android.content.Context
import android.speech.tts.TextToSpeech

/**
 * Speaks the call texts. No Baidu SDK is served by any registry here, so the speaking is handed to
 * Android's own TextToSpeech engine behind the same calls. voiceType is TTSVoice's code: "M" sets
 * the engine's pitch to 0.8, "F" to 1.2, anything else to 1.0. speed is on the caller's 0-9 scale
 * with 5 as normal: the engine's rate is 0.5 + speed / 10, so 5 gives 1.0.
 */
class BaiduTTS {

    private var textToSpeech: TextToSpeech? = null

    fun initialTts(context: Context) {
        textToSpeech = TextToSpeech(context) { }
    }

    /**
     * Queues the text behind what is still being spoken, so repeated calls are all heard. A blank
     * text, or any text before initialTts has run, speaks nothing.
     */
    fun speak(text: String?, voiceType: String?, speed: Int) {
        val tts = textToSpeech ?: return
        if (text.isNullOrBlank()) return
        tts.setPitch(
            when (voiceType) {
                "M" -> 0.8f
                "F" -> 1.2f
                else -> 1f
            }
        )
        tts.setSpeechRate(0.5f + speed / 10f)
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, null)
    }
}
