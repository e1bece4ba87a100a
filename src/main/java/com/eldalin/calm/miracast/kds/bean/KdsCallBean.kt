/*
 * Carries one call: order number, call number, call and achieve times, and window name.
 */
package com.eldalin.calm.miracast.kds.bean

import java.io.Serializable

data class KdsCallBean(val orderNo: String?,
                       val callNo: String,
                       val callTime: Long,
                       var achieveTime: Long,
                       var windowName: String?) : Serializable
