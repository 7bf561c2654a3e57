// Stand-in for the cloud SDK's model of the app-config lists (bottom tabs, Mine page entries,
// value-added services): the answer of getListByLocale, grouped by cluster name.
package com.v2.clhttpclient.api.model;

import java.util.List;
import java.util.Map;

public class ListByLocaleInfo {
    private String code;
    private String message;
    private Map<String, List<Cluster>> data;
    private long startTime = -1;
    private long endTime = -1;
    private String currentVersion;
    private String locale;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Map<String, List<Cluster>> getData() { return data; }
    public void setData(Map<String, List<Cluster>> data) { this.data = data; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getCurrentVersion() { return currentVersion; }
    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }

    /** One entry of a list: its key, its localised text, its icons and where it leads. */
    public static class Cluster {
        private String id;
        private String serviceKey;
        private String message;
        private String imageUrl;
        private String imageSelectedUrl;
        private String linkUrl;
        private String eventName;
        private int sort;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getServiceKey() { return serviceKey; }
        public void setServiceKey(String serviceKey) { this.serviceKey = serviceKey; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageSelectedUrl() { return imageSelectedUrl; }
        public void setImageSelectedUrl(String imageSelectedUrl) { this.imageSelectedUrl = imageSelectedUrl; }
        public String getLinkUrl() { return linkUrl; }
        public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
        public String getEventName() { return eventName; }
        public void setEventName(String eventName) { this.eventName = eventName; }
        public int getSort() { return sort; }
        public void setSort(int sort) { this.sort = sort; }
    }
}
