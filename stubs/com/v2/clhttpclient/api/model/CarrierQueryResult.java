// Stand-in for the cloud API client's answer of getCarrierByCountry: code "200" with the mobile
// carriers of a country (their names), as the cloud store holds them.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class CarrierQueryResult {
    public String code;
    public String message;
    public List<String> data;
}
