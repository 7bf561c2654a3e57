package com.arcsoft.closeli.bannercircle

import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult

/** One page of a banner: the ad it shows (its picture and text). */
class BannerDataIml(val ads: GetBootStrapAdvertResult.AdsBean) {
    val imageUrl: String? get() = ads.imageUrl
    val documents: String? get() = ads.documents
}
