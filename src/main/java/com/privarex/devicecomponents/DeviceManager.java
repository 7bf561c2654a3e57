package com.privarex.devicecomponents;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.proxy.ApiProxy;
import com.v2.clsdk.common.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.cloud.CloudManager;
import com.arcsoft.privarex.device.DeviceEventDispatcher;

/**
 * The devices of the signed-in account: a cache of CameraInfo filled from the cloud's device list,
 * and the listeners told of each change. A channel number of Integer.MIN_VALUE or below zero in a
 * look-up means any channel of the device.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /** Where requestUpdatedDevices reads the list from. */
    public enum DataSourceType {
        TYPE_CACHE,
        TYPE_DB,
        TYPE_SERVER,
    }

    private static final DeviceManager INSTANCE = new DeviceManager();

    private volatile List<CameraInfo> cameraInfos = new CopyOnWriteArrayList<>();
    private final DeviceListenerDispatcher dispatcher = new DeviceListenerDispatcher(null);

    private DeviceManager() {
        // the app's event flows hear every device event first
        dispatcher.setDelegate(DeviceEventDispatcher.INSTANCE);
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    // listeners

    public void addListener(DeviceListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(DeviceListener listener) {
        dispatcher.removeListener(listener);
    }

    /** The listener that hears every event first (the app's event dispatcher). */
    public void setDelegate(DeviceListener delegate) {
        dispatcher.setDelegate(delegate);
    }

    /** Runs a step after the latest change of the cache; the cache changes in place, so at once. */
    public void addCallback(Runnable callback) {
        callback.run();
    }

    /** The one place the device events go out from. */
    public DeviceListener getListener() {
        return dispatcher;
    }

    // the cache

    /** A copy of the cached devices, in the cloud's order. */
    public List<CameraInfo> getCameraInfos() {
        return new ArrayList<>(cameraInfos);
    }

    public List<CameraInfo> getCameraList() {
        return getCameraInfos();
    }

    public List<CameraInfo> getCameraListSnapshot() {
        return getCameraInfos();
    }

    public List<CameraInfo> getCameraListCache() {
        return getCameraInfos();
    }

    public CameraInfo getCameraInfo(String srcId, int channelNo) {
        if (srcId == null) {
            return null;
        }
        for (CameraInfo c : cameraInfos) {
            if (srcId.equalsIgnoreCase(c.getSrcId()) && (channelNo < 0 || c.getChannelNo() == channelNo)) {
                return c;
            }
        }
        return null;
    }

    public CameraInfo findCameraInfo(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo findCamera(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo findDevice(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo getCamera(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo getDevice(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo getCameraInfoOrigin(String srcId, int channelNo) {
        return getCameraInfo(srcId, channelNo);
    }

    public CameraInfo getCameraInfoByDid(String did) {
        if (did == null) {
            return null;
        }
        for (CameraInfo c : cameraInfos) {
            if (did.equalsIgnoreCase(c.getDid()) || did.equalsIgnoreCase(c.getSrcId())) {
                return c;
            }
        }
        return null;
    }

    /** The device a device-side message names (by did or srcId); the message's details are not needed. */
    public CameraInfo getCameraInfoByDid(String did, java.util.Map<String, String> eventDetail) {
        return getCameraInfoByDid(did);
    }

    /** Moves one device in the list order (the order the list screens show). */
    public synchronized void moveCameraInfo(android.content.ContentResolver resolver, int from, int to) {
        if (from < 0 || from >= cameraInfos.size() || to < 0 || to >= cameraInfos.size()) {
            return;
        }
        CameraInfo moved = cameraInfos.remove(from);
        cameraInfos.add(to, moved);
    }

    /** Puts the device in the cache, in place of the record of the same device and channel. */
    public void saveCameraInfo(CameraInfo camera) {
        updateCameraInfo(camera, false);
    }

    public void updateCamera(CameraInfo camera) {
        updateCameraInfo(camera, true);
    }

    public void updateCameraInfo(CameraInfo camera) {
        updateCameraInfo(camera, true);
    }

    public void updateDeviceCache(CameraInfo camera, boolean notify) {
        updateCameraInfo(camera, notify);
    }

    /** Replaces (or adds) the record; with notify, listeners get the new list from the cache. */
    public synchronized void updateCameraInfo(CameraInfo camera, boolean notify) {
        if (camera == null) {
            return;
        }
        int index = indexOf(camera.getSrcId(), camera.getChannelNo());
        if (index >= 0) {
            cameraInfos.set(index, camera);
        } else {
            cameraInfos.add(camera);
        }
        if (notify) {
            dispatcher.notifyDeviceChange(getCameraInfos(), CameraListSource.CACHE);
        }
    }

    /**
     * Takes the values of the device's settings profile into its record (motion tracking, auto
     * cruise) and keeps the record; with notify, listeners are told.
     */
    public void applySettingProfile(CameraInfo camera, boolean notify) {
        com.v2.settings.bean.General general = camera.getSettingProfile() == null ? null : camera.getSettingProfile().general;
        if (general != null && general.motionTrack != null && general.motionTrack.value != null) {
            camera.setMotionTrack(general.motionTrack.value);
        }
        if (general != null && general.dvcAutoCruise != null && general.dvcAutoCruise.value != null) {
            camera.setAutoCruise("on".equalsIgnoreCase(general.dvcAutoCruise.value));
        }
        if (general != null && general.opticalZoom != null && general.opticalZoom.value != null) {
            camera.setOpticalZoomValue(general.opticalZoom.value);
        }
        updateCameraInfo(camera, notify);
    }

    /** Drops every channel of the device from the cache and tells the listeners. */
    public void removeCamera(String srcId) {
        boolean removed;
        synchronized (this) {
            removed = cameraInfos.removeIf(c -> c.getSrcId() != null && c.getSrcId().equalsIgnoreCase(srcId));
        }
        if (removed) {
            dispatcher.notifyDeviceChange(getCameraInfos(), CameraListSource.CACHE);
        }
    }

    /** Empties the cache (sign-out). */
    public synchronized void clear() {
        cameraInfos.clear();
    }

    /** Stops the device work of the account (sign-out): the cache empties. */
    public synchronized void stopAll() {
        cameraInfos.clear();
    }

    /**
     * The cache is out of date (a device joined the account): it is loaded from the cloud again,
     * as requestUpdatedDevices from the server does, and the listeners are told.
     */
    public void resetCameraCache() {
        requestUpdatedDevices(DataSourceType.TYPE_SERVER, null, System.currentTimeMillis());
    }

    private int indexOf(String srcId, int channelNo) {
        for (int i = 0; i < cameraInfos.size(); i++) {
            CameraInfo c = cameraInfos.get(i);
            if (c.getSrcId() != null && c.getSrcId().equalsIgnoreCase(srcId) && c.getChannelNo() == channelNo) {
                return i;
            }
        }
        return -1;
    }

    // the cloud

    /** The cloud's device records of the account, or only those of srcId when it is not empty. */
    public void getDeviceList(String srcId, CLCallback callback) {
        ApiProxy.getInstance().getDeviceList(CloudManager.getInstance().getToken(), srcId, callback);
    }

    /** Reads the account's devices from the cloud and answers them (null when the cloud refused). */
    public void getCameraInfosFromServer(Consumer<List<CameraInfo>> callback) {
        getDeviceList(null, response -> {
            GetDeviceListResult result = (GetDeviceListResult) response;
            if (result == null || result.code != ApiProxy.OK) {
                callback.accept(null);
                return;
            }
            List<CameraInfo> list = new ArrayList<>();
            for (DeviceInfo d : result.devicelist) {
                list.add(new CameraInfo(d));
            }
            callback.accept(list);
        });
    }

    /**
     * Fills the cache from the source and tells the listeners (notifyDeviceChange with the source,
     * or getCameraListError when the cloud refused). The cache and database sources answer the
     * cache as it is.
     */
    public void requestUpdatedDevices(DataSourceType type, String accountId, long time) {
        Logger2.log(TAG, "requestUpdatedDevices- type=" + type + ", time=" + time);
        if (type != DataSourceType.TYPE_SERVER) {
            dispatcher.notifyDeviceChange(getCameraInfos(),
                    type == DataSourceType.TYPE_DB ? CameraListSource.DB : CameraListSource.CACHE);
            return;
        }
        getCameraInfosFromServer(list -> {
            if (list == null) {
                dispatcher.getCameraListError(ApiProxy.ERROR_TOKEN);
                return;
            }
            synchronized (this) {
                // a device keeps the state it reported, and the settings read since
                for (CameraInfo fresh : list) {
                    CameraInfo old = getCameraInfo(fresh.getSrcId(), fresh.getChannelNo());
                    if (old != null && fresh.getSettingProfile() == null) {
                        fresh.setSettingProfile(old.getSettingProfile());
                    }
                }
                // one swap, so that a look-up meanwhile finds the old list or the new one, never an empty one
                cameraInfos = new CopyOnWriteArrayList<>(list);
            }
            dispatcher.notifyDeviceChange(getCameraInfos(), CameraListSource.SERVER);
        });
    }

    public void refreshCameraList(DataSourceType type, String accountId, long time) {
        requestUpdatedDevices(type, accountId, time);
    }

    public void updateSource(DataSourceType type, String accountId, long time) {
        requestUpdatedDevices(type, accountId, time);
    }

    /** The channels of a recorder (NVR): the devices of its srcId that have a channel number. */
    public java.util.concurrent.CopyOnWriteArrayList<CameraInfo> getNvrChannelList(String srcId) {
        java.util.concurrent.CopyOnWriteArrayList<CameraInfo> channels = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (CameraInfo camera : getCameraInfos()) {
            if (camera.getChannelNo() >= 0 && camera.getSrcId() != null && camera.getSrcId().equalsIgnoreCase(srcId)) {
                channels.add(camera);
            }
        }
        return channels;
    }

    /** The rows from start to end of the cache changed (a move in the list): the listeners get the cache again. */
    public void refreshRange(android.content.ContentResolver resolver, int start, int end) {
        dispatcher.notifyDeviceChange(getCameraInfos(), CameraListSource.CACHE);
    }

    /** Asks for the relay addresses again (ConnectionManager) and answers 0 when they are usable, else -1. */
    public void updateRelayIp(CLCallback callback) {
        callback.onResponse(p2p.ConnectionManager.getInstance().updateRelayIp() ? 0 : -1);
    }
}
