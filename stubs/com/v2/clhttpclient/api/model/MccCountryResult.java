// Stand-in for the cloud API client's answer of getMccCountryAll: code "200" with the countries
// of the mobile country codes (name, code, phone prefix), as the cloud store holds them.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class MccCountryResult {
    public String code;
    public String message;
    public List<CountryData> data;

    public static class CountryData {
        public String country;
        public String code;
        public String phone;
    }
}
