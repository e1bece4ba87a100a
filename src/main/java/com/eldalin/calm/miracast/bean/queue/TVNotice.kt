package com.eldalin.calm.miracast.bean.queue

import com.eldalin.calm.miracast.bean.TVLContent

/**
 * 排队候位显示切换单独广告语的实体类
 */
class TVNotice(
    var id: Long?,
    var content: String?
) : TVLContent
