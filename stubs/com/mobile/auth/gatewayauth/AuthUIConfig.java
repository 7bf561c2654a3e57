// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves:
// the look of the SDK's sign-in page, kept as named values (the stand-in draws no page).
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each builder setter's arguments in an ordered map under the setter's name and offers no
 * getters for them, unlike the SDK's class, which exposes the values it was given. Calling a
 * setter again replaces its earlier arguments, and create() copies the map, so builder calls made
 * after it leave a built config unchanged.
 */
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

        public Builder protocolNameUseUnderLine(boolean underline) {
            return put("protocolNameUseUnderLine", underline);
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("setAppPrivacyColor", baseColor, protocolColor);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("setAppPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("setAppPrivacyTwo", name, url);
        }

        public Builder setAuthPageActIn(String enterAnimation, String exitAnimation) {
            return put("setAuthPageActIn", enterAnimation, exitAnimation);
        }

        public Builder setAuthPageActOut(String enterAnimation, String exitAnimation) {
            return put("setAuthPageActOut", enterAnimation, exitAnimation);
        }

        public Builder setBottomNavColor(int color) {
            return put("setBottomNavColor", color);
        }

        public Builder setCheckBoxShakePath(String path) {
            return put("setCheckBoxShakePath", path);
        }

        public Builder setLightColor(boolean light) {
            return put("setLightColor", light);
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return put("setLogBtnBackgroundPath", path);
        }

        public Builder setLogBtnHeight(int height) {
            return put("setLogBtnHeight", height);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("setLogBtnOffsetY", offsetY);
        }

        public Builder setLogBtnText(String text) {
            return put("setLogBtnText", text);
        }

        public Builder setLogoHeight(int height) {
            return put("setLogoHeight", height);
        }

        public Builder setLogoImgPath(String path) {
            return put("setLogoImgPath", path);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return put("setLogoOffsetY", offsetY);
        }

        public Builder setLogoWidth(int width) {
            return put("setLogoWidth", width);
        }

        public Builder setNavHidden(boolean hidden) {
            return put("setNavHidden", hidden);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("setNumFieldOffsetY", offsetY);
        }

        public Builder setNumberSizeDp(int sizeDp) {
            return put("setNumberSizeDp", sizeDp);
        }

        public Builder setNumberTextSpace(float space) {
            return put("setNumberTextSpace", space);
        }

        public Builder setPackageName(String packageName) {
            return put("setPackageName", packageName);
        }

        public Builder setPageBackgroundPath(String path) {
            return put("setPageBackgroundPath", path);
        }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String path) {
            return put("setPrivacyAlertBtnBackgroundImgPath", path);
        }

        public Builder setPrivacyBefore(String text) {
            return put("setPrivacyBefore", text);
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return put("setPrivacyOffsetY", offsetY);
        }

        public Builder setProtocolAction(String action) {
            return put("setProtocolAction", action);
        }

        public Builder setProtocolNameTypeface(Typeface typeface) {
            return put("setProtocolNameTypeface", typeface);
        }

        public Builder setProtocolShakePath(String path) {
            return put("setProtocolShakePath", path);
        }

        public Builder setScreenOrientation(int orientation) {
            return put("setScreenOrientation", orientation);
        }

        public Builder setSloganOffsetY(int offsetY) {
            return put("setSloganOffsetY", offsetY);
        }

        public Builder setSloganTextSizeDp(int sizeDp) {
            return put("setSloganTextSizeDp", sizeDp);
        }

        public Builder setStatusBarColor(int color) {
            return put("setStatusBarColor", color);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return put("setSwitchAccHidden", hidden);
        }

        public Builder setWebHiddeProgress(boolean hidden) {
            return put("setWebHiddeProgress", hidden);
        }

        public Builder setWebNavTextSizeDp(int sizeDp) {
            return put("setWebNavTextSizeDp", sizeDp);
        }

        public Builder setWebViewStatusBarColor(int color) {
            return put("setWebViewStatusBarColor", color);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new LinkedHashMap<>(values));
        }
    }
}
