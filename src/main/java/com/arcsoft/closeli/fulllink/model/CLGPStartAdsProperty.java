package com.arcsoft.closeli.fulllink.model;

/**
 * An ad event of the home page: the ad place (business type), its source type (banner "3", flow
 * "4"), the channel, the strategy or app ids, and for a failure the error message and code.
 */
public class CLGPStartAdsProperty extends CLGPBaseProperty {
    private final String businessType;
    private final String sourceType;
    private final String type;
    private final String channelId;
    private final String thdAppId;
    private final String msg;
    private final int errorCode;

    public CLGPStartAdsProperty(String businessType, String sourceType, String type, String channelId, String thdAppId) {
        this(businessType, sourceType, type, thdAppId, null, 0, channelId);
    }

    public CLGPStartAdsProperty(String businessType, String sourceType, String type, String thdAppId, String msg,
            int errorCode, String channelId) {
        this.businessType = businessType;
        this.sourceType = sourceType;
        this.type = type;
        this.channelId = channelId;
        this.thdAppId = thdAppId;
        this.msg = msg;
        this.errorCode = errorCode;
    }

    public String getBusinessType() { return businessType; }
    public String getSourceType() { return sourceType; }
    public String getType() { return type; }
    public String getChannelId() { return channelId; }
    public String getThdAppId() { return thdAppId; }
    public String getMsg() { return msg; }
    public int getErrorCode() { return errorCode; }
}
