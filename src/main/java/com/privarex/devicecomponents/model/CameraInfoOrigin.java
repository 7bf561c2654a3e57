/*
 * Holds one device record as plain mutable fields with get and set pairs. A record is made either
 * empty and filled by setters, or from a cloud DeviceInfo. That constructor copies a subset of
 * fields and derives deviceStatus and the kind flags (gun-ball, doorbell, NVR, pet feeder). Only a
 * few accessors compute a value rather than return a field: the channel id text, the shared-camera
 * token, the Wi-Fi level, the microphone and speaker checks, and the NVR count parsed from text.
 * Nothing here is synchronized or checked, so callers that change a record shared through the
 * device list keep their own order.
 */
package com.privarex.devicecomponents.model;

import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.settings.bean.SettingProfile;

/**
 * The record of one device (or one channel of it) as the cloud's device list gives it, with the
 * settings the cloud keeps for it. CameraInfo adds the live state that the device reports.
 */
public class CameraInfoOrigin implements ICameraInfo {
    /**
     * Together with channelNo, this is the key that the device list uses to find and replace
     * records. Those look-ups compare it ignoring case, so "ABC" and "abc" name one device. It
     * comes from the cloud's deviceid.
     */
    private String srcId;
    private String name;
    private String deviceType;
    /**
     * Device-side messages name a device by this value or by srcId, and the look-up by did accepts
     * either one, ignoring case.
     */
    private String did;
    private String shareId;
    private String macAddress;
    private String serialNumber;
    private String timeZone;
    private String region;
    /**
     * getSharedCameraToken hands this out only while privateShare is true. For an owned camera
     * that getter gives null, whatever this field holds.
     */
    private String token;
    private String wssKey;
    private String unifiedId;
    private String thumbnailURL;
    /**
     * The relay host and port and their PreOnline pair are separate fields, and the constructor
     * from DeviceInfo sets none of them.
     */
    private String relayServerHost;
    private String relayServerHostPreOnline;
    private String lanIP;
    private String dvbHWSP;
    private String mediaSolution;
    private String owner;
    /**
     * This is -1 until set, and the constructor from DeviceInfo overwrites it with the cloud's
     * channelno. A cache update matches on the exact channel number, so a record kept at -1 is
     * replaced only by another record with -1, while getChannelId turns -1 into "0".
     */
    private int channelNo = -1;
    private int relayServerPort;
    private int relayServerPortPreOnline;
    private int lanPort;
    private int imageType;
    /** The way the device hands its recordings over (872-chip devices), sent along when a clip is made. */
    private int dvcInterAccord872;
    private int privView;
    private int privPTZ;
    private int sdCardStatus;
    private int sharePersonCount;
    /**
     * The channel count of a recorder. It has a second writer, setHadAddSubRelays, which parses it
     * from decimal text.
     */
    private int nvrChannelCount;
    private String currentVideoQuality;
    private int batteryPercent;
    /**
     * The battery state code the device last reported. The device session turns it into a
     * CameraBattery value through CameraBattery.of, and the constructor from DeviceInfo leaves it
     * at 0.
     */
    private int batteryStatus;
    /** When the device reported its battery (ms); 0 before it reported one. */
    private long batteryTime;
    private long updateStartTime;
    private long bindTime;
    /**
     * Set from the cloud's shared flag. While it is true, getSharedCameraToken returns token
     * instead of null.
     */
    private boolean privateShare;
    /**
     * The command session is given a bound reference to isOnline, so it reads the current value
     * each time it calls it. The constructor also derives deviceStatus from this flag (true gives
     * 1, false gives 0), but a later setOnline leaves deviceStatus as it is.
     */
    private boolean online;
    private boolean lowPower;
    private boolean apMode;
    /** The camera is on (by its schedule) until the cloud or the device says otherwise. */
    private boolean cameraScheduleOn = true;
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
    private boolean supportDvcCgsound;
    private boolean autoCruise;
    /**
     * The settings the cloud keeps for the device. DeviceManager.applySettingProfile copies the
     * profile's general motion track, auto cruise and optical zoom values into this record's own
     * fields. A refresh from the cloud carries the old profile over to a fresh record that arrives
     * with none.
     */
    private SettingProfile settingProfile;
    /**
     * Starts true, like cameraScheduleOn. The two are separate fields with separate setters, and
     * neither setter changes the other.
     */
    private boolean scheduleOn = true;
    private boolean inBusy;
    private boolean supportTimeOSD;
    private boolean timeOSDFeature;
    private float mZoomMaxRatioLong;
    private float mZoomMaxRatioShort;
    private int ptzFeature;
    private int opticalZoomValue;
    private int deviceStatus;
    private float dvcHighHumi;
    private float dvcLowHumi;
    private float dvcHighTemp;
    private float dvcLowTemp;
    private int dvcTempType;
    /** The Wi-Fi signal strength the device last reported (dBm); CameraInfoEx's wifiLevel maps it to 0 to 4. */
    private int wifiSignalIntensity;
    private int fullColorNightVisionModel;
    private int minOnlineChannelNo;
    private int serviceStatusNew;
    private int playRecordMode;
    private int playIdle;
    private int dvcPerfmode;
    private int onlineStatus;
    private int timelineScaleDay;
    private int audioFormat;
    private int lightControlValue;
    private float voiceConversion;
    private int serviceDetailType;
    private String simCardCompanyInfo;
    private String timeWatermarkStatus;
    private String motionTrack;
    private String tempHumiTemper;
    private String tempHumiHumidity;
    private String apIv2;
    private int apPlayMode;
    private boolean supportDeviceSdevent;
    private String apKey2;
    private boolean supportOpticalZoom;
    private boolean supportDrivingRecorderOSDSwitch;
    private boolean drivingRecorderOSDSwitch;
    private boolean supportNewP2P;
    private boolean hasSim1;
    private boolean hasSim2;
    private boolean supportTimeWatermark;
    private boolean supportG4NetWork;
    /** The device's Wi-Fi module takes firmware updates of its own (update service type 5). */
    private boolean supportWifiModuleUpdate;
    private boolean gunBallLowPower;
    private boolean supportPIP;
    private boolean waitUpdate;
    private boolean supportFaceRecognition;
    private boolean supportPicFocus;
    private boolean audioTalking;
    private boolean supportNoPTZPreset;
    private boolean supportDeviceBinocularZoom;
    private boolean supportDvcSds;
    private boolean supportLightControl;
    private boolean supportGetHubBatteryLevel;
    private boolean sim1External;
    private boolean simCardReady;
    private boolean supportWebsocket;
    /**
     * Per-channel settings, kept apart from settingProfile. It is null until set, and
     * applySettingProfile reads only settingProfile, never this map.
     */
    private java.util.Map<String, SettingProfile> multiChannelSettingProfile;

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
    public int getDvcInterAccord872() { return dvcInterAccord872; }
    public void setDvcInterAccord872(int dvcInterAccord872) { this.dvcInterAccord872 = dvcInterAccord872; }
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
    /**
     * setNvrChannelCount takes the number directly, while setHadAddSubRelays parses text. For
     * example, "3" gives 3, but null or text such as "3a" throws NumberFormatException and the old
     * count stays.
     */
    public int getNvrChannelCount() { return nvrChannelCount; }
    public void setNvrChannelCount(int nvrChannelCount) { this.nvrChannelCount = nvrChannelCount; }
    /** The number of sub-devices added to this NVR, as the device list hears it: the channel count it shows. */
    public void setHadAddSubRelays(String count) { this.nvrChannelCount = Integer.parseInt(count); }
    public String getCurrentVideoQuality() { return currentVideoQuality; }
    public void setCurrentVideoQuality(String currentVideoQuality) { this.currentVideoQuality = currentVideoQuality; }
    public int getBatteryPercent() { return batteryPercent; }
    public void setBatteryPercent(int batteryPercent) { this.batteryPercent = batteryPercent; }
    public int getBatteryStatus() { return batteryStatus; }
    public void setBatteryStatus(int batteryStatus) { this.batteryStatus = batteryStatus; }
    public long getBatteryTime() { return batteryTime; }
    public void setBatteryTime(long batteryTime) { this.batteryTime = batteryTime; }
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
    /** A device that can talk has a microphone and a speaker. */
    public boolean hasMicrophone() { return supportAudioTalk; }
    /**
     * Returns the same flag as hasMicrophone, so a record never reports one without the other.
     * Both follow supportAudioTalk as the cloud or a setter last set it.
     */
    public boolean hasSpeaker() { return supportAudioTalk; }
    public void setSupportAudioTalk(boolean supportAudioTalk) { this.supportAudioTalk = supportAudioTalk; }
    /** The device can change the voice of the talk (voice changer). */
    public boolean isSupportDvcCgsound() { return supportDvcCgsound; }
    public void setSupportDvcCgsound(boolean supportDvcCgsound) { this.supportDvcCgsound = supportDvcCgsound; }
    /**
     * applySettingProfile sets this true only for the profile text "on" in any letter case ("ON"
     * and "On" count). Any other non-null text, such as "off" or "1", makes it false, and a null
     * value leaves it unchanged.
     */
    public boolean isAutoCruise() { return autoCruise; }
    public void setAutoCruise(boolean autoCruise) { this.autoCruise = autoCruise; }
    public int getPtzFeature() { return ptzFeature; }
    public void setPtzFeature(int ptzFeature) { this.ptzFeature = ptzFeature; }
    /**
     * applySettingProfile copies the profile's opticalZoom value here when one is present.
     * Otherwise the field keeps its value, which is 0 on a new record.
     */
    public int getOpticalZoomValue() { return opticalZoomValue; }
    public void setOpticalZoomValue(int opticalZoomValue) { this.opticalZoomValue = opticalZoomValue; }
    public int getDeviceStatus() { return deviceStatus; }
    public void setDeviceStatus(int deviceStatus) { this.deviceStatus = deviceStatus; }
    public float getDvcHighHumi() { return dvcHighHumi; }
    public void setDvcHighHumi(float dvcHighHumi) { this.dvcHighHumi = dvcHighHumi; }
    public float getDvcLowHumi() { return dvcLowHumi; }
    public void setDvcLowHumi(float dvcLowHumi) { this.dvcLowHumi = dvcLowHumi; }
    public float getDvcHighTemp() { return dvcHighTemp; }
    public void setDvcHighTemp(float dvcHighTemp) { this.dvcHighTemp = dvcHighTemp; }
    public float getDvcLowTemp() { return dvcLowTemp; }
    public void setDvcLowTemp(float dvcLowTemp) { this.dvcLowTemp = dvcLowTemp; }
    public int getDvcTempType() { return dvcTempType; }
    public void setDvcTempType(int dvcTempType) { this.dvcTempType = dvcTempType; }
    /** The signal icon's level (0 to 4) of the strength the device last reported, as CameraInfoEx's wifiLevel maps it. */
    public int getWifiLevel() { return com.arcsoft.closeli.utils.ex.CameraInfoExKt.toWifiLevel(wifiSignalIntensity, true); }
    /**
     * The raw strength, as stored. getWifiLevel maps it anew on each call, so a new value changes
     * the level at once with nothing else to refresh.
     */
    public int getWifiSignalIntensity() { return wifiSignalIntensity; }
    public void setWifiSignalIntensity(int wifiSignalIntensity) { this.wifiSignalIntensity = wifiSignalIntensity; }
    public int getFullColorNightVisionModel() { return fullColorNightVisionModel; }
    public void setFullColorNightVisionModel(int fullColorNightVisionModel) { this.fullColorNightVisionModel = fullColorNightVisionModel; }
    public int getMinOnlineChannelNo() { return minOnlineChannelNo; }
    public void setMinOnlineChannelNo(int minOnlineChannelNo) { this.minOnlineChannelNo = minOnlineChannelNo; }
    public int getServiceStatusNew() { return serviceStatusNew; }
    public void setServiceStatusNew(int serviceStatusNew) { this.serviceStatusNew = serviceStatusNew; }
    public int getPlayRecordMode() { return playRecordMode; }
    public void setPlayRecordMode(int playRecordMode) { this.playRecordMode = playRecordMode; }
    public int getPlayIdle() { return playIdle; }
    public void setPlayIdle(int playIdle) { this.playIdle = playIdle; }
    public int getDvcPerfmode() { return dvcPerfmode; }
    public void setDvcPerfmode(int dvcPerfmode) { this.dvcPerfmode = dvcPerfmode; }
    public int getOnlineStatus() { return onlineStatus; }
    public void setOnlineStatus(int onlineStatus) { this.onlineStatus = onlineStatus; }
    public int getTimelineScaleDay() { return timelineScaleDay; }
    public void setTimelineScaleDay(int timelineScaleDay) { this.timelineScaleDay = timelineScaleDay; }
    public int getAudioFormat() { return audioFormat; }
    public void setAudioFormat(int audioFormat) { this.audioFormat = audioFormat; }
    public int getLightControlValue() { return lightControlValue; }
    public void setLightControlValue(int lightControlValue) { this.lightControlValue = lightControlValue; }
    public float getVoiceConversion() { return voiceConversion; }
    public void setVoiceConversion(float voiceConversion) { this.voiceConversion = voiceConversion; }
    public int getServiceDetailType() { return serviceDetailType; }
    public void setServiceDetailType(int serviceDetailType) { this.serviceDetailType = serviceDetailType; }
    public String getSimCardCompanyInfo() { return simCardCompanyInfo; }
    public void setSimCardCompanyInfo(String simCardCompanyInfo) { this.simCardCompanyInfo = simCardCompanyInfo; }
    public String getTimeWatermarkStatus() { return timeWatermarkStatus; }
    public void setTimeWatermarkStatus(String timeWatermarkStatus) { this.timeWatermarkStatus = timeWatermarkStatus; }
    /**
     * applySettingProfile fills this from the profile's general motion track when that value is
     * not null. A null value in the profile leaves the old text in place.
     */
    public String getMotionTrack() { return motionTrack; }
    public void setMotionTrack(String motionTrack) { this.motionTrack = motionTrack; }
    public String getTempHumiTemper() { return tempHumiTemper; }
    public void setTempHumiTemper(String tempHumiTemper) { this.tempHumiTemper = tempHumiTemper; }
    public String getTempHumiHumidity() { return tempHumiHumidity; }
    public void setTempHumiHumidity(String tempHumiHumidity) { this.tempHumiHumidity = tempHumiHumidity; }
    /** 1 when the camera plays over the LAN in AP mode. */
    public int getApPlayMode() { return apPlayMode; }
    public boolean isSupportDeviceSdevent() { return supportDeviceSdevent; }
    public String getApIv2() { return apIv2; }
    public void setApIv2(String apIv2) { this.apIv2 = apIv2; }
    public String getApKey2() { return apKey2; }
    public void setApKey2(String apKey2) { this.apKey2 = apKey2; }
    public boolean isSupportOpticalZoom() { return supportOpticalZoom; }
    public void setSupportOpticalZoom(boolean supportOpticalZoom) { this.supportOpticalZoom = supportOpticalZoom; }
    public boolean isSupportDrivingRecorderOSDSwitch() { return supportDrivingRecorderOSDSwitch; }
    public void setSupportDrivingRecorderOSDSwitch(boolean supportDrivingRecorderOSDSwitch) { this.supportDrivingRecorderOSDSwitch = supportDrivingRecorderOSDSwitch; }
    public boolean isDrivingRecorderOSDSwitch() { return drivingRecorderOSDSwitch; }
    public void setDrivingRecorderOSDSwitch(boolean drivingRecorderOSDSwitch) { this.drivingRecorderOSDSwitch = drivingRecorderOSDSwitch; }
    public boolean isSupportNewP2P() { return supportNewP2P; }
    public void setSupportNewP2P(boolean supportNewP2P) { this.supportNewP2P = supportNewP2P; }
    public boolean getHasSim1() { return hasSim1; }
    public void setHasSim1(boolean hasSim1) { this.hasSim1 = hasSim1; }
    public boolean getHasSim2() { return hasSim2; }
    public void setHasSim2(boolean hasSim2) { this.hasSim2 = hasSim2; }
    public boolean isSupportTimeWatermark() { return supportTimeWatermark; }
    public void setSupportTimeWatermark(boolean supportTimeWatermark) { this.supportTimeWatermark = supportTimeWatermark; }
    public boolean isSupportG4NetWork() { return supportG4NetWork; }
    public void setSupportG4NetWork(boolean supportG4NetWork) { this.supportG4NetWork = supportG4NetWork; }
    public boolean isSupportWifiModuleUpdate() { return supportWifiModuleUpdate; }
    public void setSupportWifiModuleUpdate(boolean supportWifiModuleUpdate) { this.supportWifiModuleUpdate = supportWifiModuleUpdate; }
    public boolean isGunBallLowPower() { return gunBallLowPower; }
    public void setGunBallLowPower(boolean gunBallLowPower) { this.gunBallLowPower = gunBallLowPower; }
    public boolean isSupportPIP() { return supportPIP; }
    public void setSupportPIP(boolean supportPIP) { this.supportPIP = supportPIP; }
    public boolean isWaitUpdate() { return waitUpdate; }
    public void setWaitUpdate(boolean waitUpdate) { this.waitUpdate = waitUpdate; }
    public boolean isSupportFaceRecognition() { return supportFaceRecognition; }
    public void setSupportFaceRecognition(boolean supportFaceRecognition) { this.supportFaceRecognition = supportFaceRecognition; }
    public boolean isSupportPicFocus() { return supportPicFocus; }
    public void setSupportPicFocus(boolean supportPicFocus) { this.supportPicFocus = supportPicFocus; }
    public boolean isAudioTalking() { return audioTalking; }
    public void setAudioTalking(boolean audioTalking) { this.audioTalking = audioTalking; }
    public boolean isSupportNoPTZPreset() { return supportNoPTZPreset; }
    public void setSupportNoPTZPreset(boolean supportNoPTZPreset) { this.supportNoPTZPreset = supportNoPTZPreset; }
    public boolean isSupportDeviceBinocularZoom() { return supportDeviceBinocularZoom; }
    public void setSupportDeviceBinocularZoom(boolean supportDeviceBinocularZoom) { this.supportDeviceBinocularZoom = supportDeviceBinocularZoom; }
    public boolean isSupportDvcSds() { return supportDvcSds; }
    public void setSupportDvcSds(boolean supportDvcSds) { this.supportDvcSds = supportDvcSds; }
    public boolean isSupportLightControl() { return supportLightControl; }
    public void setSupportLightControl(boolean supportLightControl) { this.supportLightControl = supportLightControl; }
    public boolean isSupportGetHubBatteryLevel() { return supportGetHubBatteryLevel; }
    public void setSupportGetHubBatteryLevel(boolean supportGetHubBatteryLevel) { this.supportGetHubBatteryLevel = supportGetHubBatteryLevel; }
    public boolean isSim1External() { return sim1External; }
    public void setSim1External(boolean sim1External) { this.sim1External = sim1External; }
    public boolean isSimCardReady() { return simCardReady; }
    public void setSimCardReady(boolean simCardReady) { this.simCardReady = simCardReady; }
    public boolean isSupportWebsocket() { return supportWebsocket; }
    public void setSupportWebsocket(boolean supportWebsocket) { this.supportWebsocket = supportWebsocket; }
    public java.util.Map<String, SettingProfile> getMultiChannelSettingProfile() { return multiChannelSettingProfile; }
    public void setMultiChannelSettingProfile(java.util.Map<String, SettingProfile> profiles) { this.multiChannelSettingProfile = profiles; }
    public boolean isScheduleOn() { return scheduleOn; }
    public void setScheduleOn(boolean scheduleOn) { this.scheduleOn = scheduleOn; }
    public boolean isInBusy() { return inBusy; }
    public void setInBusy(boolean inBusy) { this.inBusy = inBusy; }
    public boolean isSupportTimeOSD() { return supportTimeOSD; }
    public void setSupportTimeOSD(boolean supportTimeOSD) { this.supportTimeOSD = supportTimeOSD; }
    public boolean getTimeOSDFeature() { return timeOSDFeature; }
    public void setTimeOSDFeature(boolean timeOSDFeature) { this.timeOSDFeature = timeOSDFeature; }
    public float getmZoomMaxRatioLong() { return mZoomMaxRatioLong; }
    public void setmZoomMaxRatioLong(float mZoomMaxRatioLong) { this.mZoomMaxRatioLong = mZoomMaxRatioLong; }
    public float getmZoomMaxRatioShort() { return mZoomMaxRatioShort; }
    public void setmZoomMaxRatioShort(float mZoomMaxRatioShort) { this.mZoomMaxRatioShort = mZoomMaxRatioShort; }
    /** The video qualities the device offers, "|"-separated ("SD|HD"); null when it reports none. */
    private String videoQualitySupports;
    /**
     * The constructor fills this from the cloud's videoqualitysupports. A regex split needs the
     * bar escaped: "SD|HD".split("\\|") gives SD and HD, while split("|") splits between every
     * character.
     */
    public String getVideoQualitySupports() { return videoQualitySupports; }
    public void setVideoQualitySupports(String videoQualitySupports) { this.videoQualitySupports = videoQualitySupports; }

