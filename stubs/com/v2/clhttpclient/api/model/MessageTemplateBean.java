// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the template of a kind of system notice: its title and text, with keys that a notice's values
// replace, and where a tap leads (jumpType 1 an app page, 2 the app's web view, 3 the browser).
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class MessageTemplateBean {
    private String templateCode;
    private String title;
    private String content;
    private int jumpType;
    private String jumpUrl;
    private List<String> jumpUrlParams = new ArrayList<>();

    public String getTemplateCode() { return templateCode; }
    public void setTemplateCode(String templateCode) { this.templateCode = templateCode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getJumpType() { return jumpType; }
    public void setJumpType(int jumpType) { this.jumpType = jumpType; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    public List<String> getJumpUrlParams() { return jumpUrlParams; }
    public void setJumpUrlParams(List<String> jumpUrlParams) { this.jumpUrlParams = jumpUrlParams; }
}
