package com.eldalin.calm.miracast.service.tts

/**
 * TTS service configuration.
 */
class TTSConfig(
    val appId: String,
    val apiKey: String,
    val secretKey: String
)
