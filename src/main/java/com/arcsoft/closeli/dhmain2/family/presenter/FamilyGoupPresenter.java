package com.arcsoft.closeli.dhmain2.family.presenter;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.dhmain2.family.FamilyContact;
import com.arcsoft.closeli.face.FaceDataManager;
import com.arcsoft.closeli.utils.SystemUtils;
import com.privarex.devicecomponents.CameraInfo;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceFaceInfoList;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.proxy.ApiProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the cloud for the face recognition events of one camera, a day at a time in pages of
 * PAGE_SIZE (newest first), and for the faces the camera saw, and hands the answers to the page on
 * the main thread. The faces are also kept in FaceDataManager, where the event rows find their
 * pictures.
 */
public class FamilyGoupPresenter implements FamilyContact.IPresenter {
    private static final int PAGE_SIZE = 20;
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final FamilyContact.IFragment mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraInfo mCameraInfo;
    /** The day whose events are shown. */
    private long mDayStart;
    /** The start of the oldest event shown: the next page is older. */
    private long mLastTime;
    /** Counts the days picked, so that a reply for an earlier pick can be told apart. */
    private int mDayPick;

    public FamilyGoupPresenter(CameraInfo cameraInfo, FamilyContact.IFragment view) {
        mCameraInfo = cameraInfo;
        mView = view;
    }

    @Override
    public void getFaceEvent(long time, String personId) {
        mDayPick++;
        mDayStart = SystemUtils.getStartTimeOfDay(time);
        mLastTime = mDayStart + DAY_MS;
        requestEvents(personId, events -> {
            mView.refreshFaceList(events);
            mView.showCompleteReceiveDataView();
        });
    }

    @Override
    public void loadMoreFaceEvent(String personId) {
        requestEvents(personId, events -> {
            mView.loadMoreEventList(events == null ? new ArrayList<>() : events);
            mView.showCompleteReceiveDataView();
        });
    }

    @Override
    public void updateCameraInfo(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
    }

    @Override
    public void getFamilyFaceList() {
        String srcId = mCameraInfo.getSrcId();
        Privarex.getInstance().getDeviceFaceList(srcId, response -> {
            GetDeviceFaceResult result = (GetDeviceFaceResult) response;
            if (result == null || result.code != ApiProxy.OK) {
                return;
            }
            mHandler.post(() -> {
                FaceDataManager.getInstance().putFacePicListBySrcId(srcId, new ArrayList<DeviceFaceInfoList.FacePicInfo>(result.data.faceList));
                mView.updateFaceList(result.data.faceList);
                mView.onGetFaceIconCompleted();
            });
        });
    }

    private interface EventsListener {
        void onEvents(List<EventInfo> events);
    }

    /** The next page of the day before mLastTime; null to the listener when the cloud refused. */
    @SuppressWarnings("unchecked")
    private void requestEvents(String personId, EventsListener listener) {
        final int dayPick = mDayPick;
        Privarex.getInstance().getFaceEventList(mCameraInfo.getSrcId(), personId, mDayStart, mLastTime, PAGE_SIZE, response -> {
            BaseServiceResponse<List<EventInfo>> result = (BaseServiceResponse<List<EventInfo>>) response;
            List<EventInfo> events = result != null && result.code == ApiProxy.SERVICE_OK ? result.data : null;
            mHandler.post(() -> {
                if (dayPick != mDayPick) {
                    return;
                }
                if (events != null && !events.isEmpty()) {
                    mLastTime = events.get(events.size() - 1).getStartTime();
                }
                listener.onEvents(events);
            });
        });
    }
}
