/*
 * Function object that always returns null, usable as an absent producer.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

internal object ViewModelNull : Function0<Nothing?> {
    override fun invoke(): Nothing? = null
}
