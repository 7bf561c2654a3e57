// Stand-in for the device SDK's hot-spot set-up client (com.v2.clsdk.ap.APManager, not served by
// any registry). On a phone it talks to a camera whose hot spot the phone has joined. Here the
// camera is a plain stand-in: it is there while the phone's current Wi-Fi is a device hot spot (its
// name starts with "Cloud_"; the MAC is the name's 12 hex digits after it, else one made from the
// name), it sees the networks that the phone's Wi-Fi scan sees, and it joins the Wi-Fi it is given
// when that network is in the scan or saved on the phone and the password matches a saved one. It
// then registers with the cloud (ApiProxy) under the account of the check id it was handed.
package com.v2.clsdk.ap;

import android.app.ActivityThread;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.arcsoft.privarex.adddevice.APWIFIListInfo;
import com.v2.clhttpclient.api.model.BindDeviceResult;
import com.v2.clhttpclient.proxy.ApiProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntConsumer;

public final class APManager {
    /** The device could not be reached on a hot spot. */
    public static final int ERROR_NO_DEVICE = -1;
    /** The device could not join the Wi-Fi: no such network or a wrong password. */
    public static final int ERROR_JOIN_WIFI = 1001;
    /** The device joined the Wi-Fi but the cloud did not answer. */
    public static final int ERROR_CLOUD = 1002;

    public static final String HOTSPOT_PREFIX = "Cloud_";

    /** A Wi-Fi network as the device reports it. */
    public static class WiFiInfo {
        public String ssid;
        public String bssid;
        public int mode;
        public String signal;
        public int level;
        public int frequency;

        @Override
        public String toString() {
            return "WiFiInfo{ssid=" + ssid + ", mode=" + mode + ", signal=" + signal + '}';
        }
    }

    private static final APManager INSTANCE = new APManager();

    private APManager() {
    }

    public static APManager getInstance() {
        return INSTANCE;
    }

    private static WifiManager wifiManager() {
        Context context = ActivityThread.currentApplication();
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static String currentSsid() {
        WifiInfo info = wifiManager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /** The MAC of the device whose hot spot the phone is on, or null when it is on none. */
    public String deviceMac() {
        String ssid = currentSsid();
        if (!ssid.startsWith(HOTSPOT_PREFIX)) {
            return null;
        }
        String suffix = ssid.substring(HOTSPOT_PREFIX.length());
        if (suffix.matches("[0-9A-Fa-f]{12}")) {
            return suffix.toLowerCase(Locale.ROOT);
        }
        return String.format(Locale.ROOT, "%012x", ssid.hashCode() & 0xffffffffL);
    }

    /** True when the device's address on the hot spot is known, that is the phone is on one. */
    public boolean initBroadcastIP() {
        return deviceMac() != null;
    }

    /** The networks the device sees, strongest first; hot spots of devices left out. */
    public APWIFIListInfo getWiFiList() {
        String mac = deviceMac();
        if (mac == null) {
            return null;
        }
        APWIFIListInfo info = new APWIFIListInfo();
        info.mac = mac;
        info.wifilist = new ArrayList<>();
        List<ScanResult> results = wifiManager().getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (r.SSID == null || r.SSID.isEmpty() || r.SSID.startsWith(HOTSPOT_PREFIX)) {
                    continue;
                }
                WiFiInfo w = new WiFiInfo();
                w.ssid = r.SSID;
                w.bssid = r.BSSID;
                w.level = r.level;
                w.frequency = r.frequency;
                w.signal = String.valueOf(WifiManager.calculateSignalLevel(r.level, 5));
                w.mode = r.capabilities != null && (r.capabilities.contains("WPA") || r.capabilities.contains("WEP")) ? 1 : 0;
                info.wifilist.add(w);
            }
        }
        info.wifilist.sort((a, b) -> Integer.compare(b.level, a.level));
        return info;
    }

    /** getWiFiList as the device's JSON answer; null when no device answers. */
    public JSONObject getWiFiListJson(int retry, int timeoutMillis) {
        APWIFIListInfo info = getWiFiList();
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("mac", info.mac);
            JSONArray list = new JSONArray();
            for (WiFiInfo w : info.wifilist) {
                list.put(new JSONObject().put("ssid", w.ssid).put("bssid", w.bssid).put("mode", w.mode).put("signal", w.signal));
            }
            json.put("wifilist", list);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the device can join this network with this password (see the class comment). */
    public static boolean canJoin(String ssid, String password) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        WifiManager wm = wifiManager();
        @SuppressWarnings("deprecation")
        List<WifiConfiguration> saved = wm.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration c : saved) {
                if (c.SSID != null && (c.SSID.equals(ssid) || c.SSID.equals("\"" + ssid + "\""))) {
                    String key = c.preSharedKey;
                    if (key == null || key.isEmpty()) {
                        return true;
                    }
                    return key.equals(password) || key.equals("\"" + password + "\"");
                }
            }
        }
        List<ScanResult> results = wm.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the Wi-Fi to the device without account data: it joins, but does not register. */
    public int addDeviceToWiFi(WiFiInfo wifiInfo, String password) {
        if (deviceMac() == null) {
            return ERROR_NO_DEVICE;
        }
        return canJoin(wifiInfo == null ? null : wifiInfo.ssid, password) ? 0 : ERROR_JOIN_WIFI;
    }

    /**
     * Hands the Wi-Fi and the account data to the device, which joins the Wi-Fi and registers with
     * the cloud under the account of the check id at the end of checkId (after the locale part);
     * answers 0, or ERROR_NO_DEVICE, ERROR_JOIN_WIFI, ERROR_CLOUD or the cloud's error code.
     * Progress goes 0 to 100.
     */
    public int addToWifi(WiFiInfo wifiInfo, String password, String userName, String shortToken, String checkId,
                         String qrKey, int flag, IntConsumer progress) {
        String mac = deviceMac();
        if (mac == null) {
            return ERROR_NO_DEVICE;
        }
        if (progress != null) {
            progress.accept(0);
        }
        if (!canJoin(wifiInfo == null ? null : wifiInfo.ssid, password)) {
            return ERROR_JOIN_WIFI;
        }
        if (progress != null) {
            progress.accept(50);
        }
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiProxy.getInstance().bindWiredCamera(0, mac, qrKey, checkId, response -> {
            answer.set(response);
            done.countDown();
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                return ERROR_CLOUD;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ERROR_CLOUD;
        }
        if (progress != null) {
            progress.accept(100);
        }
        Object result = answer.get();
        return result instanceof BindDeviceResult ? ((BindDeviceResult) result).failflag : ERROR_CLOUD;
    }

    /** Forgets the device's address. */
    public void clear() {
    }

    /** Stops talking to the device. */
    public void stop() {
    }
}
