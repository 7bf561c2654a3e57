// Stand-in for the cloud API client's answer about the company of a device's SIM card: code "200"
// with the address of the company's recharge page, or the server's error code.
package com.v2.clhttpclient.api.model;

public class SimCardCompanyResult {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public String companyId;
        public String redirectUrl;

        public String getRedirectUrl() { return redirectUrl; }

        @Override
        public String toString() {
            return "Data{companyId=" + companyId + ", redirectUrl=" + redirectUrl + '}';
        }
    }

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }
}
