package com.arcsoft.closeli.account;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.login.country.CountryManager;
import com.privarex.oneclicklogin.PhoneNumberAuthResult;
import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * What the account screens of one activity share: the account, password and check code typed so
 * far, the kind of account, where it signs in, and the cloud's answer of the last sign-in.
 */
public class AccountViewModel extends ViewModel {
    private Bundle startUpBundle;
    private LoginLocale loginLocale;
    private LoginAccountType loginType;
    private LoginPlatform loginPlatform = LoginPlatform.LOGIN_PLATFORM_DEFAULT;
    private String account;
    private String password;
    private String checkCode;
    private AccountInfo accountInfo;
    private PhoneNumberAuthResult phoneNumberAuthResult;

    public AccountViewModel() {
        reset();
    }

    /** Back to the defaults of the build: domestic builds use phone numbers, others e-mail. */
    public void reset() {
        loginLocale = AppSetting.INSTANCE.getUseDomesticConfig() ? LoginLocale.DOMESTIC : LoginLocale.OVERSEAS;
        loginType = loginLocale == LoginLocale.DOMESTIC
                ? LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE : LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL;
        loginPlatform = LoginPlatform.LOGIN_PLATFORM_DEFAULT;
        account = null;
        password = null;
        checkCode = null;
        accountInfo = null;
        phoneNumberAuthResult = null;
    }

    public void switchLoginType() {
        loginType = loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL
                ? LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE : LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL;
    }

    /** Phone numbers can sign in at home, and abroad where the chosen country supports them. */
    public boolean getSupportPhoneLogin() {
        return loginLocale == LoginLocale.DOMESTIC || CountryManager.getInstance().isSupportUsePhoneNumber();
    }

    public int countryCode() {
        return CountryManager.getInstance().getCountryCode();
    }

    /** The last sign-in's account info, or an empty one when there is none yet. */
    public AccountInfo getSafeAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public Bundle getStartUpBundle() { return startUpBundle; }
    public void setStartUpBundle(Bundle startUpBundle) { this.startUpBundle = startUpBundle; }
    public LoginLocale getLoginLocale() { return loginLocale; }
    public void setLoginLocale(LoginLocale loginLocale) { this.loginLocale = loginLocale; }
    public LoginAccountType getLoginType() { return loginType; }
    public void setLoginType(LoginAccountType loginType) { this.loginType = loginType; }
    public LoginPlatform getLoginPlatform() { return loginPlatform; }
    public void setLoginPlatform(LoginPlatform loginPlatform) { this.loginPlatform = loginPlatform; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getCheckCode() { return checkCode; }
    public void setCheckCode(String checkCode) { this.checkCode = checkCode; }
    public AccountInfo getAccountInfo() { return accountInfo; }
    public void setAccountInfo(AccountInfo accountInfo) { this.accountInfo = accountInfo; }
    public PhoneNumberAuthResult getPhoneNumberAuthResult() { return phoneNumberAuthResult; }
    public void setPhoneNumberAuthResult(PhoneNumberAuthResult result) { this.phoneNumberAuthResult = result; }
}
