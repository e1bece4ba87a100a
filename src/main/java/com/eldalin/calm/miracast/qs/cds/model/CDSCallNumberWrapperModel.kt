package com.eldalin.calm.miracast.qs.cds.model

/**
 * @desc: 综合model
 */
data class CDSCallNumberWrapperModel(
        val callNum: CDSCallNumberModel? = null,            //叫号
        val ad: List<CDSAdModel>? = null,                   //广告
        val makeProgress: CDSOrderMakeProgressModel? = null,//备餐订单
        val order: List<CDSOrderModel>? = null,             //开始制作
        val waitOrder: List<CDSOrderModel>? = null,         //等待制作
        val isDrinkPanel: Boolean? = null,                  //是否饮品
        val displayRule: CDSScreenShowRule? = null          //渲染规则，给UI用
)
