/*
 * Names the actions a player can be asked for: switch player or reset focus.
 */
package com.arcsoft.privarex.dhlive.mulichannel

enum class PlayerFunType {
    ChangePlayer,
    ResetPicFocus,//重置焦点
}
