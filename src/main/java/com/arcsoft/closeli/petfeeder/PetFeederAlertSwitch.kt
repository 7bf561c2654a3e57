package com.arcsoft.closeli.petfeeder

import com.arcsoft.closeli.utils.ex.isSettingOn
import com.v2.settings.bean.Profile

/** The pet feeder's notice switches in its current settings; a missing setting counts as off. */
val Profile?.manualFeedingAlertSwitch: Boolean get() = isSettingOn(this?.general?.manualFeedingAlert)

val Profile?.scheduleFeedingAlertSwitch: Boolean get() = isSettingOn(this?.general?.scheduleFeedingAlert)

val Profile?.foodLackAlertSwitch: Boolean get() = isSettingOn(this?.general?.foodLackAlert)

val Profile?.foodStuckAlertSwitch: Boolean get() = isSettingOn(this?.general?.foodStuckAlert)
