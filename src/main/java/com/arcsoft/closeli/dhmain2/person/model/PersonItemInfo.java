package com.arcsoft.closeli.dhmain2.person.model;

import com.v2.clhttpclient.api.model.ListByLocaleInfo;

/**
 * One entry of the Mine page (a banner, a service, a smart speaker), made from an entry of the
 * app-config list: its text, icon, link and the name its taps are logged under. Entries sort by
 * the list's sort value.
 */
public class PersonItemInfo implements Comparable<PersonItemInfo> {

    private final String id;
    private final String serviceKey;
    private final String title;
    private final String imageUrl;
    private final String linkUrl;
    private final String eventName;
    private final int sort;

    public PersonItemInfo(ListByLocaleInfo.Cluster cluster) {
        this.id = cluster.getId();
        this.serviceKey = cluster.getServiceKey();
        this.title = cluster.getMessage();
        this.imageUrl = cluster.getImageUrl();
        this.linkUrl = cluster.getLinkUrl();
        this.eventName = cluster.getEventName();
        this.sort = cluster.getSort();
    }

    public String getId() {
        return id;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getEventName() {
        return eventName;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public int compareTo(PersonItemInfo other) {
        return Integer.compare(sort, other.sort);
    }
}
