package com.arcsoft.privarex.dhlive.common

/**
 * One state update for the player's operation buttons, sent through `operateSettingForUI`: the
 * button of [menu] (every button when null) takes [isSelected] and [isEnabled] where they are not
 * null; [list] carries the results of the operation (captured pictures, recording covers, ...).
 */
data class PlayerFunctionUI(
    val menu: PlayerOperateMenu?,
    val isSelected: Boolean? = null,
    val isEnabled: Boolean? = null,
    val list: List<Any?>? = null
)