    public SettingProfile getSettingProfile() { return settingProfile; }
    public void setSettingProfile(SettingProfile settingProfile) { this.settingProfile = settingProfile; }

    /**
     * Leaves every field at its default: channelNo is -1, cameraScheduleOn and scheduleOn are
     * true, and whiteListConfig is a new WhiteListConfig. All other numbers are 0, flags are false
     * and references are null.
     */
    public CameraInfoOrigin() {
    }

    /** Takes the fields of the cloud's device record. */
    public CameraInfoOrigin(DeviceInfo device) {
        // Only the fields assigned below come from the cloud record. Battery, Wi-Fi, relay, LAN,
        // settings and all other fields keep the defaults of the no-argument constructor until a
        // setter runs. A null device throws NullPointerException at this first read.
        srcId = device.deviceid;
        name = device.devicename;
        deviceType = device.devicetype;
        did = device.did;
        // Replaces the -1 default with the cloud's value, so records built from the device list
        // carry the channel that the cache keys them by.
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
        supportBattery = device.supportbattery;
        supportGetHubBatteryLevel = device.supportgethubbatterylevel;
        bindTime = device.bindtime;
        thumbnailURL = device.thumbnailurl;
        ptzFeature = device.ptzfeature;
        // hasMicrophone and hasSpeaker both return this same flag.
        supportAudioTalk = device.supportaudiotalk;
        supportFullDuplexTalk = device.supportfullduplextalk;
        supportSdcard = device.supportsdcard;
        // supportDvcSds copies the same cloud flag as supportSdcard, so right after construction
        // the two agree, until one of their setters changes one of them.
        supportDvcSds = device.supportsdcard;
        videoQualitySupports = device.videoqualitysupports;
        currentVideoQuality = device.currentvideoquality;
        // Derived once from the online flag: 1 for online and 0 for offline. Later changes to
        // online do not touch it.
        deviceStatus = device.online ? 1 : 0;
        supportFaceRecognition = device.facerecognition;
        // Lower-cased with Locale.ROOT so that the matches below do not depend on the phone's
        // default locale. A null type becomes "", which leaves all four flags false.
        String type = deviceType == null ? "" : deviceType.toLowerCase(java.util.Locale.ROOT);
        // The four tests differ: contains, contains, equals and startsWith. "Outdoor-GunBall" sets
        // gunBall, and "NVR" sets NVRDevice but "NVR-8" does not. "PetFeeder2" sets petFeeder but
        // "MiniPetFeeder" does not. One type can set more than one flag, as "gunball_doorbell"
        // sets both gunBall and doorbell.
        gunBall = type.contains("gunball");
        doorbell = type.contains("doorbell");
        NVRDevice = type.equals("nvr");
        petFeeder = type.startsWith("petfeeder");
    }


