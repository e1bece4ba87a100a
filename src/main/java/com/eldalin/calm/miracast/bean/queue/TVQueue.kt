/*
 * Holds one queue ticket number with an optional reminder flag and reminder time.
 */
package com.eldalin.calm.miracast.bean.queue

class TVQueue(
    /**
     * 排号
     */
    var queueNumber: String?,

    /**
     * 是否提醒
     */
    var isRemind: Boolean = false,

    /**
     * 提醒时间
     */
    var remindTime: Long? = null
)
