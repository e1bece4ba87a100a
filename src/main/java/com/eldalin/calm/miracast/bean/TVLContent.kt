package com.eldalin.calm.miracast.bean

import java.io.Serializable

/**
 * 发送内容对象的标记接口
 */
interface TVLContent : Serializable
