// Stand-in for the device SDK's full set-up code model (not served by any registry): besides the Wi-Fi
// values of QRCodeInfoBase it carries the code key, the account that the camera binds to and the
// partner app id. Only the members the app calls.
package qrcode;

import java.util.ArrayList;
import java.util.List;

import qrinfo.QRCodeInfoBase;
import qrinfo.StringEncryptor;

public class QrCodeInfo extends QRCodeInfoBase {

    /** The Wi-Fi's name is broadcast (Visible) or not (Hidden). */
    public enum Security implements QRCodeInfoBase.Listener {
        Visible(0),
        Hidden(1);

        private final int value;

        Security(int value) {
            this.value = value;
        }

        @Override
        public int getSecurityValue() {
            return value;
        }
    }

    private String qrcodeKey;
    private String userName;
    private String userPassword;
    private String appId;
    private boolean thirdParty;

    public QrCodeInfo(String qrcodeKey, String wifiSSID, String wifiPassword, Security security) {
        super(null, wifiSSID, wifiPassword, security);
        this.qrcodeKey = qrcodeKey;
    }

    public String getQrcodeKey() { return qrcodeKey; }
    public void setQrcodeKey(String qrcodeKey) { this.qrcodeKey = qrcodeKey; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPassword() { return userPassword; }
    public void setUserPassword(String userPassword) { this.userPassword = userPassword; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public boolean isThirdParty() { return thirdParty; }
    public void setThirdParty(boolean thirdParty) { this.thirdParty = thirdParty; }

    /** The newline-separated code text, passed whole through the cipher when isEncryptAll is set. */
    @Override
    public String toString() {
        List<String> lines = new ArrayList<>();
        lines.add(orEmpty(qrcodeKey));
        lines.add(orEmpty(userName));
        lines.add(orEmpty(userPassword));
        lines.add(orEmpty(getWifiSSID()));
        lines.add(orEmpty(getWifiPassword()));
        lines.add(orEmpty(getLocale()));
        if (getSecurity() >= 0) {
            lines.add(String.valueOf(getSecurity()));
        }
        if (appId != null && !appId.isEmpty()) {
            lines.add(appId);
        }
        String text = String.join("\n", lines);
        return isEncryptAll() ? StringEncryptor.strEncrytp(text) : text;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
