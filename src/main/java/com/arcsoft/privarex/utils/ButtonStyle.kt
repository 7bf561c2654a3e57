/*
 * Names two button styles, StyleOne and StyleTwo.
 */
package com.arcsoft.privarex.utils

enum class ButtonStyle {
    StyleOne,
    StyleTwo
}
