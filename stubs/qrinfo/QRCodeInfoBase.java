// Stand-in for the device SDK's set-up code model (not served by any registry): the locale, Wi-Fi
// name, Wi-Fi password and the Wi-Fi's security that a camera reads from a set-up QR code. Only the
// members the app calls.
package qrinfo;

public class QRCodeInfoBase {
    /** Supplies the security value of the Wi-Fi, written as the code's last line when above zero. */
    public interface Listener {
        int getSecurityValue();
    }

    private String locale;
    private String wifiSSID;
    private String wifiPassword;
    private final Listener listener;
    private boolean encryptAll;

    public QRCodeInfoBase(String locale, String wifiSSID, String wifiPassword, Listener cb) {
        this.locale = locale;
        this.wifiSSID = wifiSSID;
        this.wifiPassword = wifiPassword;
        this.listener = cb;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public int getSecurity() {
        return listener == null ? 0 : listener.getSecurityValue();
    }

    public boolean isEncryptAll() {
        return encryptAll;
    }

    public void setEncryptAll(boolean encryptAll) {
        this.encryptAll = encryptAll;
    }
}
