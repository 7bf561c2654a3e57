package com.arcsoft.privarex.dhlive.mulichannel.player

import kotlin.jvm.internal.FunctionReferenceImpl

internal class IsLiveGetter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MultiPlayer::class.java, "isLive", "isLive()Z", 0),
    Function0<Boolean> {
    /**
     * The receiver must be a MultiPlayer, or the cast throws.
     */
    override fun invoke(): Boolean {
        return (receiver as MultiPlayer).isLive()
    }
}
