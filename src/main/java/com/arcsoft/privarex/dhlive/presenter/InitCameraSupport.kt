/*
 * Suspends while the presenter's view model initializes camera support and settings for its
 * camera.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LiveFunctionUIPresenter
internal suspend fun initCameraSupport(presenter: LiveFunctionUIPresenter) {
    presenter.viewModel.initCameraSupportAndSettingV2(presenter.mCameraInfo)
}
