/*
 * Presenter for the event message detail screen. It binds to a MessageDetailContract.View, draws
 * the common and portrait UI on start, and turns an event's time range into a cloud clip through
 * IDeviceData.makeClip. Each clip request shows the loading view, and the data-changed, error and
 * complete callbacks all hide it again. A toast appears only on success.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail;

import android.content.res.Configuration;

import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.utils.DateTimeHelper;
import com.blankj.utilcode.util.ToastUtils;
import com.privarex.devicecomponents.DeviceManager;
import com.privarex.devicecomponents.model.CameraInfoOrigin;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clsdk.common.Logger2;

import com.v2.cldevicedata.protocol.DataCallback;

public class BaseDetailPresenter implements MessageDetailContract.Presenter {

    private static final String TAG = "BaseDetailPresenter";
    public MessageDetailContract.View mView;
    /**
     * Created once per presenter, during field initialisation, before the constructor body runs.
     */
    IDeviceData mDeviceData = Privarex.getInstance().createDeviceData();

    /**
     * The presenter registers itself with the view immediately, so the view holds this presenter
     * from construction onward.
     */
    BaseDetailPresenter(MessageDetailContract.View attachView) {
        mView = attachView;
        attachView.setPresenter(this);
    }

    @Override
    public void collectEvent(String devceId, String cameraId, long start, long end) {
        // The log labels devceId as channelId and cameraId as srcId.
        Logger2.log(TAG, "BaseDetailPresenter#collectEvent- start=" + start + " - end=" + end
                + " - channelId=" + devceId + " - srcId=" + cameraId);
        mView.showLoadingView();
        // The title depends only on start. If formatClipTitle returns T, the clip is named T.mp4,
        // so two requests with the same start produce the same name.
        String title = DateTimeHelper.formatClipTitle(IPCamApplication.getContext(), start);
        String clipTitle = title + ".mp4";
        // If no camera info is found, 0 is passed to makeClip in place of getDvcInterAccord872.
        CameraInfoOrigin cameraInfoOrigin = DeviceManager.getInstance().getCameraInfo(cameraId, Integer.MIN_VALUE);
        mDeviceData.makeClip(devceId, cameraId, start, end, false,
                clipTitle, false, cameraInfoOrigin == null ? 0 :cameraInfoOrigin.getDvcInterAccord872(), new DataCallback<TimelineClipResult>() {
                    @Override
                    public void onDataChanged(TimelineClipResult data) {
                        mView.hideLoadingView();
                        ToastUtils.showShort(R.string.processed_check_it_later_in_the_cloud_album);
                    }

                    @Override
                    public void onDataError(int errorKey) {
                        // Errors hide the loading view without showing any message, and errorKey
                        // is discarded.
                        mView.hideLoadingView();
                    }

                    @Override
                    public boolean isContinue() {
                        return false;
                    }

                    @Override
                    public int getPageSize() {
                        return 0;
                    }

                    @Override
                    public void onDataComplete(long afterKey, long localKey) {
                        mView.hideLoadingView();
                    }
                });
    }

    @Override
    public void start() {
        // The common view is initialised before the portrait layout is applied on top of it.
        mView.initCommonView();
        mView.initCommonPortraitUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
