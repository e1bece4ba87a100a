/*
 * Display system choices delivered through TVDirect's type-choose listener.
 */
package com.eldalin.calm.miracast.service

enum class SystemType {
    /**
     * 排队上树
     */
    QUEUE,

    /**
     * KDS叫号
     */
    KDS,

    /**
     * 排队上树 2.0
     */
    QUEUE_V2
}
