/*
 * Wraps counters, a call number, two non-null order lists and a panel flag in one CDSData value.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

data class CDSOrderData(
    val curCallNumber: String?,
    val orderCount: Int?,
    val orderItemCount: Int?,
    val data: List<CDSOrderModel>,
    val waitOrder: List<CDSOrderModel>,
    val isDrinkPanel: Boolean
) : CDSData
