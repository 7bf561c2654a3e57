package com.arcsoft.closeli.dhmain2.main.model;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.ListByLocaleInfo;

import java.util.Arrays;
import java.util.List;

/**
 * One tab of the main screen's bottom bar: either built from a "BottomTab" cluster of the app
 * config (title, icons and link from the cloud) or a local default (title and icon resource).
 * The service key picks the page that the tab shows.
 */
public class BottomTabItemInfo implements Comparable<BottomTabItemInfo> {

    /** The service keys that a configured tab may have; others are dropped. */
    public static List<String> getBottomTabKeyList() {
        return Arrays.asList("Device", "Event", "Assistant", "Life", "Duiba", "Service", "Mine");
    }

    private final ListByLocaleInfo.Cluster clusterInfo;
    private final String title;
    private final int imgageResId;
    private final String serviceKey;
    private String goToUrl;

    public BottomTabItemInfo(ListByLocaleInfo.Cluster cluster) {
        this.clusterInfo = cluster;
        this.title = cluster.getMessage() == null ? "" : cluster.getMessage();
        this.imgageResId = 0;
        this.serviceKey = cluster.getServiceKey();
        this.goToUrl = cluster.getLinkUrl();
    }

    public BottomTabItemInfo(String title, int imgageResId, String serviceKey) {
        this.clusterInfo = null;
        this.title = title;
        this.imgageResId = imgageResId;
        this.serviceKey = serviceKey;
    }

    public ListByLocaleInfo.Cluster getClusterInfo() { return clusterInfo; }

    public String getTitle() { return title; }

    public int getImgageResId() { return imgageResId; }

    public String getServiceKey() { return serviceKey; }

    public String getLinkUrl() { return clusterInfo == null ? null : clusterInfo.getLinkUrl(); }

    public String getImageUrl() { return clusterInfo == null ? "" : clusterInfo.getImageUrl(); }

    public String getImageSelectedUrl() { return clusterInfo == null ? "" : clusterInfo.getImageSelectedUrl(); }

    /** Cache key of the selected icon; empty when the tab has no icon url. */
    public String getSelectedKey() { return iconKey(getImageSelectedUrl(), "selected"); }

    public String getUnSelectedKey() { return iconKey(getImageUrl(), "unselected"); }

    private String iconKey(String url, String state) {
        return url == null || url.isEmpty() ? "" : "bottom_tab_" + serviceKey + "_" + state + "_" + url.hashCode();
    }

    public String getGoToUrl() { return goToUrl; }

    public void setGoToUrl(String goToUrl) { this.goToUrl = goToUrl; }

    /** A points-mall tab, whose page address is asked of the cloud before it loads. */
    public boolean isDuiba() { return "Duiba".equalsIgnoreCase(serviceKey); }

    @Override
    public int compareTo(@NonNull BottomTabItemInfo other) {
        int a = clusterInfo == null ? 0 : clusterInfo.getSort();
        int b = other.clusterInfo == null ? 0 : other.clusterInfo.getSort();
        return Integer.compare(a, b);
    }
}
