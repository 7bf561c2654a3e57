/*
 * Hands the SDK's native ad view to the app through the NativeAd interface.
 */
package com.arcsoft.ads_topon_max_global

import android.view.View
import com.arcsoft.ads_base.NativeAd

class NativeAdWrapper(
    private val view: View, private val manager: AdTopOnMaxGlobalManager
) : NativeAd {
    override fun getView(): View {
        return view
    }
}
