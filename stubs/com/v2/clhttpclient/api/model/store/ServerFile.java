// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// a voice file of the file storage service, of the system (owner null, offered to every account)
// or of one account, by type ("dbvr": the doorbell's quick replies, ...).
package com.v2.clhttpclient.api.model.store;

public class ServerFile {
    public String id;
    public String owner;
    public String type;
    public String name;
    public String md5;
    public String downUrl;
    public long size;
    public long time;
}
