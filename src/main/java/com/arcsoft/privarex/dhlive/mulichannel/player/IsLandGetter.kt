package com.arcsoft.privarex.dhlive.mulichannel.player

import kotlin.jvm.internal.FunctionReferenceImpl

internal class IsLandGetter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MultiPlayer::class.java, "isLand", "isLand()Z", 0),
    Function0<Boolean> {
    /**
     * The receiver must be a MultiPlayer, or the cast throws.
     */
    override fun invoke(): Boolean {
        return (receiver as MultiPlayer).isLand()
    }
}
