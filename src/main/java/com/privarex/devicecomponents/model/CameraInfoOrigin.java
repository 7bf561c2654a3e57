package com.privarex.devicecomponents.model;

import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.settings.bean.SettingProfile;

/**
 * The record of one device (or one channel of it) as the cloud's device list gives it, with the
 * settings the cloud keeps for it. CameraInfo adds the live state that the device reports.
 */
public class CameraInfoOrigin implements ICameraInfo {
    private String srcId;
    private String name;
    private String deviceType;
    private String did;
    private String shareId;
    private String macAddress;
    private String serialNumber;
    private String timeZone;
    private String region;
    private String token;
    private String wssKey;
    private String unifiedId;
    private String thumbnailURL;
    private String relayServerHost;
    private String relayServerHostPreOnline;
    private String lanIP;
    private String dvbHWSP;
    private String mediaSolution;
    private String owner;
    private int channelNo;
    private int relayServerPort;
    private int relayServerPortPreOnline;
    private int lanPort;
    private int imageType;
    private int privView;
    private int privPTZ;
    private int sdCardStatus;
    private int sharePersonCount;
    private int nvrChannelCount;
    private int currentVideoQuality;
    private int batteryPercent;
    private int batteryStatus;
    private long updateStartTime;
    private long bindTime;
    private boolean privateShare;
    private boolean online;
    private boolean lowPower;
    private boolean apMode;
    private boolean cameraScheduleOn;
    private boolean fishEyeCamera;
    private boolean gunBall;
    private boolean doorbell;
    private boolean NVRDevice;
    private boolean mergedCamera;
    private boolean G4IOTCamera;
    private boolean petFeeder;
    private boolean subDevice;
    private boolean IOTDevice;
    private boolean supportBattery;
    private boolean haveUpdate;
    private boolean forceUpdate;
    private boolean supportFullDuplexTalk;
    private boolean supportSdcard;
    private boolean supportAudioTalk;
    private boolean autoCruise;
    private SettingProfile settingProfile;

