package com.eldalin.calm.miracast.bean.queue

import com.eldalin.calm.miracast.bean.TVLContent

/**
 * 排队候位显示二维码的实体类
 */
class TVBarcode(
    var barcode: String?,
    var queuePromos: List<String>?
) : TVLContent
