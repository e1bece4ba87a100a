package com.eldalin.calm.miracast.bean.queueCall

import com.eldalin.calm.miracast.bean.TVLContent

/**
 * 叫号的对象实体类，子屏对应类型 TVType.TTS
 */
data class TVQueueCall(
    // "2001"
    var callNum: String,

    // “您有请”
    var content: String,

    // 循环播放的次数
    var speech: Int,

    // 发音人  {@link TTSVoice}
    var voice: TTSVoice
) : TVLContent
