// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the system notices of an account, newest first.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageNewResult {
    private List<NotifyMessageBean> list = new ArrayList<>();

    public List<NotifyMessageBean> getList() { return list; }
    public void setList(List<NotifyMessageBean> list) { this.list = list; }
}
