/*
 * Holds one queue call: order number, display text, speech text and voice settings.
 */
package com.eldalin.calm.miracast.qs.cds.model

/**
 * orderNum, callTime, voiceType and voiceSpeed must be non-null; the other four fields may be
 * null.
 */
data class CDSCallNumberModel(val orderNum: String,
                              val callNum: String?,//叫号时，这个字段包含qrNo.orderNo,或者完全是ReservationNo
                              val callNumStr: String?,//排队号xxx，交接单：编号XXX
                              val speakContent: String?,
                              val callTime: Long,
                              val voiceType: String,
                              val voiceSpeed: Int,
                              val speakTimes: Int?)
