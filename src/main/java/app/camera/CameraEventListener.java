/*
 * Defines the callbacks through which camera presence and messages reach a listener. There is one
 * each for a camera coming online or going offline, plus a general message callback keyed by a
 * CameraEvent constant with a string-to-string parameter map. CameraDataListener and
 * CameraOriginListener both extend it.
 */
package app.camera;

import java.util.Map;

public interface CameraEventListener {

    void onCameraOnline(String cameraId, String type, Object message);

    void onCameraOffline(String cameraId, String type, Object message);

    void onCameraMessage(CameraEvent event, Object message, Map<String, String> params);

    /**
     * The constants carry no values, so any code relying on ordinal() or values() order shifts
     * whenever a constant is inserted or moved; appending at the end keeps existing ordinals.
     */
    enum CameraEvent {

        AddNewCamera,
        AddNewCameraError,
        ChangePassword,
        DeleteCamera,
        ServiceExpired,
        ServiceUpgraded,
        Setting,
        CameraNotification,
        CameraMessage,
        Customized,
        BatteryMode,
        DownloadProgress,
        UpdatingCamera,
        MechanicalShutter,
        RemoveAccount,
        RingCall,
        IotDeviceOperation,
        P2PError,
        P2PLoginError,
        BatteryStatusNotify,
        Net4GStatusNotify,
        TemperHumiNotify,
        DoorbellActive,
        DoorbellPIR,
        DoorbellWakeup,
        AbnormalLogin,
        ConnectionState,
        DoorbellSleepOn,

        CellOn, CellOff, CellLow, CellFull, SunOn, SunOff, Wifi,
        /**
         * The annotation covers DoorbellSleepOff only; the constants on the line above stay plain.
         */
        @Deprecated
        DoorbellSleepOff,
        TokenInvalid,
        NVRPlaybackOffline,

        UserSetSecurityModeId,
        LightStatus,
        AbnormalMovie,
        Remnant,
        Take,
                Intrusion, MaskDetection, HelmetDetection, FloatingObjectDetection, WaterLevelDetection,
                CrossLine,VideoAnomaly,Linger,ManualVA,
        FaceMessage,
        userInfoUpdate,//个人信息有更新
        userDelete,//账号注销
        smbChangePwd,//修改密码
        userExpire,
        multiTerminalLimit,//多端登陆鉴权不通过
        retailWaitRectification,
        retailWaitAccept,
        retailVideoTask,

        actionCamCall,
        dashcamMessage,
        peopleDetection,
        dashcamGPS,
        yunquTeasingPetsNotify,
        yunquCallPetsNotify,
        switch4gCardResult,
        doorbellCall,
        oneClickCallV2,
        videoCall,
        Xmpp4353Msg;

    }

}
