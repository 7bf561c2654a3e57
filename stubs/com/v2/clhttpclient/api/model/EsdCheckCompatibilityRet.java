// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the answer of the app-update check: failflag 0 on success, then the newest version, where to get
// it (url, urltype) and how to offer it (updatetype 0 none, 1 optional, 2 forced).
package com.v2.clhttpclient.api.model;

public class EsdCheckCompatibilityRet {
    public int failflag;
    public String version;
    public String url;
    public int urltype;
    public int updatetype;
    public String checksum;
    public String clientDesc;

    public int getFailflag() { return failflag; }
    public String getVersion() { return version; }
    public String getUrl() { return url; }
    public int getUrltype() { return urltype; }
    public int getUpdatetype() { return updatetype; }
    public String getChecksum() { return checksum; }
    public String getClientDesc() { return clientDesc; }
}