    public String getSrcId() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getShareId() { return shareId; }
    public void setShareId(String shareId) { this.shareId = shareId; }
    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getWssKey() { return wssKey; }
    public void setWssKey(String wssKey) { this.wssKey = wssKey; }
    public String getUnifiedId() { return unifiedId; }
    public void setUnifiedId(String unifiedId) { this.unifiedId = unifiedId; }
    public String getThumbnailURL() { return thumbnailURL; }
    public void setThumbnailURL(String thumbnailURL) { this.thumbnailURL = thumbnailURL; }
    public String getRelayServerHost() { return relayServerHost; }
    public void setRelayServerHost(String relayServerHost) { this.relayServerHost = relayServerHost; }
    public String getRelayServerHostPreOnline() { return relayServerHostPreOnline; }
    public void setRelayServerHostPreOnline(String relayServerHostPreOnline) { this.relayServerHostPreOnline = relayServerHostPreOnline; }
    public String getLanIP() { return lanIP; }
    public void setLanIP(String lanIP) { this.lanIP = lanIP; }
    public String getDvbHWSP() { return dvbHWSP; }
    public void setDvbHWSP(String dvbHWSP) { this.dvbHWSP = dvbHWSP; }
    public String getMediaSolution() { return mediaSolution; }
    public void setMediaSolution(String mediaSolution) { this.mediaSolution = mediaSolution; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public int getChannelNo() { return channelNo; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
    public int getRelayServerPort() { return relayServerPort; }
    public void setRelayServerPort(int relayServerPort) { this.relayServerPort = relayServerPort; }
    public int getRelayServerPortPreOnline() { return relayServerPortPreOnline; }
    public void setRelayServerPortPreOnline(int relayServerPortPreOnline) { this.relayServerPortPreOnline = relayServerPortPreOnline; }
    public int getLanPort() { return lanPort; }
    public void setLanPort(int lanPort) { this.lanPort = lanPort; }
    public int getImageType() { return imageType; }
    public void setImageType(int imageType) { this.imageType = imageType; }
    public int getPrivView() { return privView; }
    public void setPrivView(int privView) { this.privView = privView; }
    public int getPrivPTZ() { return privPTZ; }
    public void setPrivPTZ(int privPTZ) { this.privPTZ = privPTZ; }
    public int getSdCardStatus() { return sdCardStatus; }
    public void setSdCardStatus(int sdCardStatus) { this.sdCardStatus = sdCardStatus; }
    public int getSharePersonCount() { return sharePersonCount; }
    public void setSharePersonCount(int sharePersonCount) { this.sharePersonCount = sharePersonCount; }
    public int getNvrChannelCount() { return nvrChannelCount; }
    public void setNvrChannelCount(int nvrChannelCount) { this.nvrChannelCount = nvrChannelCount; }
    public int getCurrentVideoQuality() { return currentVideoQuality; }
    public void setCurrentVideoQuality(int currentVideoQuality) { this.currentVideoQuality = currentVideoQuality; }
    public int getBatteryPercent() { return batteryPercent; }
    public void setBatteryPercent(int batteryPercent) { this.batteryPercent = batteryPercent; }
    public int getBatteryStatus() { return batteryStatus; }
    public void setBatteryStatus(int batteryStatus) { this.batteryStatus = batteryStatus; }
    public long getUpdateStartTime() { return updateStartTime; }
    public void setUpdateStartTime(long updateStartTime) { this.updateStartTime = updateStartTime; }
    public long getBindTime() { return bindTime; }
    public void setBindTime(long bindTime) { this.bindTime = bindTime; }
    public boolean isPrivateShare() { return privateShare; }
    public void setPrivateShare(boolean privateShare) { this.privateShare = privateShare; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isLowPower() { return lowPower; }
    public void setLowPower(boolean lowPower) { this.lowPower = lowPower; }
    public boolean isApMode() { return apMode; }
    public void setApMode(boolean apMode) { this.apMode = apMode; }
    public boolean isCameraScheduleOn() { return cameraScheduleOn; }
    public void setCameraScheduleOn(boolean cameraScheduleOn) { this.cameraScheduleOn = cameraScheduleOn; }
    public boolean isFishEyeCamera() { return fishEyeCamera; }
    public void setFishEyeCamera(boolean fishEyeCamera) { this.fishEyeCamera = fishEyeCamera; }
    public boolean isGunBall() { return gunBall; }
    /** A gun-ball camera that runs on battery. */
    public boolean isGunBallLowPower() { return gunBall && lowPower; }
    public void setGunBall(boolean gunBall) { this.gunBall = gunBall; }
    public boolean isDoorbell() { return doorbell; }
    public void setDoorbell(boolean doorbell) { this.doorbell = doorbell; }
    public boolean isNVRDevice() { return NVRDevice; }
    public void setNVRDevice(boolean NVRDevice) { this.NVRDevice = NVRDevice; }
    public boolean isMergedCamera() { return mergedCamera; }
    public void setMergedCamera(boolean mergedCamera) { this.mergedCamera = mergedCamera; }
    public boolean isG4IOTCamera() { return G4IOTCamera; }
    public void setG4IOTCamera(boolean G4IOTCamera) { this.G4IOTCamera = G4IOTCamera; }
    public boolean isPetFeeder() { return petFeeder; }
    public void setPetFeeder(boolean petFeeder) { this.petFeeder = petFeeder; }
    public boolean isSubDevice() { return subDevice; }
    public void setSubDevice(boolean subDevice) { this.subDevice = subDevice; }
    public boolean isIOTDevice() { return IOTDevice; }
    public void setIOTDevice(boolean IOTDevice) { this.IOTDevice = IOTDevice; }
    public boolean isSupportBattery() { return supportBattery; }
    public void setSupportBattery(boolean supportBattery) { this.supportBattery = supportBattery; }
    public boolean isHaveUpdate() { return haveUpdate; }
    public void setHaveUpdate(boolean haveUpdate) { this.haveUpdate = haveUpdate; }
    public boolean isForceUpdate() { return forceUpdate; }
    public void setForceUpdate(boolean forceUpdate) { this.forceUpdate = forceUpdate; }
    public boolean isSupportFullDuplexTalk() { return supportFullDuplexTalk; }
    public void setSupportFullDuplexTalk(boolean supportFullDuplexTalk) { this.supportFullDuplexTalk = supportFullDuplexTalk; }
    public boolean isSupportSdcard() { return supportSdcard; }
    public void setSupportSdcard(boolean supportSdcard) { this.supportSdcard = supportSdcard; }
    public boolean isSupportAudioTalk() { return supportAudioTalk; }
    public void setSupportAudioTalk(boolean supportAudioTalk) { this.supportAudioTalk = supportAudioTalk; }
    public boolean isAutoCruise() { return autoCruise; }
    public void setAutoCruise(boolean autoCruise) { this.autoCruise = autoCruise; }
    public SettingProfile getSettingProfile() { return settingProfile; }
    public void setSettingProfile(SettingProfile settingProfile) { this.settingProfile = settingProfile; }

    public CameraInfoOrigin() {
    }

    /** Takes the fields of the cloud's device record. */
    public CameraInfoOrigin(DeviceInfo device) {
        srcId = device.deviceid;
        name = device.devicename;
        deviceType = device.devicetype;
        did = device.did;
        channelNo = device.channelno;
        owner = device.owner;
        online = device.online;
        privateShare = device.shared;
        shareId = device.shareid;
        macAddress = device.macaddress;
        serialNumber = device.serialnumber;
        timeZone = device.timezone;
        region = device.region;
        lowPower = device.lowpower;
        mergedCamera = device.merged;
        bindTime = device.bindtime;
        String type = deviceType == null ? "" : deviceType.toLowerCase(java.util.Locale.ROOT);
        gunBall = type.contains("gunball");
        doorbell = type.contains("doorbell");
        NVRDevice = type.equals("nvr");
        petFeeder = type.startsWith("petfeeder");
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "{srcId=" + srcId + ", name=" + name + ", channelNo=" + channelNo
                + ", deviceType=" + deviceType + ", online=" + online + '}';
    }
}
