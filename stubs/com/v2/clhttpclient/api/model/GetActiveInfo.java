// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the address of a points-mall activity page.
package com.v2.clhttpclient.api.model;

public class GetActiveInfo {
    public String activityUrl;

    public String getActivityUrl() { return activityUrl; }
}
