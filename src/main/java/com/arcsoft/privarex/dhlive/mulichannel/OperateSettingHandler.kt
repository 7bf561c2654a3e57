/*
 * Acts on the menu entry in the pair's first element; the second element is never read. FullScreen
 * emits Landscape to the view model's screen mode, HD goes to the fragment, and Speed opens the
 * speed pop-up. Every other entry does nothing.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import androidx.core.view.children
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.privarex.utils.ex.emitBy

internal class OperateSettingHandler(
    private val model: MultiChannelLiveViewModel,
    private val fragment: MultiChannelLiveFragment
) {
    suspend operator fun invoke(pair: Pair<PlayerOperateMenu, Any?>) {
        when (pair.first) {
            PlayerOperateMenu.FullScreen -> {
                model.screenMode.emitBy(ScreenMode.Landscape)
            }

            PlayerOperateMenu.HD -> {
                fragment.onHDClick()
            }

            PlayerOperateMenu.Speed -> {
               // The pop-up is anchored to the function-group child tagged Speed; if no child has
               // that tag, nothing is shown.
               fragment.viewBinding.functionGroup.children.firstOrNull { it.tag == PlayerOperateMenu.Speed }
                    ?.let { model.showSpeedPop(it, fragment.mCameraInfo) }
            }

            else -> {
            }
        }
    }
}
