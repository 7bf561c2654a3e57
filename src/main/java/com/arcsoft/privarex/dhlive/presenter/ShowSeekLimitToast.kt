/*
 * Toasts when the focus seek bar reaches either end, after a 50 ms wait.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LiveFunctionUIPresenter
import android.widget.SeekBar
import com.arcsoft.privarex.R
import com.arcsoft.closeli.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 焦点范围到达极限时的 toast
 */
internal suspend fun CoroutineScope.showSeekLimitToast(
    progress: Int, min: Int,
    presenter: LiveFunctionUIPresenter, seekBar: SeekBar
) {
    // Cancelling the coroutine during this wait stops it, so fast sliding shows fewer toasts.
    delay(50)
    if (isActive) {//带50毫秒延迟，在快速滑动时可减少toast显示
        // With min 0 and max 100, a progress of 0 gives the short toast, 100 gives the long one,
        // and 50 gives none.
        if (progress <= min) {
            SystemUtils.showShortToast(
                presenter.mContext,
                presenter.mContext.resources?.getString(R.string.focus_change_short)
            )
        } else if (progress == seekBar.max) {
            SystemUtils.showShortToast(
                presenter.mContext,
                presenter.mContext.resources?.getString(R.string.focus_change_long)
            )
        }
    }
}
