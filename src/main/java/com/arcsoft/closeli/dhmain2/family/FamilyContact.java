package com.arcsoft.closeli.dhmain2.family;

import android.view.View;

import com.privarex.devicecomponents.CameraInfo;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;

import java.util.List;

/**
 * The contract of the face recognition page of one camera (FamilyGroupFragment): what the page
 * asks its presenter for, and what the presenter hands back to the page (on the main thread).
 */
public interface FamilyContact {

    interface IFragment {
        /** The events of a new day or person (null: the cloud refused; the list stays). */
        void refreshFaceList(List<EventInfo> eventInfos);

        /** The next page of events, older than those shown. */
        void loadMoreEventList(List<EventInfo> newEvents);

        /** An answer for the events has arrived. */
        void showCompleteReceiveDataView();

        /** The faces the camera saw. */
        void updateFaceList(List<GetDeviceFaceResult.DataBean.FaceListBean> list);

        /** The face pictures of the camera are in FaceDataManager now. */
        void onGetFaceIconCompleted();
    }

    interface IPresenter {
        /** The events of the day of time (ms) recognising personId (empty: anyone). */
        void getFaceEvent(long time, String personId);

        /** The next page of the day's events recognising personId. */
        void loadMoreFaceEvent(String personId);

        void updateCameraInfo(CameraInfo cameraInfo);

        /** The faces the camera saw. */
        void getFamilyFaceList();
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Told when an adapter got new data. */
    interface OnDataChangeListener {
        void onDataChange();
    }
}
