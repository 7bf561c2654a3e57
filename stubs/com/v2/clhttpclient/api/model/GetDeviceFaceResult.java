// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// every face a camera saw (FamilyApi.getDeviceFaceList), each with the person the account named it
// as, most often seen first.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceFaceResult extends BaseResponse {
    public DataBean data = new DataBean();

    public static class DataBean {
        public List<FaceListBean> faceList = new ArrayList<>();

        /** One face, as the device list's FacePicInfo, and whether its person is family or a stranger. */
        public static class FaceListBean extends DeviceFaceInfoList.FacePicInfo {
            /** 1 a family member, 2 a stranger. */
            public int personType;
        }
    }
}
