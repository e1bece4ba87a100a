package com.eldalin.calm.miracast.bean.queueCall

/**
 * 语音类型
 */
enum class TTSVoice(
        /**
         * 对应的语音枚举值
         *
         * @return 枚举值  F和M
         */
        val voice: String) {
    /**
     * 男，女
     */
    MALE("M"),
    /**
     * Only the voice code ("M" or "F") is meant to reach the speech side, not the enum name.
     */
    FEMALE("F")
}
