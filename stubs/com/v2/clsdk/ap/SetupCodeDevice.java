// Stand-in for a camera being set up by a code (not served by any registry): the camera that reads
// the QR code on the phone's screen, or hears the same text as sound. It reads the register code,
// Wi-Fi name and password from the text (the app's set-up code layout: "0" and the register code,
// the locale and check id, the Wi-Fi name, the password, the Wi-Fi security; the whole text and the
// password passed through the code cipher, or both plain as the sound sends them), joins the Wi-Fi
// when APManager.canJoin allows it, and registers with the cloud under the register code's account.
package com.v2.clsdk.ap;

import com.v2.clhttpclient.api.model.BindDeviceResult;
import com.v2.clhttpclient.proxy.ApiProxy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import qrinfo.StringEncryptor;

public final class SetupCodeDevice {
    /** The text is not a set-up code. */
    public static final int ERROR_NOT_SETUP_CODE = 1003;

    private final String mac;

    /** A camera with this MAC (12 hex digits, as the cloud knows it). */
    public SetupCodeDevice(String mac) {
        this.mac = mac;
    }

    /**
     * Reads a set-up code and acts on it; answers 0 when registered, else APManager.ERROR_JOIN_WIFI,
     * APManager.ERROR_CLOUD, ERROR_NOT_SETUP_CODE or the cloud's error code. Blocks until the cloud
     * answers: call it off the main thread.
     */
    public int readSetupCode(String text) {
        if (text == null) {
            return ERROR_NOT_SETUP_CODE;
        }
        String plain = decryptOrNull(text);
        boolean encrypted = plain != null && plain.startsWith("0") && plain.split("\n").length >= 4;
        String[] lines = (encrypted ? plain : text).split("\n", -1);
        if (lines.length < 4 || !lines[0].startsWith("0")) {
            return ERROR_NOT_SETUP_CODE;
        }
        String registerCode = lines[0].substring(1);
        String ssid = lines[2];
        String password = encrypted ? decryptOrNull(lines[3]) : lines[3];
        if (!APManager.canJoin(ssid, password == null ? "" : password)) {
            return APManager.ERROR_JOIN_WIFI;
        }
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiProxy.getInstance().registerDevice(mac, registerCode, response -> {
            answer.set(response);
            done.countDown();
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                return APManager.ERROR_CLOUD;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return APManager.ERROR_CLOUD;
        }
        Object result = answer.get();
        return result instanceof BindDeviceResult ? ((BindDeviceResult) result).failflag : APManager.ERROR_CLOUD;
    }

    private static String decryptOrNull(String text) {
        try {
            return StringEncryptor.strDecrypt(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
