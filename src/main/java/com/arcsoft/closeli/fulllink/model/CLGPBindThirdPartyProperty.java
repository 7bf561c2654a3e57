package com.arcsoft.closeli.fulllink.model;

/** A third-party account bind or unbind: the account kind (type) and what was done (status). */
public class CLGPBindThirdPartyProperty extends CLGPBaseProperty {
    private String type;
    private String status;

    public CLGPBindThirdPartyProperty(String type, String status) {
        this.type = type;
        this.status = status;
    }

    public String getType() { return type; }
    public String getStatus() { return status; }
}
