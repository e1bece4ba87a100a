package com.eldalin.calm.miracast.bean.queue

import com.eldalin.calm.miracast.bean.TVLContent

/**
 * 排队候位的数据
 */
class TVQueueAdvert : TVLContent {
    /**
     * "我是标语嘻嘻嘻"
     */
    var label: String? = null

    /**
     * 背景图的远程地址
     */
    var imgUrl: String? = null

    /**
     * 是否使用主题，默认为否.
     */
    var isTheme: Boolean? = null

    /**
     * 构造函数
     * @param label  标语
     * @param imgUrl url
     */
    constructor(label: String?, imgUrl: String?) : this(label, imgUrl, false)

    /**
     * 构造函数
     * @param label  标语
     * @param imgUrl url
     * @param isTheme 是否使用主题
     */
    constructor(label: String?, imgUrl: String?, isTheme: Boolean?) {
        this.label = label
        this.imgUrl = imgUrl
        // isTheme stays nullable, so a caller passing null overrides the false default the
        // two-argument constructor gives.
        this.isTheme = isTheme
    }
}
