// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a check for a newer React Native bundle. failflag "0" is a good answer;
// data is null when the app's bundle is the newest, else it names the new one.
package com.v2.clhttpclient.api.model;

public class EsdCheckRNResult {
    public String failflag;
    public Data data;

    public static class Data {
        public String version;
        public String url;
    }
}
