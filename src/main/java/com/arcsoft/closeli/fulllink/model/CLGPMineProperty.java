package com.arcsoft.closeli.fulllink.model;

/** A tap on a Mine page entry: which entry (its app id). */
public class CLGPMineProperty extends CLGPBaseProperty {
    private String appid;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
}
