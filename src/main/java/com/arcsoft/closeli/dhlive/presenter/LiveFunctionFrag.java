package com.arcsoft.closeli.dhlive.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.arcsoft.closeli.dhlive.BaseLiveFragment;
import com.arcsoft.closeli.dhlive.LivePreviewViewModel;
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController;
import com.arcsoft.closeli.servicepackage.ServicePackageExKt;
import com.arcsoft.closeli.utils.EncryptPreference;
import com.privarex.devicecomponents.CameraInfo;
import com.privarex.devicecomponents.DeviceManager;

/**
 * The base of the live view's tab pages. Made by the bottom function presenter with itself as the
 * delegate, a page takes the camera and the player function controller from it and hears the
 * controller's callbacks; made by the framework (no delegate) it has neither and stays empty.
 */
public abstract class LiveFunctionFrag extends BaseLiveFragment {
    protected LiveFunctionDelegate liveFunctionDelegate;
    protected CameraInfo mCameraInfo;
    protected PlayerFunctionController mPlayerFunctionController;
    protected Context mContext;
    protected Activity mActivity;

    public LiveFunctionFrag() {
    }

    public LiveFunctionFrag(LiveFunctionDelegate delegate) {
        liveFunctionDelegate = delegate;
        mCameraInfo = delegate.getCameraInfo();
        mPlayerFunctionController = delegate.getPlayerFunctionController();
        if (mPlayerFunctionController != null) {
            mPlayerFunctionController.addPlayerFunctionCallback(this);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    public CameraInfo getMCameraInfo() {
        return mCameraInfo;
    }

    public PlayerFunctionController getMPlayerFunctionController() {
        return mPlayerFunctionController;
    }

    /** The record of the recorder a channel camera belongs to (same srcId, channel -1), if any. */
    public CameraInfo getMCameraInfoNVR() {
        if (mCameraInfo == null || mCameraInfo.getChannelNo() < 0) {
            return null;
        }
        return DeviceManager.getInstance().getCameraInfo(mCameraInfo.getSrcId(), -1);
    }

    /** The live view's model, shared with the activity and its other pages. */
    public LivePreviewViewModel getViewModel() {
        return new ViewModelProvider(requireActivity()).get(LivePreviewViewModel.class);
    }

    public boolean isLand() {
        return mPlayerFunctionController != null && mPlayerFunctionController.isLand();
    }

    public boolean isLive() {
        return mPlayerFunctionController == null || mPlayerFunctionController.isLive();
    }

    /** The recordings play from the camera's SD card (not the cloud), as the live view's model keeps it. */
    public boolean isPlayWithSDCard() {
        return getViewModel().isPlayWithSDCard(mCameraInfo);
    }

    /** The camera has a cloud service in force. */
    public boolean hasService() {
        return mCameraInfo != null && ServicePackageExKt.hasAvailableCloudService(mCameraInfo);
    }

    /**
     * The guide to buy cloud storage shows over the SD-card recordings of an owned camera without
     * a cloud service, until it is closed on that camera.
     */
    public boolean isShowCloudGuide() {
        return mCameraInfo != null && !mCameraInfo.isPrivateShare() && isPlayWithSDCard() && !hasService()
                && !EncryptPreference.getInstance(mContext, "GeneralInfo").getBoolean(cloudGuideKey(), false);
    }

    /** The cloud-storage guide was closed: it stays hidden for this camera. */
    public void hideCloudGuide() {
        if (mCameraInfo != null) {
            EncryptPreference.getInstance(mContext, "GeneralInfo").putBoolean(cloudGuideKey(), true).apply();
        }
    }

    private String cloudGuideKey() {
        return "CloudGuideHidden_" + mCameraInfo.getSrcId();
    }
}
