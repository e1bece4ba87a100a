/*
 * Holds one ranking: a name, a loop time and its goods in rank order, where every goods field may
 * be null.
 */
package com.eldalin.calm.miracast.qs.cds.model

import java.math.BigDecimal

data class CDSRankModel(
    val name: String,
    /**
     * 循环时间
     */
    val loopTime: Long,
    val goodsList: List<Goods>
) {
    data class Goods(
        val uuid: String?,
        val name: String?,
        val image: String?,
        val price: BigDecimal?,
        val hasRangePrice: Boolean?
    )
}
