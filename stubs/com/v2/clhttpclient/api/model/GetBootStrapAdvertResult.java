// Stand-in for the cloud API client's answer to the start-page ads request: code 200 and the ads
// of each type ("66", "74", "109", ...), each a list of AdsBean, with the start page's show rule.
package com.v2.clhttpclient.api.model;

import java.util.HashMap;
import java.util.List;

public class GetBootStrapAdvertResult {
    private int code;
    private HashMap<String, List<AdsBean>> dataList;
    private UseThirdAds useThirdAdsJson;
    private BootstrapPage bootstrapPage;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public HashMap<String, List<AdsBean>> getDataList() { return dataList; }
    public void setDataList(HashMap<String, List<AdsBean>> dataList) { this.dataList = dataList; }
    public UseThirdAds getUseThirdAdsJson() { return useThirdAdsJson; }
    public BootstrapPage getBootstrapPage() { return bootstrapPage; }
    public void setUseThirdAdsJson(UseThirdAds useThirdAdsJson) { this.useThirdAdsJson = useThirdAdsJson; }
    public void setBootstrapPage(BootstrapPage bootstrapPage) { this.bootstrapPage = bootstrapPage; }

    /** The third-party ads switches: after how many seconds in the background the app restarts. */
    public static class UseThirdAds {
        private int killAppBySelfTime;

        public int getKillAppBySelfTime() { return killAppBySelfTime; }
    }

    /** The start page's show rule: its id and how many times a day it shows. */
    public static class BootstrapPage {
        private String id;
        private int dailyDisplay;

        public String getId() { return id; }
        public int getDailyDisplay() { return dailyDisplay; }
    }

    /** One ad: its type, how often it shows (showRule), its group, order and show model. */
    public static class AdsBean {
        private String type;
        private int showRule;
        private int groupId;
        private int priority;
        private int showModel;
        private String documents;
        private long startTime;
        private long endTime;
        private String imageUrl;
        /** Where a tap on the ad leads: a web page, or an app route such as "app://host/video/splitScreen". */
        private String redirectUrl;
        /** How long a popup of the ad stays, seconds (0: the app's default). */
        private int duration;

        public String getRedirectUrl() { return redirectUrl; }
        public int getDuration() { return duration; }
        public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getShowRule() { return showRule; }
        public void setShowRule(int showRule) { this.showRule = showRule; }
        public int getGroupId() { return groupId; }
        public void setGroupId(int groupId) { this.groupId = groupId; }
        public int getPriority() { return priority; }
        public void setPriority(int priority) { this.priority = priority; }
        public int getShowModel() { return showModel; }
        public void setShowModel(int showModel) { this.showModel = showModel; }
        public String getDocuments() { return documents; }
        public long getStartTime() { return startTime; }
        public long getEndTime() { return endTime; }
        public String getImageUrl() { return imageUrl; }
    }
}
