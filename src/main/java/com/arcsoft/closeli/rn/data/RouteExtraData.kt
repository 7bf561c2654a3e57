package com.arcsoft.closeli.rn.data

/**
 * The extra (JSON) of a React Native page's route to the live view ("Privarex.Routes.Live/Preview"):
 * the camera and channel (-1, as the cloud gives a camera without channels: any), and what to open
 * there ("Ptz", "Playback" at startTime, else live).
 */
class RouteLiveExtraData {
    var deviceId: String = ""
    var channelNo: Int = -1
    var action: String? = null
    var startTime: Long = -1L
}

/** The extra (JSON) of a route to an event's page ("Privarex.Routes.Event/Playback"): the event as the cloud lists it. */
class RouteEventExtraData {
    var deviceId: String = ""
    var channelNo: Int = -1
    var channelId: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var downloadServer: String? = null
    var eventThumbnail: String? = null
    var extraField: String? = null
    /** A picture event (no video), as the cloud marks it. */
    var isImage: Boolean = false
}

fun RouteEventExtraData.isImageEvent(): Boolean = isImage
