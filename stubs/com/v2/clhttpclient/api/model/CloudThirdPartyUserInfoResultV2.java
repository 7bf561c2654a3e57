// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the third-party sign-ins bound to an account.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class CloudThirdPartyUserInfoResultV2 {
    public int code;
    public List<UserInfo> data;

    public static class UserInfo {
        /** The sign-in service: "wechat", "facebook", "google". */
        public String idp;
        /** "1" for the account's own e-mail or phone sign-in, "2" for a third-party one. */
        public String type;
        public String email;
        public String mobile;

        public String getIdp() { return idp; }
        public String getType() { return type; }
        public String getEmail() { return email; }
        public String getMobile() { return mobile; }
    }

    public int getCode() { return code; }
    public List<UserInfo> getData() { return data; }
}
