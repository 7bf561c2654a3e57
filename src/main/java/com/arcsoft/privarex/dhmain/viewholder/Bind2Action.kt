/*
 * Callable action that asks the binder to reload its camera preview image.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.CoroutineScope

class Bind2Action(private val binder: DeviceCommonImageViewBinder) {
    suspend operator fun invoke(scope: CoroutineScope) {
        binder.reloadPreviewImage()
    }
}
