package com.arcsoft.privarex.dhlive.mulichannel.player

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowBigWatermarkTimeGetter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MultiPlayer::class.java, "showBigWatermarkTime", "showBigWatermarkTime()Z", 0),
    Function0<Boolean> {
    /**
     * Calls showBigWatermarkTime on the receiver, which must be a MultiPlayer.
     */
    override fun invoke(): Boolean {
        return (receiver as MultiPlayer).showBigWatermarkTime()
    }
}
