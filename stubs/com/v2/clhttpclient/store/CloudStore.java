// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the server's state, kept as one JSON file in the app's own files (files/cloud/store.json).
// One map or list per kind of record; ApiProxy reads and changes them and calls save().
// Add a kind of record as one more field of Data.
package com.v2.clhttpclient.store;

import android.app.ActivityThread;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.v2.clhttpclient.api.model.AdsCodeConfResult;
import com.v2.clhttpclient.api.model.BaseCloudBean;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.FreeServiceBean;
import com.v2.clhttpclient.api.model.MccCountryResult;
import com.v2.clhttpclient.api.model.ServicePackageBean;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetCountriesAndTimeZonesResult;
import com.v2.clhttpclient.api.model.ComplexAIRecommendEventList;
import com.v2.clhttpclient.api.model.DeviceFaceInfoList;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.MessageTemplateBean;
import com.v2.clhttpclient.api.model.NotifyMessageBean;
import com.v2.clhttpclient.api.model.ListByLocaleInfo;
import com.v2.clhttpclient.api.model.EventInfoV7;
import com.v2.clhttpclient.api.model.EsdCheckRNResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.api.model.WeatherInfoResult;
import com.v2.settings.bean.SettingProfile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudStore {

    /** A user account: what sign-in checks and what the account pages show. */
    public static class Account {
        public String account;
        public String password;
        public String email;
        public String phoneNumber;
        public String unifiedId;
        public long uid;
        public String token;
        public String region;
        public long createTime;
        /** False for a new e-mail account until the link of its activation mail is followed. */
        public boolean activated = true;
        /** The third-party sign-ins bound to the account: user id by service ("wechat", "facebook"). */
        public Map<String, String> thirdParty = new LinkedHashMap<>();
    }

    /** A verification code sent to an account (or an address to register); valid until expireTime. */
    public static class Code {
        public String target;
        public String code;
        public String purpose;
        public long expireTime;
    }

    /** A device shared by its owner with another account. */
    public static class Share {
        public String deviceid;
        public String owner;
        public String account;
        public String shareid;
        public long time;
    }

    /** A code with which the owner of a device shares it; whoever accepts it before expireTime gets the device. */
    public static class ShareCode {
        public String code;
        public String deviceid;
        public String owner;
        public long expireTime;
    }

    /** An event or notice message for an account, about one of its devices or none. */
    public static class Message {
        public long id;
        public String account;
        public String deviceid;
        public String type;
        public String title;
        public String content;
        public long time;
        public boolean read;
    }

    /** The AI feedback of a face or bird event that an account sent. */
    public static class AiFeedback {
        public String account;
        public String category;
        public String value;
        public String args;
        public long time;
    }

    /** A feedback an account sent, with the stored file (logs, pictures) it points at. */
    public static class Feedback {
        public long id;
        public String contents;
        public String userId;
        public String appVersion;
        public String appPackage;
        public String type;
        public String images;
        public String contact;
        public String device;
        public String os;
        public long time;
    }

    /** A file uploaded to the store service and registered in the material library. */
    public static class StoredFile {
        public String name;
        public String category;
        public String format;
        public String path;
        public long size;
        public long time;
    }

    /** A phone registered for push messages of an account. */
    public static class PushRegistration {
        public String account;
        public String pushToken;
        public int osType;
        public String appPackage;
        public String appId;
        public String model;
        public String netType;
        public String devInfo;
        public long time;
    }

    /** Everything the server keeps. */
    public static class Data {
        public Map<String, Account> accounts = new LinkedHashMap<>();
        public Map<String, Code> codes = new LinkedHashMap<>();
        /** Device records by deviceid (srcId); owner is the account it is bound to. */
        public Map<String, DeviceInfo> devices = new LinkedHashMap<>();
        public List<Share> shares = new ArrayList<>();
        /** Share codes by code. */
        public Map<String, ShareCode> shareCodes = new LinkedHashMap<>();
        public List<Message> messages = new ArrayList<>();
        /** Device settings by deviceid. */
        public Map<String, SettingProfile> settings = new LinkedHashMap<>();
        /** Account settings (key to value) by account. */
        public Map<String, Map<String, String>> userSettings = new LinkedHashMap<>();
        /** The faces each camera saw, by deviceid. */
        public Map<String, List<DeviceFaceInfoList.FacePicInfo>> faces = new LinkedHashMap<>();
        /** The persons each account has named for face recognition, by account. */
        public Map<String, List<com.v2.clhttpclient.api.model.FaceBaseResult.PersonInfos>> persons = new LinkedHashMap<>();
        /** The AI feedbacks that accounts sent. */
        public List<AiFeedback> aiFeedbacks = new ArrayList<>();
        /** The current weather (none: null). */
        public WeatherInfoResult.WeatherInfoData weather;
        /** The AI event kinds the cloud recommends to every account. */
        public List<ComplexAIRecommendEventList.CustomerEvent> aiRecommendEvents = new ArrayList<>();
        /** One-click sign-in tokens that the carrier issued, with the phone number each vouches for. */
        public Map<String, String> phoneAuthTokens = new LinkedHashMap<>();
        /** The app's config lists (bottom tabs, Mine entries, ...) by cluster name. */
        public Map<String, List<ListByLocaleInfo.Cluster>> appConfig = new LinkedHashMap<>();
        public List<Feedback> feedbacks = new ArrayList<>();
        /** Registered uploads by storage path. */
        public Map<String, StoredFile> storedFiles = new LinkedHashMap<>();
        /**
         * Where the upload service takes files (a setting: a try points it at this machine); the
         * upload addresses given out are under it. Empty: no upload service.
         */
        public String uploadBaseUrl = "";
        /** Add-device check ids by id, each issued to one account. */
        public Map<String, String> checkIds = new LinkedHashMap<>();
        /** Register codes of set-up QR codes by code, each issued to one account. */
        public Map<String, String> registerCodes = new LinkedHashMap<>();
        /** The events that the devices recorded (deviceId is the srcId), in any order. */
        public List<EventInfoV7> events = new ArrayList<>();
        /** The clips saved to the cloud album. */
        public List<TimelineClipResult> clips = new ArrayList<>();
        /** The voice files of the file storage service, the system's and the accounts'. */
        public List<com.v2.clhttpclient.api.model.store.ServerFile> serverFiles = new ArrayList<>();
        /** The time-album clips of the cameras, one a day, in any order. */
        public List<com.v2.clhttpclient.api.model.TimeAlbumClip> timeAlbums = new ArrayList<>();
        /** The third-party ads configs of the app, and the start-page and operation ads. */
        public List<AdsCodeConfResult.Conf> adsCodeConf = new ArrayList<>();
        public List<GetBootStrapAdvertResult.AdsBean> bootstrapAds = new ArrayList<>();
        /** The start page's show rule and the third-party ads switches (none: null). */
        public GetBootStrapAdvertResult.BootstrapPage bootstrapPage;
        public GetBootStrapAdvertResult.UseThirdAds useThirdAdsJson;
        /** The phones registered for push, by device id. */
        public Map<String, PushRegistration> pushRegistrations = new LinkedHashMap<>();
        /** The newest React Native bundle of each type ("login", "chat", ...): version and address. */
        public Map<String, EsdCheckRNResult.Data> rnBundles = new LinkedHashMap<>();
        /** The system notices of each account (by account), in any order. */
        public Map<String, List<NotifyMessageBean>> notices = new LinkedHashMap<>();
        /** The notice templates by query key (the app's language; "" for any language). */
        public Map<String, List<MessageTemplateBean>> messageTemplates = new LinkedHashMap<>();
        /** The device that each bought service (goods id) belongs to. */
        public Map<String, String> goodsDevices = new LinkedHashMap<>();
        /** The cash balance of each account (by uid) that the Mine page's cash entrance shows. */
        public Map<String, Double> balances = new LinkedHashMap<>();
        /** The newest release of the app that the cloud offers (version, url, how to offer it); null: none. */
        public EsdCheckCompatibilityRet appRelease;
        /** The countries the cloud serves and their time zones (the region answer). */
        public GetCountriesAndTimeZonesResult.Data countriesAndTimeZones = new GetCountriesAndTimeZonesResult.Data();
        /** The value-added services of each device by deviceid (given or on trial; billing sells none). */
        public Map<String, List<ServicePackageBean>> deviceServices = new LinkedHashMap<>();
        /** The services of each account (phone alerts, AI) by account. */
        public Map<String, List<ServicePackageBean>> userServices = new LinkedHashMap<>();
        /** The free services that each device may take, by deviceid. */
        public Map<String, List<FreeServiceBean>> freeServices = new LinkedHashMap<>();
        /** The base cloud of each device by deviceid. */
        public Map<String, BaseCloudBean> baseCloud = new LinkedHashMap<>();
        /** The recharge page of each SIM card company by company id. */
        public Map<String, String> simCardCompanies = new LinkedHashMap<>();
        /** The share of its data plan left on each SIM card by its id (percent, as text). */
        public Map<String, String> simCardsLeft = new LinkedHashMap<>();
        /** The countries of the mobile country codes, for a camera's APN (empty unless a try puts some). */
        public List<MccCountryResult.CountryData> mccCountries = new ArrayList<>();
        /** The mobile carriers of each country by country code. */
        public Map<String, List<String>> carriers = new LinkedHashMap<>();
        /** Where the points mall's pages are (a setting; empty: no mall). */
        public String mallUrl = "";
        /** The access token of each share by shareid (made on its first request). */
        public Map<String, String> shareTokens = new LinkedHashMap<>();
        /** The relay server of each device by deviceid (a setting; none by default). */
        public Map<String, BellWakeUpResult> relays = new LinkedHashMap<>();
        public long nextId = 1;
    }

    private static CloudStore instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;
    private Data data;

    private CloudStore(File file) {
        this.file = file;
    }

    /** The store of the running app. */
    public static synchronized CloudStore get() {
        Context context = ActivityThread.currentApplication();
        File file = new File(new File(context.getFilesDir(), "cloud"), "store.json");
        if (instance == null || !instance.file.equals(file)) {
            instance = new CloudStore(file);
        }
        return instance;
    }

    /** The records, read from the file the first time. Change them only inside synchronized (store). */
    public synchronized Data data() {
        if (data == null) {
            data = load();
        }
        return data;
    }

    private Data load() {
        if (file.isFile()) {
            try {
                Data read = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
                if (read != null) {
                    return read;
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable store starts empty, as a new server would
            }
        }
        return new Data();
    }

    public synchronized void save() {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            Files.write(file.toPath(), GSON.toJson(data()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cloud store not written: " + file, e);
        }
    }

    /**
     * An event as the cloud answers it: a copy that names the server of its recording and picture,
     * the one the event names, else the cloud's own files (files/cloud as a file: address), where
     * it keeps the other files it serves.
     */
    public EventInfoV7 answerOf(EventInfoV7 event) {
        EventInfoV7 answer = GSON.fromJson(GSON.toJson(event), EventInfoV7.class);
        if (answer.downloadServer == null) {
            answer.downloadServer = android.net.Uri.fromFile(file.getParentFile()).toString();
        }
        return answer;
    }

    public synchronized long nextId() {
        return data().nextId++;
    }

    /** The account signed in with this token, or null. */
    public synchronized Account accountOfToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : data().accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }
}
