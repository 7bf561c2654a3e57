package com.arcsoft.closeli.dhmain2.eventmessage.detail;

import android.content.res.Configuration;

/**
 * The event video page (MessageDetailActivity) and its presenters: the presenter lays the page out
 * for the camera (portrait, landscape, fisheye) and saves the event's clip to the cloud album; the
 * view reports the player's states.
 */
public interface MessageDetailContract {

    interface View {
        void setPresenter(Presenter presenter);

        void initCommonView();

        void initCommonPortraitUI();

        void initNormalPortraitUI();

        void initFishEyePortraitUI();

        void showLandCommonUI();

        void notifyFishEyePortraitMode();

        void notifyFishEyeLandScapeMode();

        void prepareToStart();

        void startUpdatingTime();

        void switchVCodec();

        void onPlayStateChanged(int state, int extra);

        void playCompleted(boolean isReleaseSurface);

        void showLoadingView();

        void hideLoadingView();

        void showPlayerLoading();

        void hidePlayerLoading();

        void hidePlayIconView();

        void showPausedView();

        void showPlayErrorView();

        void showCollectResult(int status, String title);
    }

    interface Presenter {
        void start();

        void collectEvent(String deviceId, String cameraId, long start, long end);

        void onConfigurationChanged(Configuration newConfig);
    }
}
