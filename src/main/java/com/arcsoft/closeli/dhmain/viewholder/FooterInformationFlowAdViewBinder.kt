/*
 * Hosts one ad view, created elsewhere, as a list footer. onBind moves the ad view into the
 * footer's container and sizes the container to the ad's own layout height. equals and hashCode
 * both follow the wrapped view, so binders that wrap the same ad view count as the same item.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.arcsoft.closeli.databinding.FooterEmptyContainerBinding
import com.v2.clsdk.common.Logger2
import com.drake.brv.item.ItemBind

class FooterInformationFlowAdViewBinder(private val adView: View) : Footer, ItemBind {

    companion object {
        private const val TAG = "FooterInformationFlowAdViewBinder"
    }

    /**
     * Equality rests only on the wrapped ad view, which matches hashCode; any other type is never
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        val oAdView = (other as? FooterInformationFlowAdViewBinder)?.adView
        Logger2.log(TAG, "FooterInformationFlowAdViewBinder#equals- $adView : $oAdView")
        return if (other is FooterInformationFlowAdViewBinder) {
            other.adView == adView
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return adView.hashCode()
    }

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        // Reuse the cached view binding, or bind it to the item view on first use
        val binding = if (vh.viewBinding == null) {
            val inflateMethod = FooterEmptyContainerBinding::class.java.getMethod("bind", View::class.java)
            (inflateMethod.invoke(null, vh.itemView) as FooterEmptyContainerBinding).also {
                vh.viewBinding = it
            }
        } else {
            vh.viewBinding as FooterEmptyContainerBinding
        }
        // The container is emptied first, so a recycled holder never shows an earlier ad next to
        // this one.
        binding.cvEmptyContainer.removeAllViews()
        // A view can have only one parent, and addView throws if the ad view is still attached.
        // The old parent is emptied first, and this removes all of its children, not just the ad.
        adView.parent?.let {
            val viewGroup = it as? ViewGroup
            viewGroup?.removeAllViews()
        }
        // A positive explicit height is kept; 0, MATCH_PARENT (-1), WRAP_CONTENT (-2) or missing
        // params fall back to WRAP_CONTENT. For example, a height of 300 gives a 300px container,
        // while -1 gives a wrap-content one.
        val height = adView.layoutParams?.let {
            if (it.height > 0) {
                it.height
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        binding.cvEmptyContainer.addView(
            adView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER)
        )
        // The params are assigned back to the container so that the height change is applied and a
        // new layout is requested.
        binding.cvEmptyContainer.apply {
            val layoutParams = this.layoutParams
            layoutParams.height = height
            this.layoutParams = layoutParams
        }
        Logger2.log(
            "SplashAds",
            "FooterInformationFlowAdViewBinder#onBind- ad view height=${adView.measuredHeight}"
        )
    }

}
