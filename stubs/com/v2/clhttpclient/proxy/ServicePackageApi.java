// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the value-added services of devices and accounts, answered from CloudStore like ApiProxy's calls.
// Billing sells nothing here: a device has the services that the store holds (given or on trial)
// and may take the free ones that the store offers it. The points mall is there only when the
// store names its address (mallUrl).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BaseCloudBean;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.FreeServiceBean;
import com.v2.clhttpclient.api.model.GetActiveInfo;
import com.v2.clhttpclient.api.model.ServicePackageBean;
import com.v2.clhttpclient.store.CloudStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServicePackageApi {
    /** States of a service as the cloud answers them (ServicePackageBean.serviceInit). */
    public static final int SERVICE_NONE = 0;
    public static final int SERVICE_IN_USE = 1;
    public static final int SERVICE_EXPIRED = 2;
    public static final int SERVICE_EXPERIENCE = 3;

    private static final ServicePackageApi INSTANCE = new ServicePackageApi();

    private ServicePackageApi() {
    }

    public static ServicePackageApi getInstance() {
        return INSTANCE;
    }

    /**
     * The services of each listed device that the account of the token owns or is shared; code 401
     * for an unknown token. A service past its end time is answered expired.
     */
    public void getDeviceServicePackages(String token, List<String> srcIds, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<Map<String, List<ServicePackageBean>>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            Map<String, List<ServicePackageBean>> data = new LinkedHashMap<>();
            for (String srcId : srcIds) {
                if (canSee(store, account, srcId)) {
                    data.put(srcId, answer(store.data().deviceServices.get(srcId)));
                }
            }
            return new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", data);
        });
    }

    /** The services of the account of the token; code 401 for an unknown token. */
    public void getUserServicePackages(String token, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<List<ServicePackageBean>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            return new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", answer(store.data().userServices.get(account.account)));
        });
    }

    /**
     * The free services that the store offers a device of the account: code 401 for an unknown
     * token, 404 for a device that the account does not own. An offer of a service that the device
     * already has in use (or on trial) is answered closed.
     */
    public void getFreeServices(String token, String srcId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<List<FreeServiceBean>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            DeviceInfo device = store.data().devices.get(srcId);
            if (device == null || !account.account.equals(device.owner)) {
                return new BaseServiceResponse<List<FreeServiceBean>>(ApiProxy.ERROR_NOT_FOUND, "no such device", null);
            }
            List<FreeServiceBean> offers = store.data().freeServices.get(srcId);
            List<FreeServiceBean> data = new ArrayList<>();
            if (offers != null) {
                List<ServicePackageBean> services = answer(store.data().deviceServices.get(srcId));
                for (FreeServiceBean offer : offers) {
                    FreeServiceBean b = new FreeServiceBean();
                    b.serviceType = offer.serviceType;
                    b.days = offer.days;
                    b.allow = offer.allow && !inUse(services, offer.serviceType);
                    data.add(b);
                }
            }
            return new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", data);
        });
    }

    /** The base cloud of each listed device that the account can see; code 401 for an unknown token. */
    public void getBaseCloud(String token, List<String> srcIds, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<Map<String, BaseCloudBean>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            Map<String, BaseCloudBean> data = new LinkedHashMap<>();
            for (String srcId : srcIds) {
                if (canSee(store, account, srcId)) {
                    BaseCloudBean held = store.data().baseCloud.get(srcId);
                    data.put(srcId, held != null ? held : new BaseCloudBean());
                }
            }
            return new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", data);
        });
    }

    /**
     * The page of a points-mall activity for the account: null for an unknown token or when the
     * store names no mall (mallUrl empty).
     */
    public void getMallActivity(String token, String redirect, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null || store.data().mallUrl == null || store.data().mallUrl.isEmpty()) {
                return null;
            }
            GetActiveInfo info = new GetActiveInfo();
            info.activityUrl = android.net.Uri.parse(store.data().mallUrl).buildUpon()
                    .appendQueryParameter("uid", String.valueOf(account.uid))
                    .appendQueryParameter("redirect", redirect == null ? "" : redirect)
                    .build().toString();
            return info;
        });
    }

    private static boolean canSee(CloudStore store, CloudStore.Account account, String srcId) {
        DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
        if (device == null) {
            return false;
        }
        if (account.account.equals(device.owner)) {
            return true;
        }
        for (CloudStore.Share share : store.data().shares) {
            if (srcId.equals(share.deviceid) && account.account.equals(share.account)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inUse(List<ServicePackageBean> services, int serviceType) {
        for (ServicePackageBean s : services) {
            if (s.serviceType == serviceType && (s.serviceInit == SERVICE_IN_USE || s.serviceInit == SERVICE_EXPERIENCE)) {
                return true;
            }
        }
        return false;
    }

    /** Copies of the held services, those past their end time marked expired. */
    private static List<ServicePackageBean> answer(List<ServicePackageBean> held) {
        List<ServicePackageBean> list = new ArrayList<>();
        if (held == null) {
            return list;
        }
        long now = System.currentTimeMillis();
        for (ServicePackageBean s : held) {
            ServicePackageBean b = s.copy();
            long end = parse(b.endTime);
            if ((b.serviceInit == SERVICE_IN_USE || b.serviceInit == SERVICE_EXPERIENCE) && end > 0 && end < now) {
                b.serviceInit = SERVICE_EXPIRED;
            }
            list.add(b);
        }
        return list;
    }

    private static long parse(String time) {
        try {
            return time == null ? 0 : Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
