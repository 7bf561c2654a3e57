package com.arcsoft.privarex.dhlive.presenter

internal suspend fun initCameraSupport(presenter: LiveFunctionUIPresenter) {
    // Suspends the caller until initCameraSupportAndSettingV2 returns for the presenter's
    // mCameraInfo.
    presenter.viewModel.initCameraSupportAndSettingV2(presenter.mCameraInfo)
}
