package app.devicemodel

import com.privarex.devicecomponents.model.CameraInfoOrigin
import com.v2.settings.bean.SupportValue

/** The temperature and humidity alarm setting of the device, or null when its profile has none. */
fun CameraInfoOrigin.getTemperatureHumiditySetting(): SupportValue<String>? = settingProfile?.general?.dvc_tempHumi

/**
 * Whether the device's event types depend on its current settings, which must be read first: a
 * pet feeder lists its feeding events only where their alerts are on.
 */
fun CameraInfoOrigin.needsCurrentSetting(): Boolean = isPetFeeder
