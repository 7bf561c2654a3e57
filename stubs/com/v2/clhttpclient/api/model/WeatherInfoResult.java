// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the current weather where the phone is, with the source that the weather code belongs to.
package com.v2.clhttpclient.api.model;

public class WeatherInfoResult extends BaseResponse {
    public WeatherInfoData data;

    public WeatherInfoData getData() {
        return data;
    }

    public static class WeatherInfoData {
        /** The source of the weather: 1 Baidu, 2 Xinzhi (their codes differ). */
        public int origin;
        public Now now;

        public int getOrigin() {
            return origin;
        }

        public Now getNow() {
            return now;
        }
    }

    public static class Now {
        public int code;
        public String text;

        public int getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
}
