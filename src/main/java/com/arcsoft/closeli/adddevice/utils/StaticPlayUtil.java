/*
 * Collects playback status messages for one page and camera into a list, built from player event
 * codes. The constructor starts a timer that the first successful play turns into a one-time
 * first-enter message. A buffering start is timed until buffering ends. Start, error and
 * completion events call sendAll, which, like onDestroy, empties the collected list.
 */
package com.arcsoft.closeli.adddevice.utils;

import android.text.TextUtils;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.fulllink.CLGPManager;
import com.arcsoft.closeli.fulllink.model.CLGPAVFluencyMessage;
import com.arcsoft.closeli.fulllink.model.CLGPAVPlayerStatus;
import com.arcsoft.closeli.fulllink.model.CLGPDevice;
import com.privarex.devicecomponents.CameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reporting.EventReporter;

public class StaticPlayUtil {
    private int mPage;
    private CameraInfo mCameraInfo;

    /**
     * Time from construction until the first-enter message is logged; then set to 0, so that
     * message is logged at most once per instance.
     */
    private long mFirstEnterTime;
    /**
     * Time of the last type 7 event; a type 8 duration is measured from it.
     */
    private long mBufTime;
    private String mSrcId;

    private List<CLGPAVFluencyMessage> mListMsg = new ArrayList<CLGPAVFluencyMessage>();

    public StaticPlayUtil(int page, CameraInfo ci) {
        mPage = page;
        mCameraInfo = ci;
        mFirstEnterTime = System.currentTimeMillis();
    }

    /**
     * Duration runs from construction to this call: constructed at 1000 ms and called at 3500 ms
     * gives 2500.
     */
    private void firstEnterAddLog(int type, String info) {
        if (mFirstEnterTime == 0)
            return;
        CLGPAVFluencyMessage msg = CLGPManager.getInstance().getEventMsg("eventLog", CLGPAVFluencyMessage.class);
        msg.setPage(mPage);
        msg.setType(type);
        long time = System.currentTimeMillis();
        msg.setTime(time);
        CLGPAVPlayerStatus status = new CLGPAVPlayerStatus(info);
        status.setStatus(8);

        CLGPDevice device = new CLGPDevice();
        device.setType(0);
        if (null != mCameraInfo) {
            device.setDeviceId(mCameraInfo.getSrcId());
            device.setServiceStatus(mCameraInfo.getServiceStatusNew());
        } else {
            device.setDeviceId(mSrcId);
        }
        msg.setDevice(device);
        msg.setDuration(time - mFirstEnterTime);
        msg.setStatus(status);
        // A clone is stored, so later changes to msg don't alter the stored entry.
        mListMsg.add((CLGPAVFluencyMessage) msg.clone());
        mFirstEnterTime = 0;
    }

    public void onDestroy() {
        sendAll();
    }

    public void sendAll() {
        if (!mListMsg.isEmpty()) {
            mListMsg.clear();
        }
    }

    public void updateCameraInfo(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
    }

    public void updateSrcId(String srcId) {
        mSrcId = srcId;
    }

    public void updateStatus(int type, int errorCode, String info, boolean liveView, String streamType, String msgChanel) {
        // Messages are only built when camera info is set; updateSrcId alone produces none here.
        if (null == mCameraInfo) return;
        CLGPAVFluencyMessage msg = CLGPManager.getInstance().getEventMsg("eventLog", CLGPAVFluencyMessage.class);
        msg.setTime(System.currentTimeMillis());
        msg.setPage(mPage);

        CLGPAVPlayerStatus status = new CLGPAVPlayerStatus(info);
        msg.setChannel(liveView ? "live" : "timeline");
        msg.setExtra(streamType);

        CLGPDevice device = new CLGPDevice();
        device.setType(0);
        device.setIsShare(mCameraInfo.isPrivateShare());
        if (null != mCameraInfo) {
            device.setDeviceId(mCameraInfo.getSrcId());
            device.setServiceStatus(mCameraInfo.getServiceStatusNew());
        } else {
            device.setDeviceId(mSrcId);
        }
        msg.setDevice(device);

        // player event codes: 1001 start, 7 buffering, 8 buffered, 9 success, 1002 error, 2 completed
        if (1001 == type) {
            status.setStatus(1);
        } else if (7 == type) {
            mBufTime = System.currentTimeMillis();
        } else if (8 == type) {
            msg.setDuration(System.currentTimeMillis() - mBufTime);
            status.setStatus(3);
        } else if (9 == type) {
            status.setStatus(2);
            firstEnterAddLog(msg.getType(), info);
            if (!TextUtils.isEmpty(msgChanel)) {
                Map<String, String> eventMap = new HashMap<>();
                // A privately shared camera adds "_share" to both values, so mode "x" and service
                // status 3 become "x_share" and "3_share".
                String mode = mCameraInfo.isPrivateShare() ? msgChanel + "_share" : msgChanel;
                String serviceStatus = mCameraInfo.isPrivateShare() ? mCameraInfo.getServiceStatusNew() + "_share" : String.valueOf(mCameraInfo.getServiceStatusNew());
                eventMap.put("mode", mode);
                eventMap.put("serviceStatus", serviceStatus);
                EventReporter.getInstance().report(IPCamApplication.getContext(), "37_PLAY_TYPE", eventMap);
            }
        } else if (1002 == type) {
            status.setStatus(4);
        } else if (2 == type) {
            status.setStatus(5);
        }
        // Type 7 and unmapped codes set no status here, so the message gets one only if the status
        // object already reports a nonzero value.
        if (status.getStatus() != 0)
            msg.setStatus(status);
        mListMsg.add((CLGPAVFluencyMessage) msg.clone());
        // The start event clears the list only while the first-enter timer is still running;
        // errors and completion always clear it.
        if (((1001 == type && 0 != mFirstEnterTime) || 1002 == type ||
                2 == type)) {
            sendAll();
        }
    }

    /**
     * Logs the zoom of the picture (a multiple) and the device's media solution with the play
     * status messages; like updateStatus, only once camera info is set.
     */
    public void updatePlayRatio(double playRatio, long mediaSolution) {
        if (null == mCameraInfo) return;
        CLGPAVFluencyMessage msg = CLGPManager.getInstance().getEventMsg("eventLog", CLGPAVFluencyMessage.class);
        msg.setTime(System.currentTimeMillis());
        msg.setPage(mPage);
        msg.setExtra("ratio=" + playRatio + ", mediaSolution=" + mediaSolution);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(mCameraInfo.getSrcId());
        device.setServiceStatus(mCameraInfo.getServiceStatusNew());
        msg.setDevice(device);
        mListMsg.add((CLGPAVFluencyMessage) msg.clone());
    }
}
