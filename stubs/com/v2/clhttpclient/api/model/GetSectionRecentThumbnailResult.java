// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the newest picture of each requested camera channel.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetSectionRecentThumbnailResult {
    public int code;
    public Data data = new Data();

    public static class Data {
        public List<DevicesItem> devices = new java.util.ArrayList<>();
    }
}
