// Stand-in for the device SDK's model (com.v3.clsdk.model.SdcardStatusInfo), which no registry serves:
// a camera's answer about its SD card. A field the camera did not send stays null.
package com.v3.clsdk.model;

public class SdcardStatusInfo {
    /** The card's state (3: ready to record). */
    private Integer status;
    /** Whether the card needs formatting. */
    private Integer format;
    /** 1 when the card holds data of other devices. */
    private Integer otherDocumentsFlag;
    private Integer storageStatus;

    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getFormat() { return format; }
    public void setFormat(Integer format) { this.format = format; }
    public Integer getOtherDocumentsFlag() { return otherDocumentsFlag; }
    public void setOtherDocumentsFlag(Integer otherDocumentsFlag) { this.otherDocumentsFlag = otherDocumentsFlag; }
    public Integer getStorageStatus() { return storageStatus; }
    public void setStorageStatus(Integer storageStatus) { this.storageStatus = storageStatus; }
}
