// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the signed-in account as the client keeps it (what sign-in answered).
package com.v2.clhttpclient.api.model;

public class AccountInfo {
    private String account;
    private String userName;
    private String userId;
    private String email;
    private String password;
    private String phoneNumber;
    private String token;
    private String shortToken;
    private String unifiedId;
    private String clientId;
    private long uid;
    private int status;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getShortToken() { return shortToken; }
    public void setShortToken(String shortToken) { this.shortToken = shortToken; }
    public String getUnifiedId() { return unifiedId; }
    public void setUnifiedId(String unifiedId) { this.unifiedId = unifiedId; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public long getUid() { return uid; }
    /** 10 for an account made by one-click sign-in that has no password yet. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public void setUid(long uid) { this.uid = uid; }

    /** Takes the account of a sign-in answer, signed in as account with password. */
    public void parse(CloudLoginResult result, String account, String password) {
        this.account = account;
        this.password = password;
        token = result.token;
        shortToken = result.shortToken;
        unifiedId = result.unifiedId;
        uid = result.uid;
        clientId = result.clientId;
        email = result.email;
        phoneNumber = result.phoneNumber != null ? result.phoneNumber : result.mobile;
        userName = result.username;
        status = result.status;
    }
}
