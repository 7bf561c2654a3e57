// Stand-in for the cloud API client's splash-ad show rule, kept in the app's preferences: how many
// times a day it may show and how often it showed on currentShowDay.
package com.v2.clhttpclient.api.model;

public class BootStrapShowRuleInfo {
    private String id;
    private String currentShowDay;
    private int dailyDisplay;
    private int currentShowTimes;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCurrentShowDay() { return currentShowDay; }
    public void setCurrentShowDay(String currentShowDay) { this.currentShowDay = currentShowDay; }
    public int getDailyDisplay() { return dailyDisplay; }
    public void setDailyDisplay(int dailyDisplay) { this.dailyDisplay = dailyDisplay; }
    public int getCurrentShowTimes() { return currentShowTimes; }
    public void setCurrentShowTimes(int currentShowTimes) { this.currentShowTimes = currentShowTimes; }
}
