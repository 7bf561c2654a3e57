package com.arcsoft.closeli.dhmain2.eventmessage.detail;

import android.content.res.Configuration;

/** Lays out the event video of an ordinary camera: the portrait player, or full screen in landscape. */
public class NormalDetailPresenter extends BaseDetailPresenter {

    NormalDetailPresenter(MessageDetailContract.View attachView) {
        super(attachView);
    }

    @Override
    public void start() {
        super.start();
        mView.initNormalPortraitUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView.showLandCommonUI();
        } else {
            mView.initCommonPortraitUI();
            mView.initNormalPortraitUI();
        }
    }
}
