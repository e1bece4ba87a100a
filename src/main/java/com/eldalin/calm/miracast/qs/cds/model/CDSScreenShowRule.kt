/*
 * Mutable screen display settings passed around as CDSData; apart from the on/off flag, every
 * setting is nullable and may be absent.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

data class CDSScreenShowRule(
    /**
     * 屏显规则
     */
    var showRule: Boolean,
    /**
     * 屏显位置
     */
    var displayPosition: String?,
    /**
     * 屏显模式
     */
    var displayType: String?,
    /**
     * 主题色
     */
    var callMainColor: String?,
    /**
     * 单屏显示个数
     */
    var singleScreenMaxNum: Int?,
    var makeListShow: String?
) : CDSData