    @Override
    public String toString() {
        // Uses the runtime class's simple name, so a subclass record such as CameraInfo prints
        // under its own name. Only srcId, name, channelNo, deviceType and online appear.
        return getClass().getSimpleName() + "{srcId=" + srcId + ", name=" + name + ", channelNo=" + channelNo
                + ", deviceType=" + deviceType + ", online=" + online + '}';
    }

    /** The ICCID of the device's SIM card (4G devices). */
    private String simCardId;

    public String getSimCardId() { return simCardId; }
    public void setSimCardId(String simCardId) { this.simCardId = simCardId; }
    /** The picture focus (zoom) the user last set, as the scale shown to them. */
    private float picFocus;

    public float getPicFocus() { return picFocus; }
    public void setPicFocus(float picFocus) { this.picFocus = picFocus; }
    /** The light levels an AP-mode camera offers, as bits (4: off, 2: on, 1: auto); 0 when it tells none. */
    private int lightControlFeature;
    /**
     * Test each level by its bit. A feature of 5 (4 + 1) offers off and auto but not on, since 5 &
     * 2 is 0.
     */
    public int getLightControlFeature() { return lightControlFeature; }
    public void setLightControlFeature(int lightControlFeature) { this.lightControlFeature = lightControlFeature; }

    /** What the account's white list turns on for this camera (face recognition). */
    private WhiteListConfig whiteListConfig = new WhiteListConfig();
    /**
     * Starts as a new WhiteListConfig, so a freshly made record never answers null here. The
     * setter stores whatever it is given, null included.
     */
    public WhiteListConfig getWhiteListConfig() { return whiteListConfig; }
    public void setWhiteListConfig(WhiteListConfig whiteListConfig) { this.whiteListConfig = whiteListConfig; }

