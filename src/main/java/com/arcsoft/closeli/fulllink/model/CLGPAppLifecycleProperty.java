package com.arcsoft.closeli.fulllink.model;

/**
 * The app's active status for the event log: code 0 when it comes to the foreground, 1 when it
 * goes to the background; adsPage is set (to the same value) while the change comes from an ad page.
 */
public class CLGPAppLifecycleProperty extends CLGPBaseProperty {
    private final String adsPage;

    public CLGPAppLifecycleProperty(int type, String adsPage) {
        super(type);
        this.adsPage = adsPage;
    }

    public String getAdsPage() {
        return adsPage;
    }
}
