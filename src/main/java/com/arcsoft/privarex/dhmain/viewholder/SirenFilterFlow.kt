package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Used by initSiren: keeps only the values that match this camera's source id while the tag check passes.
 */
fun DeviceCommonViewBinder.constructCallback(sirenFlow: Flow<String>): Flow<String> {
        // checkTag is tested for each value, so matching ids are dropped whenever it fails.
        return sirenFlow
            .filter { it == cameraInfo.srcId && checkTag() }
    }
