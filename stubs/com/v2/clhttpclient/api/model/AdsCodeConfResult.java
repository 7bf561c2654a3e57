// Stand-in for the cloud API client's answer to the third-party ads config request: code "200"
// and one Conf per ad kind and channel.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class AdsCodeConfResult {
    private String code;
    private String message;
    private List<Conf> data;

    public AdsCodeConfResult(String code, String message, List<Conf> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<Conf> getData() { return data; }

    /** One ads config: the kind (adsType), channel (advertiserType), its ids, order and timings. */
    public static class Conf {
        public String appId;
        public String sourceType;
        public String advertiserType;
        public String adsType;
        public String placementId;
        public int position;
        public String timeOut;
        public String customSplashImage;
        public String customSplashJumpUri;
        public int customSplashCountdownTime;
    }

    @Override
    public String toString() {
        return "AdsCodeConfResult{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}
