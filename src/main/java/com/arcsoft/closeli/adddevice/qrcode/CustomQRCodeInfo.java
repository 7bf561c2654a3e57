/*
 * Builds the newline-separated text for a device-setup QR code from the locale, Wi-Fi values and
 * security held by QRCodeInfoBase, plus a register code kept here. toString passes the password
 * through StringEncryptor.strEncrytp, and passes the whole text through it again when isEncryptAll
 * is set. toUnencryptedString gives the same layout with the raw password.
 */
package com.arcsoft.closeli.adddevice.qrcode;

import android.text.TextUtils;

import qrinfo.QRCodeInfoBase;
import qrinfo.StringEncryptor;

public class CustomQRCodeInfo extends QRCodeInfoBase {
    private String mRegisterCode;

    public CustomQRCodeInfo(String locale, String wifiSSID, String wifiPassword, Listener cb) {
        super(locale, wifiSSID, wifiPassword, cb);
    }

    public String getRegisterCode() {
        return mRegisterCode;
    }

    public void setRegisterCode(String mRegisterCode) {
        this.mRegisterCode = mRegisterCode;
    }

    @Override
    public String toString() {
        // The text always starts with "0", with the register code directly after it, or nothing
        // when it is null or empty. For code "AB", locale "en", SSID "Home" and security 2, the
        // lines are "0AB", "en", "Home", the password, then "2".
        String qrCode = "0"
                + (TextUtils.isEmpty(mRegisterCode) ? "" : mRegisterCode)
                + "\n"
                + getLocale()
                + "\n"
                + getWifiSSID() + "\n" + StringEncryptor.strEncrytp(getWifiPassword());
        // Security is appended only above zero, so 0 leaves four lines.
        if (getSecurity() > 0) {
            qrCode += "\n" + getSecurity();
        }
        if (isEncryptAll()) {
            qrCode = StringEncryptor.strEncrytp(qrCode);
        }
        return qrCode;
    }

    public String toUnencryptedString() {

        String qrCode = "0"
                +
                (TextUtils.isEmpty(mRegisterCode) ? "" : mRegisterCode)
                +
                "\n"
                +
                getLocale()
                +
                "\n"
                +
                getWifiSSID()
                +
                "\n";

        qrCode += getWifiPassword();

        if (getSecurity() > 0) {
            qrCode += "\n" + getSecurity();
        }
        return qrCode;
    }
}
