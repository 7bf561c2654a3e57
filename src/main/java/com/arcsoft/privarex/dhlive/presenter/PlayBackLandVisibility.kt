/*
 * Sets the landscape playback control's visibility from screen orientation and playback mode.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LiveFunctionUIPresenter
import android.view.View
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.controller.PlayBackMode

/**
 * 横屏回放显示控制
 */
fun updatePlayBackLandVisibility(binding : LayoutLiveFunctionGroupBinding, presenter: LiveFunctionUIPresenter, playBackMode: PlayBackMode?) {
    // Shown only in landscape with a mode other than NONE; a null mode is not NONE, so it shows
    // the control too.
    binding.playBackLand.visibility =
        if (presenter.isLand() && playBackMode != PlayBackMode.NONE) View.VISIBLE else View.GONE
}
