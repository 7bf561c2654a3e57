// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the app services of an account, answered from CloudStore like ApiProxy's calls — the app's
// config lists (getListByLocale), feedback, and uploads to the store service (an upload address,
// then the file registered in the material library).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.AdsCodeConfResult;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetCountriesAndTimeZonesResult;
import com.v2.clhttpclient.api.model.ListByLocaleInfo;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.store.CommonStringDataResult;
import com.v2.clhttpclient.api.model.store.ServerFile;
import com.v2.clhttpclient.api.model.store.GetLiveFileUploadUrl;
import com.v2.clhttpclient.store.CloudStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServiceApi {
    private static final AppServiceApi INSTANCE = new AppServiceApi();

    private AppServiceApi() {
    }

    public static AppServiceApi getInstance() {
        return INSTANCE;
    }

    /** The config lists of the given cluster names that the cloud holds (code "200"). */
    public void getListByLocale(String appPackage, String version, List<String> clusterNames, String locale,
                                CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            ListByLocaleInfo info = new ListByLocaleInfo();
            Map<String, List<ListByLocaleInfo.Cluster>> data = new LinkedHashMap<>();
            for (String name : clusterNames) {
                List<ListByLocaleInfo.Cluster> list = store.data().appConfig.get(name);
                if (list != null) {
                    data.put(name, new ArrayList<>(list));
                }
            }
            info.setCode("200");
            info.setMessage("ok");
            info.setData(data);
            return info;
        });
    }

    /** The countries and time zones the cloud holds (code "0"). */
    public void getCountriesAndTimeZones(CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            GetCountriesAndTimeZonesResult result = new GetCountriesAndTimeZonesResult();
            GetCountriesAndTimeZonesResult.Data held = store.data().countriesAndTimeZones;
            result.code = "0";
            result.message = "ok";
            result.data = new GetCountriesAndTimeZonesResult.Data();
            if (held != null) {
                result.data.countries.addAll(held.countries);
                result.data.timeZones.addAll(held.timeZones);
            }
            return result;
        });
    }

    /** Files a feedback; code "0" with its id, "1" when it has no text. */
    public void feedbackAdd(String contents, String userId, String appVersion, String appPackage, String type,
                            String images, String contact, String device, String os, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            if (contents == null || contents.trim().isEmpty()) {
                return new CommonStringDataResult("1", "empty feedback", null);
            }
            CloudStore.Feedback feedback = new CloudStore.Feedback();
            feedback.id = store.nextId();
            feedback.contents = contents;
            feedback.userId = userId;
            feedback.appVersion = appVersion;
            feedback.appPackage = appPackage;
            feedback.type = type;
            feedback.images = images;
            feedback.contact = contact;
            feedback.device = device;
            feedback.os = os;
            feedback.time = System.currentTimeMillis();
            store.data().feedbacks.add(feedback);
            store.save();
            return new CommonStringDataResult("0", "ok", String.valueOf(feedback.id));
        });
    }

    /**
     * An address to PUT one file to, under the store's upload setting, and the path it is kept
     * under; no data (code "404") when no upload service is set.
     */
    public void getLiveFileUploadInfo(String type, String suffix, long expireMs, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            GetLiveFileUploadUrl result = new GetLiveFileUploadUrl();
            String base = store.data().uploadBaseUrl;
            if (base == null || base.isEmpty()) {
                result.code = "404";
                result.msg = "no upload service";
                return result;
            }
            GetLiveFileUploadUrl.Data data = new GetLiveFileUploadUrl.Data();
            data.path = type + "/" + store.nextId() + "." + suffix;
            data.url = (base.endsWith("/") ? base : base + "/") + data.path;
            data.expireTime = System.currentTimeMillis() + expireMs;
            CloudStore.StoredFile pending = new CloudStore.StoredFile();
            pending.path = data.path;
            store.data().storedFiles.put(data.path, pending);
            store.save();
            result.code = "200";
            result.msg = "ok";
            result.data = data;
            return result;
        });
    }

    /**
     * Registers an uploaded file in the material library: code "200" with its path, or "404" when
     * the path was not given out by getLiveFileUploadInfo.
     */
    public void addFile2MaterialLibrary(String name, String category, String format, String path, String size,
                                        String extra1, String extra2, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.StoredFile file = store.data().storedFiles.get(path);
            if (file == null) {
                return new CommonStringDataResult("404", "unknown path", null);
            }
            file.name = name;
            file.category = category;
            file.format = format;
            try {
                file.size = Long.parseLong(size);
            } catch (NumberFormatException e) {
                return new CommonStringDataResult("400", "bad size", null);
            }
            file.time = System.currentTimeMillis();
            store.save();
            return new CommonStringDataResult("200", "ok", path);
        });
    }

    /**
     * The voice files of a type: the system's (system true) or those of the account of the token,
     * oldest first; code 401 for an unknown token.
     */
    public void getServerFileList(String token, String type, boolean system, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<List<ServerFile>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            List<ServerFile> list = new ArrayList<>();
            for (ServerFile file : store.data().serverFiles) {
                boolean mine = system ? file.owner == null : account.account.equals(file.owner);
                if (mine && type.equals(file.type)) {
                    list.add(file);
                }
            }
            return new BaseServiceResponse<>(200, "ok", list);
        });
    }

    /** The third-party ads configs that the cloud holds for the app (code "200"). */
    public void getAdsCodeConf(String appName, String versionName, String osVersion, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store ->
                new AdsCodeConfResult("200", "ok", new ArrayList<>(store.data().adsCodeConf)));
    }

    /** The start-page and operation ads that the cloud holds, by type (code 200). */
    public void getAllAds(int pageType, String account, String appName, JSONObject params, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            HashMap<String, List<GetBootStrapAdvertResult.AdsBean>> dataList = new HashMap<>();
            for (GetBootStrapAdvertResult.AdsBean bean : store.data().bootstrapAds) {
                dataList.computeIfAbsent(bean.getType(), type -> new ArrayList<>()).add(bean);
            }
            GetBootStrapAdvertResult result = new GetBootStrapAdvertResult();
            result.setCode(200);
            result.setDataList(dataList);
            result.setBootstrapPage(store.data().bootstrapPage);
            result.setUseThirdAdsJson(store.data().useThirdAdsJson);
            return result;
        });
    }

    /**
     * The app-update check: failflag 0 and the release the cloud offers when its version differs
     * from the given one; updatetype 0 (nothing to offer) otherwise.
     */
    public void checkAppUpdate(String appPackage, String versionName, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            EsdCheckCompatibilityRet release = store.data().appRelease;
            EsdCheckCompatibilityRet ret = new EsdCheckCompatibilityRet();
            if (release != null && release.version != null && !release.version.equalsIgnoreCase(versionName)) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                ret = gson.fromJson(gson.toJson(release), EsdCheckCompatibilityRet.class);
            } else {
                ret.updatetype = 0;
            }
            ret.failflag = ApiProxy.OK;
            return ret;
        });
    }

    /**
     * Keeps a file of the account as one of its voice files of the type (a copy under
     * files/cloud/files), null for no file.
     */
    private static ServerFile keepUserFile(CloudStore store, CloudStore.Account account, String type, String name, String md5,
                                           java.io.File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        ServerFile kept = new ServerFile();
        kept.id = String.valueOf(store.nextId());
        java.io.File copy = new java.io.File(android.app.ActivityThread.currentApplication().getFilesDir(),
                "cloud/files/" + kept.id);
        try {
            copy.getParentFile().mkdirs();
            java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            return null;
        }
        kept.owner = account.account;
        kept.type = type;
        kept.name = name;
        kept.md5 = md5;
        kept.downUrl = android.net.Uri.fromFile(copy).toString();
        kept.size = copy.length();
        kept.time = System.currentTimeMillis();
        store.data().serverFiles.add(kept);
        store.save();
        return kept;
    }

    /** Adds a voice file of the account (code 200 with the file; 401 for an unknown token, 400 for no file). */
    public void addUserFile(String token, String type, String name, String md5, java.io.File file, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<ServerFile>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            ServerFile kept = keepUserFile(store, account, type, name, md5, file);
            return kept == null ? new BaseServiceResponse<ServerFile>(400, "no file", null)
                    : new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", kept);
        });
    }

    /** Uploads a file of the account of a type (a ComplexUploadFileResult: code 0 and its id, else 401/400). */
    public void uploadFile(String token, String name, String type, String extra, java.io.File file, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            com.v2.clhttpclient.api.model.ComplexUploadFileResult result = new com.v2.clhttpclient.api.model.ComplexUploadFileResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            ServerFile kept = keepUserFile(store, account, type, name, null, file);
            if (kept == null) {
                result.code = 400;
                return result;
            }
            result.code = 0;
            result.data = new com.v2.clhttpclient.api.model.ComplexUploadFileResult.Data();
            result.data.fileId = kept.id;
            return result;
        });
    }
}
