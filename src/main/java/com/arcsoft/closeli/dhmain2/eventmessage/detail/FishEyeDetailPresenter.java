package com.arcsoft.closeli.dhmain2.eventmessage.detail;

import android.content.res.Configuration;

/** Lays out the event video of a fisheye camera, whose picture is unwarped in a mode per orientation. */
public class FishEyeDetailPresenter extends BaseDetailPresenter {

    FishEyeDetailPresenter(MessageDetailContract.View attachView) {
        super(attachView);
    }

    @Override
    public void start() {
        super.start();
        mView.initFishEyePortraitUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView.showLandCommonUI();
            mView.notifyFishEyeLandScapeMode();
        } else {
            mView.initCommonPortraitUI();
            mView.initFishEyePortraitUI();
        }
    }
}
