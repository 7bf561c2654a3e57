// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the answer of searchCurrentBalance, the cash balance of an account.
package com.v2.clhttpclient.api.model;

public class AdsCurrentBalanceResult {
    public String code;
    public String message;
    public Data data;

    public String getCode() { return code; }
    public Data getData() { return data; }

    public static class Data {
        public double validBalance;

        public double getValidBalance() { return validBalance; }
    }
}
