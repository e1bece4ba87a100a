/*
 * Carries two order counters; both are nullable, so either may be absent.
 */
package com.eldalin.calm.miracast.qs.cds.model

data class CDSOrderMakeProgressModel(
    val orderCount: Int?,
    val orderItemCount: Int?
)
