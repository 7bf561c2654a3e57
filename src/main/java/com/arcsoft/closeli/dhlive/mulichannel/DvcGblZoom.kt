package com.arcsoft.closeli.dhlive.mulichannel

import com.v2.settings.bean.SupportValue

/**
 * The gun-ball linkage zoom setting of a camera as it is saved under its profile path
 * (profile/general/dvc_gblzoom): its value is the link state the device took.
 */
class DvcGblZoom : SupportValue<String>()
