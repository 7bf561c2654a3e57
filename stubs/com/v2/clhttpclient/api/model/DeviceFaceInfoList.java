// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the faces a camera saw most often (its top three), as the device list shows them.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceFaceInfoList extends BaseResponse {
    public List<FacePicInfo> data = new ArrayList<>();

    public List<FacePicInfo> getData() {
        return data;
    }

    /** One face: the person it was named as (empty: a stranger), its picture, when it was last seen. */
    public static class FacePicInfo {
        public String personId;
        public String personName;
        public String personPic;
        /** How often the camera saw it. */
        public int count;
        public long time;

        public String getPersonName() {
            return personName;
        }

        public String getPersonPic() {
            return personPic;
        }
    }
}
