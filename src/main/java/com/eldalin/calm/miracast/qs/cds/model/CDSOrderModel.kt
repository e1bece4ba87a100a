/*
 * Describes one order by number, event time and called flag; only numStr is nullable.
 */
package com.eldalin.calm.miracast.qs.cds.model

data class CDSOrderModel(
    val orderNum: String,
    val num: Int,
    val numStr: String?,
    val eventTime: Long,
    val isCalled: Boolean
)
