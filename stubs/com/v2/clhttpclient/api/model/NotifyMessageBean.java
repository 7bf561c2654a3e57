// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one system notice of an account (service orders, operations, time-album highlights): its
// template, the values that fill it, the device and goods it is about, and whether it was read
// ("0" unread, "1" read).
package com.v2.clhttpclient.api.model;

import java.util.HashMap;
import java.util.Map;

public class NotifyMessageBean {
    private String msgId;
    private long msgTime;
    private String msgType = "";
    private String templateId;
    private Map<String, String> templateKvs = new HashMap<>();
    private String pkgType = "";
    private String deviceId;
    private String goodsId;
    private String read = "0";
    private long activityStartTime;
    private long activityEndTime;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public String getMsgType() { return msgType; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public Map<String, String> getTemplateKvs() { return templateKvs; }
    public void setTemplateKvs(Map<String, String> templateKvs) { this.templateKvs = templateKvs; }
    public String getPkgType() { return pkgType; }
    public void setPkgType(String pkgType) { this.pkgType = pkgType; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    public long getActivityStartTime() { return activityStartTime; }
    public void setActivityStartTime(long activityStartTime) { this.activityStartTime = activityStartTime; }
    public long getActivityEndTime() { return activityEndTime; }
    public void setActivityEndTime(long activityEndTime) { this.activityEndTime = activityEndTime; }
}
