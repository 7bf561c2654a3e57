// Stand-in for the cloud API client's answer about a free service that a device may take (the
// trial offer of one service type): whether it is still open and for how many days it runs.
package com.v2.clhttpclient.api.model;

public class FreeServiceBean {
    public int serviceType;
    public boolean allow;
    public int days;
}
