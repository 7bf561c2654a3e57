package com.arcsoft.closeli.fulllink.model;

import com.v3.clsdk.model.SdcardStatusInfo;

/** What the full-link log records when the live view reads a camera's SD card: the card's status as the camera answered (null when it didn't). */
public class CLGPSDCardInfoProperty extends CLGPBaseProperty {
    private SdcardStatusInfo sdcardStatusInfo;

    public SdcardStatusInfo getSdcardStatusInfo() { return sdcardStatusInfo; }
    public void setSdcardStatusInfo(SdcardStatusInfo sdcardStatusInfo) { this.sdcardStatusInfo = sdcardStatusInfo; }
}
