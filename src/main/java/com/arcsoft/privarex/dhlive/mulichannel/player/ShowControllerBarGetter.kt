package com.arcsoft.privarex.dhlive.mulichannel.player

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowControllerBarGetter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MultiPlayer::class.java, "showControllerBar", "showControllerBar()Z", 0),
    Function0<Boolean> {
    /**
     * Calls showControllerBar on the receiver, which must be a MultiPlayer.
     */
    override fun invoke(): Boolean {
        return (receiver as MultiPlayer).showControllerBar()
    }
}
