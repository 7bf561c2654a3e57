// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the AI event kinds the cloud recommends to the account (store: aiRecommendEvents), each with its
// extend JSON ("birdSupport", "faceSupport", ...) that the device list reads.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class ComplexAIRecommendEventList extends BaseResponse {
    public Data data;

    public static class Data {
        public List<CustomerEvent> customerEvents = new ArrayList<>();
    }

    public static class CustomerEvent {
        public String eventType;
        public String name;
        public String extend;
    }
}
