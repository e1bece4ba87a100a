package com.eldalin.calm.miracast.bean.queueCall

import com.eldalin.calm.miracast.bean.TVLContent

/**
 * 叫号的对象，存储文件的路径
 */
data class TVQueueCallRes(
    // 叫号音频文件的地址
    var resPath: String
) : TVLContent
