/*
 * Holds one full-link log event as a plain bean. CLGPManager.send fills it and onEvent sets its
 * type, then Gson writes its fields as one JSON log line, with each field's name as its key.
 * getEventMsg builds messages through the implicit no-argument constructor, so that constructor
 * must stay.
 */
package com.arcsoft.closeli.fulllink.model;

/** One event of the full-link log: where it happened, for which account, when, and its properties. */
public class CLGPBaseMessage<T extends CLGPBaseProperty> {
    /**
     * onEvent overwrites this with the type it is given, so a value set earlier is lost.
     */
    private String type;
    private String module;
    private String eventName;
    private String eventType;
    private String requestId;
    /**
     * send leaves these two at null and 0.
     */
    private String appAccount;
    private long userId;
    private long time;
    private T properties;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getEventName() { return eventName; }
    public void setEventName(String eventName) { this.eventName = eventName; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getAppAccount() { return appAccount; }
    public void setAppAccount(String appAccount) { this.appAccount = appAccount; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public T getProperties() { return properties; }
    public void setProperties(T properties) { this.properties = properties; }
}
