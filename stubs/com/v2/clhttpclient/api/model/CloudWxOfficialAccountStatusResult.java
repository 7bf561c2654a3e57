// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: whether the account follows the WeChat official account.
package com.v2.clhttpclient.api.model;

public class CloudWxOfficialAccountStatusResult {
    public int code;
    public Boolean data;

    public int getCode() { return code; }
    public Boolean getData() { return data; }
}
