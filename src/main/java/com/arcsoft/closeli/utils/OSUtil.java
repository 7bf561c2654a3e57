package com.arcsoft.closeli.utils;

import android.os.Build;

import com.arcsoft.closeli.IPCamApplication;

import java.util.Locale;

/** What kind of phone (maker, system) the app runs on, for the choices that depend on it. */
public final class OSUtil {

    /** The GeTui push service is used (switched on the About screen; read at start-up). */
    public static boolean bIsUseFullGeTui = IPCamApplication.getContext() != null
            && EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").getBoolean("GETUI_PUSH", false);

    private OSUtil() {
    }

    private static boolean makerIs(String... names) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) return true;
        }
        return false;
    }

    /** A Xiaomi (or Redmi) phone: its own push service and network rules apply. */
    public static boolean isUsefulXiaoMi() {
        return makerIs("xiaomi", "redmi");
    }

    /** A Huawei (or Honor) phone: its own push service applies. */
    public static boolean isUseFulHaiWei() {
        return makerIs("huawei", "honor");
    }

    /** The Huawei system UI (EMUI) is running. */
    public static boolean isHuaWeiUI() {
        return isUseFulHaiWei() || System.getProperty("ro.build.version.emui") != null;
    }

    public static boolean isOnePlus() {
        return makerIs("oneplus");
    }
}
