// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one page of a camera's events, newest first; code 200 is success.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetTimelineEventListV7Result {
    public int code;
    public Data data = new Data();

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<EventInfoV7> list = new ArrayList<>();
        public boolean hasMore;

        public List<EventInfoV7> getList() {
            return list;
        }
    }
}