    /** The id of a channel in the device data calls: this camera's channel number, or with main the device's first channel (0). */
    public String getChannelId(boolean main) { return String.valueOf(main ? 0 : Math.max(channelNo, 0)); }

    /**
     * Asks for the camera's own channel as text: channelNo 3 gives "3" and the default -1 gives
     * "0". A record with no channel and one on channel 0 therefore give the same id, while
     * getChannelId(true) gives "0" whatever the channel.
     */
    public String getChannelId() { return getChannelId(false); }

    /** The token that a camera shared to this account is reached with (the device's token). */
    public String getSharedCameraToken() { return privateShare ? token : null; }

    /** The access priorities the device grants this account (the video details overlay lists them). */
    private java.util.List<String> priorityAccess;

    /**
     * This is null until set. The getter returns the stored list itself, so a caller that changes
     * it changes the record's list.
     */
    public java.util.List<String> getPriorityAccess() { return priorityAccess; }
    public void setPriorityAccess(java.util.List<String> priorityAccess) { this.priorityAccess = priorityAccess; }

    /** The days left of the camera's service and its relay count, as a purchase page tells them. */
    private int serviceDays;
    private String serviceRelayNumbs;

    public void setServiceDays(int serviceDays) { this.serviceDays = serviceDays; }
    public void setServiceRelayNumbs(String serviceRelayNumbs) { this.serviceRelayNumbs = serviceRelayNumbs; }
}
