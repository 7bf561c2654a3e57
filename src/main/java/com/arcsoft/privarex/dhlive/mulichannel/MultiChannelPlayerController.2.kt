package com.arcsoft.privarex.dhlive.mulichannel

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.oneclickcall.v2.ScreenMode
import com.arcsoft.privarex.utils.ex.collect

class MultiChannelPlayerController(
    playerBinder: IMultiPlayerViewBinder,
    lifecycleOwner: LifecycleOwner
) : PlayerStateDelegate.PlayerStateCallback {
    private val lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope

    var playerBinder: IMultiPlayerViewBinder? = playerBinder

    internal var viewModel: MultiChannelLiveViewModel? = null

    /**
     * Runs only if viewModel is set; when it is null, this call collects nothing.
     */
    private fun bindOperateSettingUI() {
        viewModel?.operateSettingForUI?.collect(lifecycleScope) { action ->
            when (action.menu) {
                PlayerOperateMenu.StartAndPause -> {
                    // A null isSelected leaves the button as it is; the same holds for isEnabled
                    // below.
                    action.isSelected?.apply {
                        getViewBinding().btnStartOrPauseLand.isSelected = this
                    }
                }
                PlayerOperateMenu.Speed -> {
                    action.isEnabled?.apply {
                        this@MultiChannelPlayerController.getViewBinding().txtBackSpeedHor.isEnabled =
                            this
                    }
                }
                else -> {}
            }
        }

        viewModel?.screenMode?.collect(lifecycleScope) { mode ->
            updatePlayFunctionLayout()
            when (mode) {
                ScreenMode.Landscape -> {
                    playerBinder?.onLandscape()
                    statusViewBinderList?.forEach {
                        it.second.updateOrientation(true)
                    }
                }
                ScreenMode.Portrait -> {
                    playerBinder?.onPortrait()
                    statusViewBinderList?.forEach {
                        it.second.updateOrientation(false)
                    }
                }
            }
        }
    }

    private fun bindOtherData() {
        viewModel?.mainStatusViewFlow?.collect(lifecycleScope) {
            val list = statusViewBinderList
            // Index `it` marks the one main view; e.g. with three binders and `it == 1`, only the
            // second gets true and all others false. Each pair's first element is rewritten to
            // keep that flag.
            list?.forEachIndexed { index, pair ->
                val isMain = it == index
                pair.second.updateIsMain(isMain)
                list.set(index, isMain to pair.second)
            }
        }


        DebugConfig.customLiveBufferEnable.collect(lifecycleScope) {
            // The setter takes an Int, so true becomes 1 and false 0.
            val enable = if (it) 1 else 0
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferEnable(enable)
            }
        }

        DebugConfig.customLiveBufferCanPlay.collect(lifecycleScope) {
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferCanPlay(it)
            }
        }

        DebugConfig.customLiveBufferNeedBuffer.collect(lifecycleScope) {
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferNeedBuffer(it)
            }
        }
    }

}
