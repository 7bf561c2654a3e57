package com.arcsoft.privarex.dhlive.controller

/**
 * 直播页面显示元素类型
 */
enum class LiveFunctionType {
    /**
     * Entries are compared by ordinal order in the enum, so adding one at the end keeps every
     * existing ordinal; inserting one in the middle shifts all later ordinals.
     */
    MENU_SOUND,
    MENU_CAPTURE,
    MENU_AUDIOTALK,
    MENU_AUDIOTALK_DUPLEX,
    MENU_VOICE_CHANGER,
    MENU_RECORD,
    MENU_FULL_SCREEN,
    MENU_MESSAGE_NOTIFY,
    MENU_CLOUD_ALBUM,
    MENU_CAMERA_SWITCH,
    MENU_MOTION_DETECTION,
    MENU_PEOPLE_DETECTION,
    MENU_SHARE,
    MENU_PTZ,
    MENU_CALIBRATION,
    MENU_LIGHT,
    MENU_NIGHT,
    MENU_FULL_COLOR_NIGHT,
    MENU_IMAGE_MOD,
    MENU_AUTO_TRACKING,
    MENU_TEMPER_HUMI,
    MENU_FORCUS,
    MENU_HD,
    MENU_SPEED,
    MENU_PLAYBACK_MODE,
    MENU_CLIP,
    MENU_FISH_EYE_MODE,
    MENU_FISH_EYE_CRUISE,
    MENU_PIP, //画中画
    MENU_FACE,
    MENU_LOCATION,
    MENU_START_OR_PAUSE,
    MENU_OFFLINE_MAP_MANAGE,
    MENU_SIREN,   //鸣笛状态
    MENU_THERMAL_IMAGING_COLOR, //热成像调色板模式
    MENU_FLAT_FIELD_CORRECTION,  //热成像平场校正
    MENU_TEMPERATURE_DETECTION,     //温度检测
    MENU_SMOKE_DETECTION, //烟感状态
    MENU_REMOTE_CONTROL, //遥控状态

    MENU_APP_SCENE,

    // The tags of the talk, zoom and microphone views, which the function bar never hides.
    MENU_TALK,
    MENU_ZOOM,
    MENU_MIC
}
