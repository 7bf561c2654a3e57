// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the number of unread messages of the account (msg_cnt), with the answer's code.
package com.v2.clhttpclient.api.model;

public class UpnsMessageCountResult {
    public int code;
    public int msg_cnt;

    public int getCode() { return code; }
}
