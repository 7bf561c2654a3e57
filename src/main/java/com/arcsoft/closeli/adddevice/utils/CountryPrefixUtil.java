/*
 * Derives the country dial code part of an account name from app configuration, the logged-in
 * account and the selected country, either as a string prefix or as a number.
 */
package com.arcsoft.closeli.adddevice.utils;

import android.text.TextUtils;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.login.country.CountryManager;
import com.arcsoft.closeli.utils.EncryptPreference;

import java.util.Locale;

import app.cloud.CloudManager;

public class CountryPrefixUtil {

    /**
     * 加国家码前缀
     */
    public static String getPrefix() {
        // Stays empty unless abroad config is on, the account is non-empty and has no '@', and the
        // country code isn't 86. Code 1 gives "_CD_000001" and code 44 gives "_CD_000044".
        String prefix = "";
        if (!AppSetting.INSTANCE.getUseAbroadConfig()) return prefix;
        if (!TextUtils.isEmpty(CloudManager.getInstance().getAccount())) { //非中国 加国家码前缀
            if (!CloudManager.getInstance().getAccount().contains("@")) {
                int countryCode = CountryManager.getInstance().getCountryCode();
                if (86 != countryCode) {
                    prefix = String.format(Locale.CHINA, "_CD_%06d", countryCode);
                }
            }
        }
        return prefix;
    }

    /**
     * 获取国家码，无则返回0
     */
    public static int getPrefixCode() {
        if (AppSetting.INSTANCE.getUseAbroadConfig() && !TextUtils.isEmpty(CloudManager.getInstance().getAccount())) {//非中国
            if (!CloudManager.getInstance().getAccount().contains("@")) {
                int countryCode = CountryManager.getInstance().getCountryCode();
                if (86 != countryCode) {
                    return countryCode;
                }
            }
        }

        if (AppSetting.INSTANCE.getUseDomesticConfig()) {//中国
            String idpType = EncryptPreference.getInstance(
                    IPCamApplication.getContext(), "AccountConfig").getString("idp", null);
            if ("phone".equals(idpType)) {
                return 86;
            }
        }

        return 0;
    }
}
