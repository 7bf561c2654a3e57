// Stand-in for the cloud API client's check id answer: the id that the cloud issued for adding a
// device to the account (data.checkId), or failflag and no data.
package com.v2.clhttpclient.api.model;

public class GetCheckIdResultInfo {
    public int failflag;
    public Data data;

    public static class Data {
        public String checkId;

        public String getCheckId() { return checkId; }
    }

    public int getFailflag() { return failflag; }
    public Data getData() { return data; }
}
