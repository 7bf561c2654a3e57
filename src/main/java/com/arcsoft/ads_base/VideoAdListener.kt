package com.arcsoft.ads_base

/** Events of a reward video or banner load. */
interface VideoAdListener {
    fun onVideoADError(adsType: AdsType?, adId: String?, errorCode: Int, impressionId: String?, tag: String?, errorMsg: String?)
}
