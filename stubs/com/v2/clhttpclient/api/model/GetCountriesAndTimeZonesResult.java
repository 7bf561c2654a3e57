// Stand-in for the cloud API client's answer of getCountriesAndTimeZones: code "0" with the
// countries the cloud serves and the time zones of each country, as the cloud store holds them.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetCountriesAndTimeZonesResult {
    public String code;
    public String message;
    public Data data;

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        public List<Country> countries = new ArrayList<>();
        public List<TimeZoneItem> timeZones = new ArrayList<>();

        public List<Country> getCountries() { return countries; }
        public List<TimeZoneItem> getTimeZones() { return timeZones; }
    }

    /** A country: its ISO codes, its names (English, Chinese, local) and its phone code. */
    public static class Country {
        public String twoCode;
        public String threeCode;
        public String en;
        public String cn;
        public String lo;
        public String phoneCode;
        public String phoneSupport;

        public String getTwoCode() { return twoCode; }
        public String getThreeCode() { return threeCode; }
        public String getEn() { return en; }
        public String getCn() { return cn; }
        public String getLo() { return lo; }
        public String getPhoneCode() { return phoneCode; }
        public String getPhoneSupport() { return phoneSupport; }
    }

    /** A time zone id (such as "Europe/Berlin") and the two-letter code of its country. */
    public static class TimeZoneItem {
        public String timeZone;
        public String countryCode;

        public String getTimeZone() { return timeZone; }
        public String getCountryCode() { return countryCode; }
    }
}
