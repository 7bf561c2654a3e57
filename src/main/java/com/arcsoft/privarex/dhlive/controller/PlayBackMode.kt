package com.arcsoft.privarex.dhlive.controller

/**
 * 回放类型
 */
// 0：未知 1：云回放 2：sd卡回放
enum class PlayBackMode {
    /**
     * The ordinals match the codes above: NONE is 0, CLOUD 1, SDCARD 2.
     */
    NONE,
    CLOUD,
    SDCARD
}
