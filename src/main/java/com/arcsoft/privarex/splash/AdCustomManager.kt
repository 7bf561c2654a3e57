package com.arcsoft.privarex.splash

import com.arcsoft.ads_base.IDHAds

/**
 * The app's own ad channel (AdsType.Custom): a splash image from the ads config. Its screen is
 * SplashAdsActivity; the loads of the other ad kinds are not offered by this channel.
 */
class AdCustomManager : IDHAds
