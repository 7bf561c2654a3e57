// Stand-in for the device-settings SDK's bean (com.v2.settings.bean), which no registry serves:
// the general settings of a device, one SupportValue per setting the callers read.
package com.v2.settings.bean;

public class General {
    public SupportValue<String> PIRStatus;
    public SupportValue<String> autoTracking;
    public SupportValue<Integer> cameraFocus;
    public SupportValue<Integer> cameraThreeFocus;
    public SupportValue<String> doorbell_orien;
    public DeviceAutoCruise dvcAutoCruise;
    public DeviceBinocularZoom dvc_BCZoom;
    public AppScene dvc_appscene;
    public SupportValue<Integer> dvc_color;
    public SupportValue<String> dvc_crydetn;
    public SupportValue<String> dvc_falldetn;
    public SupportValue<Integer> dvc_flatfcrec;
    public SupportValue<String> dvc_fwdtc;
    public SupportValue<String> dvc_gb_name;
    public SupportValue<String> dvc_gb_railswitch;
    public SupportValue<String> dvc_gblzoom;
    public SupportValue<Integer> dvc_gbmultiview;
    public HDVideo dvc_hdv;
    public HDVideoV3 dvc_hdv3;
    public SupportValue<String> dvc_hdv3t;
    public ImageMod dvc_imagemod;
    public SupportValue<String> dvc_max_min_resolution;
    public SupportValue<String> dvc_max_min_resolution_more;
    public SupportValue<String> dvc_onetcall;
    public DvcPerfmode dvc_perfmode;
    public SupportValue<String> dvc_petdetn;
    public SupportValue<String> dvc_pkgdetn;
    public SupportValue<String> dvc_preset_max_num;
    /** The PTZ presets the device keeps (a list of PtzFavoriteInfo). */
    public SupportValue<Object> dvc_ptzpresets;
    public SupportValue<String> dvc_remotectl;
    public SupportValue<String> dvc_scvcdtc;
    public SupportValue<String> dvc_sdmkevent;
    public SupportValue<String> dvc_sdmkevtcld;
    public SupportValue<String> dvc_siren;
    public DvcSim dvc_sim1;
    public DvcSim dvc_sim2;
    public SupportValue<String> dvc_smkdtc;
    public SupportValue<String> dvc_sostay;
    public SupportValue<String> dvc_tempHumi;
    public SupportValue<String> dvc_tempdtc;
    public SupportValue<String> dvc_vehicledetn;
    public SupportValue<String> dvc_zoom_max_multiple;
    public PetFeederSetting<PetFeederFeedingArgs> feeding;
    public FeedingSchedulesV2 feedingSchedules_v2;
    public PetFeederSetting<PetFeederFeedingVoiceArgs> feedingVoice;
    public ForceDestroyAlert forceDestroyAlert;
    public SupportValue<String> light;
    public SupportValue<String> motionDetectStatus;
    public MotionTrack motionTrack;
    public SupportValue<String> nightVision;
    /** The optical zoom of the lens (setting key 98), which the device record's opticalZoomValue takes. */
    public SupportValue<Integer> opticalZoom;
    public SupportValue<String> ntf_52;
    public SupportValue<String> ntf_57;
    public SupportValue<String> peopleDetectionCam;
    public PicFocus picFocus;
    public SupportValue<String> sdCard;
    public SupportValue<String> sdkVersion;
    public SupportValue<String> status;
    public PetFeederSetting<VoiceAlarmArgs> voiceAlarmArgs;
    /** A pet feeder's notices of manual and scheduled feedings, lack of food and stuck food. */
    public SupportValue<String> manualFeedingAlert;
    public SupportValue<String> scheduleFeedingAlert;
    public SupportValue<String> foodLackAlert;
    public SupportValue<String> foodStuckAlert;
    /**
     * The digital fence: an area the device watches, drawn on the picture of one of its streams. Its
     * value is JSON text, one entry a stream: [{"id":0,"name":"...","part":0,"points":[x,y,...]}],
     * part the share of the sensor picture the stream shows (0 all, 1 top, 2 bottom, 3 left, 4
     * right), points the corners as fractions of the picture.
     */
    public SupportValue<String> dvc_dgtfence;
    public SupportValue<String> capability;
    /**
     * The settings as the device's settings web page saves them (the XML profile, ProfileSerializer),
     * by that profile's names, each a text.
     */
    public SupportValue<String> timeZone, title, viewTimeline, playIdle;
    public SupportValue<String> gunBallDetection, timeWatermark, lightControl, drivingRecorderOSDSwitch;
    public SupportValue<String> fullColorNightVisionModel, nightVisionModel2, dvcPerfmode, dvcTempHumi;
    public SupportValue<String> dvcTempType, dvcLowHumi, dvcHighHumi, dvcLowTemp;
    public SupportValue<String> dvcHighTemp, dvcSiren, dvcColor, dvcFWDTC;
    public SupportValue<String> dvcTempDTC, dvcFlatfcrec, dvcRemoteCTL, dvcGbName;
}
