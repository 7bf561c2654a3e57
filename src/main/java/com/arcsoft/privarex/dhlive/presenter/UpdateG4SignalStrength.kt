package com.arcsoft.privarex.dhlive.presenter

internal fun LivePlayerPresent.updateG4SignalStrength(result: Long) {
    // Does nothing while mPlayerFunctionController is null; the value passes through unchanged.
    mPlayerFunctionController?.updateG4SignalStrength(result)
}
