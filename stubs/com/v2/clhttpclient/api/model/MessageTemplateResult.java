// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the templates asked for by their codes.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class MessageTemplateResult {
    private List<MessageTemplateBean> list = new ArrayList<>();

    public List<MessageTemplateBean> getList() { return list; }
    public void setList(List<MessageTemplateBean> list) { this.list = list; }
}
