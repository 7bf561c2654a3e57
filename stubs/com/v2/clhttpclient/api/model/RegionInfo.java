// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: one server of a region (its name and address).
package com.v2.clhttpclient.api.model;

public class RegionInfo {
    public String region;
    public String name;
    public String url;

    public String getRegion() { return region; }
    public String getName() { return name; }
    public String getUrl() { return url; }
}
