/*
 * Holds one account's credentials and identifiers. It is filled in one of three ways: from a
 * server AccountInfo plus a password value, field by field through setters, or from a Parcel.
 * writeToParcel and CREATOR.createFromParcel must stay in step. Both handle the same seven strings
 * in the same order: email, password, token, user name, mobile, unified ID and short token. mDID
 * is not among them. isBindEmail decides from the stored email text alone whether a real email is
 * attached.
 */
package com.arcsoft.closeli.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AccountInfo;

public class AccountBean implements Parcelable {
    private String mEmail;
    private String mPassword;
    private String mToken;
    /**
     * Set only through setDID and not written to the parcel, so a bean rebuilt from a Parcel has
     * it null.
     */
    private String mDID;
    private String mUserName;
    private String mMobile;
    private String mUnified_ID;
    private String mShortToken;

    public AccountBean() {
    }

    /**
     * Copies the server fields one by one; the second argument is stored as the password exactly
     * as given, with no hashing done here.
     */
    public AccountBean(AccountInfo accountInfo, String pwdMd5) {
        setEmail(accountInfo.getEmail());
        setPassword(pwdMd5);
        setToken(accountInfo.getToken());
        setUserName(accountInfo.getUserName());
        this.mMobile = accountInfo.getPhoneNumber();
        setUnifiedID(accountInfo.getUnifiedId());
        this.mShortToken = accountInfo.getShortToken();
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering either side
     * shifts every value into the wrong field without any error.
     */
    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        public AccountBean createFromParcel(Parcel in) {
            AccountBean bean = new AccountBean();
            assignEmail(bean, in.readString());
            assignPassword(bean, in.readString());
            assignToken(bean, in.readString());
            assignUserName(bean, in.readString());
            assignMobile(bean, in.readString());
            assignUnifiedId(bean, in.readString());
            assignShortToken(bean, in.readString());
            return bean;
        }

        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };

    /**
     * Static field setters that CREATOR uses to fill a freshly built bean; they bypass the public
     * setters, so any logic later added there is not applied on unparcelling.
     */
    static void assignEmail(AccountBean accountBean, String string) {
        accountBean.mEmail = string;
    }

    static void assignPassword(AccountBean accountBean, String string) {
        accountBean.mPassword = string;
    }

    static void assignToken(AccountBean accountBean, String string) {
        accountBean.mToken = string;
    }

    static void assignUserName(AccountBean accountBean, String string) {
        accountBean.mUserName = string;
    }

    static void assignMobile(AccountBean accountBean, String string) {
        accountBean.mMobile = string;
    }

    static void assignUnifiedId(AccountBean accountBean, String unifiedId) {
        accountBean.mUnified_ID = unifiedId;
    }

    static void assignShortToken(AccountBean accountBean, String shortToken) {
        accountBean.mShortToken = shortToken;
    }

    public int describeContents() {
        return 0;
    }

    public String getDID() {
        return this.mDID;
    }

    public String getEmail() {
        return this.mEmail;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public void setToken(String t) {
        this.mToken = t;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getShortToken() {
        return this.mShortToken;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public String getPhoneNumber() {
        return this.mMobile;
    }

    public String getUnifiedID() {
        return this.mUnified_ID;
    }

    public boolean isBindEmail() {
        return !TextUtils.isEmpty(this.mEmail) && !this.mEmail.contains("@empty.");
    }

    public void setDID(String um) {
        this.mDID = um;
    }

    public void setEmail(String em) {
        this.mEmail = em;
    }

    public void setPassword(String pm) {
        this.mPassword = pm;
    }

    public void setUserName(String name) {
        this.mUserName = name;
    }

    public void setUnifiedID(String id) {
        this.mUnified_ID = id;
    }

    /**
     * The flags argument is ignored; the write order here defines the read order in CREATOR.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.mEmail);
        dest.writeString(this.mPassword);
        dest.writeString(this.mToken);
        dest.writeString(this.mUserName);
        dest.writeString(this.mMobile);
        dest.writeString(this.mUnified_ID);
        dest.writeString(this.mShortToken);
    }
}
