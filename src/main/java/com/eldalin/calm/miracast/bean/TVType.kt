/*
 * Pairs each kind of sent content with a path string and turns a received path back into its kind,
 * with separate constants for the v2 paths.
 */
package com.eldalin.calm.miracast.bean

/**
 * TVLContent的类型
 */
enum class TVType(val uri: String) {
    NONE("?"),// 占位

    /**
     * 排队候位 - 含号段
     */
    QUEUE("/queue"),

    /**
     * 排队候位 - 广告语
     */
    QUEUE_ADVERT("/queue/advert"),

    /**
     * 语音播报
     */
    TTS("/tts"),
    QUEUE_CALL_RES("/queue/call/resource"),

    QUEUE_V2("/v2/queue"),
    QUEUE_ADVERT_V2("/v2/queue/advert"),
    QUEUE_BARCODE_V2("/v2/queue/barcode"),
    QUEUE_NOTICE_V2("/v2/queue/notice"),
    TTS_V2("/v2/tts")
    ;

    companion object {
        @JvmStatic
        fun getTVType(value: String?): TVType {
            for (transType in values()) {
                if (transType.uri == value) {
                    return transType
                }
            }
            return NONE
        }
    }
}
