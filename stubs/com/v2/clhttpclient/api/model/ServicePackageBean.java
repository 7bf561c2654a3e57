// Stand-in for the cloud API client's record of one value-added service (cloud recording, SIM data,
// phone alerts, AI, ...) of a device or of an account, as the cloud keeps and answers it.
package com.v2.clhttpclient.api.model;

public class ServicePackageBean {
    /** The kind of service, by the id the app's service types carry. */
    public int serviceType;
    /** The cloud's state of it: 0 none, 1 in use, 2 expired, 3 experience (trial) quota. */
    public int serviceInit;
    /** Start and end in epoch milliseconds, as text. */
    public String startTime;
    public String endTime;
    /** Days of recordings kept, and days of service bought. */
    public Integer dvrDay;
    public int serviceDays;
    /** What one period of it is ("DAY", "MONTH", "YEAR") and how many periods it runs. */
    public String serviceFrequency;
    public String serviceTime;
    public boolean autoPayment;
    public boolean standby;
    /** How it was had: "FREE", "TRIAL" or "PAID". */
    public String paymentType;

    public ServicePackageBean copy() {
        ServicePackageBean b = new ServicePackageBean();
        b.serviceType = serviceType;
        b.serviceInit = serviceInit;
        b.startTime = startTime;
        b.endTime = endTime;
        b.dvrDay = dvrDay;
        b.serviceDays = serviceDays;
        b.serviceFrequency = serviceFrequency;
        b.serviceTime = serviceTime;
        b.autoPayment = autoPayment;
        b.standby = standby;
        b.paymentType = paymentType;
        return b;
    }
}
