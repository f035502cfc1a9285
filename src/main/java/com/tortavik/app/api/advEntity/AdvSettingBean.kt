package com.tortavik.app.api.advEntity

/**
 * Ad attribution settings: 1 turns a channel's upload on.
 */
data class AdvSettingBean(
    val yybao: Int?,
    val huawei: Int?,
    val xiaomi: Int?,
    val vivo: Int?,
    val honor: Int?,
    val oppo: Int?
)
