// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves:
// the look of the SDK's sign-in page, kept as named values (the stand-in draws no page).
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthUIConfig {
    private final Map<String, List<Object>> values;

    private AuthUIConfig(Map<String, List<Object>> values) {
        this.values = values;
    }

    public static final class Builder {
        private final Map<String, List<Object>> values = new LinkedHashMap<>();

        private Builder put(String name, Object... args) {
            values.put(name, Arrays.asList(args));
            return this;
        }

        public Builder protocolNameUseUnderLine(boolean v0) {
            return put("protocolNameUseUnderLine", v0);
        }

        public Builder setAppPrivacyColor(int v0, int v1) {
            return put("setAppPrivacyColor", v0, v1);
        }

        public Builder setAppPrivacyOne(String v0, String v1) {
            return put("setAppPrivacyOne", v0, v1);
        }

        public Builder setAppPrivacyTwo(String v0, String v1) {
            return put("setAppPrivacyTwo", v0, v1);
        }

        public Builder setAuthPageActIn(String v0, String v1) {
            return put("setAuthPageActIn", v0, v1);
        }

        public Builder setAuthPageActOut(String v0, String v1) {
            return put("setAuthPageActOut", v0, v1);
        }

        public Builder setBottomNavColor(int v0) {
            return put("setBottomNavColor", v0);
        }

        public Builder setCheckBoxShakePath(String v0) {
            return put("setCheckBoxShakePath", v0);
        }

        public Builder setLightColor(boolean v0) {
            return put("setLightColor", v0);
        }

        public Builder setLogBtnBackgroundPath(String v0) {
            return put("setLogBtnBackgroundPath", v0);
        }

        public Builder setLogBtnHeight(int v0) {
            return put("setLogBtnHeight", v0);
        }

        public Builder setLogBtnOffsetY(int v0) {
            return put("setLogBtnOffsetY", v0);
        }

        public Builder setLogBtnText(String v0) {
            return put("setLogBtnText", v0);
        }

        public Builder setLogoHeight(int v0) {
            return put("setLogoHeight", v0);
        }

        public Builder setLogoImgPath(String v0) {
            return put("setLogoImgPath", v0);
        }

        public Builder setLogoOffsetY(int v0) {
            return put("setLogoOffsetY", v0);
        }

        public Builder setLogoWidth(int v0) {
            return put("setLogoWidth", v0);
        }

        public Builder setNavHidden(boolean v0) {
            return put("setNavHidden", v0);
        }

        public Builder setNumFieldOffsetY(int v0) {
            return put("setNumFieldOffsetY", v0);
        }

        public Builder setNumberSizeDp(int v0) {
            return put("setNumberSizeDp", v0);
        }

        public Builder setNumberTextSpace(float v0) {
            return put("setNumberTextSpace", v0);
        }

        public Builder setPackageName(String v0) {
            return put("setPackageName", v0);
        }

        public Builder setPageBackgroundPath(String v0) {
            return put("setPageBackgroundPath", v0);
        }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String v0) {
            return put("setPrivacyAlertBtnBackgroundImgPath", v0);
        }

        public Builder setPrivacyBefore(String v0) {
            return put("setPrivacyBefore", v0);
        }

        public Builder setPrivacyOffsetY(int v0) {
            return put("setPrivacyOffsetY", v0);
        }

        public Builder setProtocolAction(String v0) {
            return put("setProtocolAction", v0);
        }

        public Builder setProtocolNameTypeface(Typeface v0) {
            return put("setProtocolNameTypeface", v0);
        }

        public Builder setProtocolShakePath(String v0) {
            return put("setProtocolShakePath", v0);
        }

        public Builder setScreenOrientation(int v0) {
            return put("setScreenOrientation", v0);
        }

        public Builder setSloganOffsetY(int v0) {
            return put("setSloganOffsetY", v0);
        }

        public Builder setSloganTextSizeDp(int v0) {
            return put("setSloganTextSizeDp", v0);
        }

        public Builder setStatusBarColor(int v0) {
            return put("setStatusBarColor", v0);
        }

        public Builder setSwitchAccHidden(boolean v0) {
            return put("setSwitchAccHidden", v0);
        }

        public Builder setWebHiddeProgress(boolean v0) {
            return put("setWebHiddeProgress", v0);
        }

        public Builder setWebNavTextSizeDp(int v0) {
            return put("setWebNavTextSizeDp", v0);
        }

        public Builder setWebViewStatusBarColor(int v0) {
            return put("setWebViewStatusBarColor", v0);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new LinkedHashMap<>(values));
        }
    }
}
