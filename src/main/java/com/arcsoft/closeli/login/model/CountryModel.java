package com.arcsoft.closeli.login.model;

/** A country whose phone numbers can sign in: its name, phone code and two-letter mark. */
public class CountryModel {
    private final String name;
    private final int countryCode;
    private final String mark;
    /** The country chosen on the sign-in screen for this model; the account page clears it. */
    private String country;

    public CountryModel(String name, int countryCode, String mark) {
        this.name = name;
        this.countryCode = countryCode;
        this.mark = mark;
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getMark() {
        return mark;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
