/*
 * Hosts a single ad view in a floating bottom layout under the given root. onBind moves the ad
 * into the layout's container, close removes the layout from the root and then fires the optional
 * callback, and the setters toggle the background, the close button and the container width.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FloatAdDeviceBottomBinding
import com.v2.clsdk.common.Logger2

class FloatAdViewBinder(
    val rootView: ViewGroup,
    val closed: (() -> Unit)? = null,
) {
    companion object {
        private const val TAG = "FloatAdViewBinder"
    }

    /**
     * Binds to a layFloatAd layout already in the root if there is one; otherwise inflates a new
     * one and attaches it to rootView.
     */
    val viewBinding = rootView.findViewById<View>(R.id.layFloatAd)?.let {
        FloatAdDeviceBottomBinding.bind(it)
    } ?: run {
        FloatAdDeviceBottomBinding.inflate(LayoutInflater.from(rootView.context), rootView, true)
    }

    init {
        viewBinding.btnClose.setOnClickListener {
            close()
        }
    }

    fun close() {
        viewBinding.cvEmptyContainer.removeAllViews()
        // Looks the layout up by id, so a repeated close skips the removal but still fires the
        // callback.
        rootView.findViewById<View>(R.id.layFloatAd)?.let { rootView.removeView(it) }
        closed?.invoke()
    }

    fun onBind(adView: View) {
        val container = viewBinding.cvEmptyContainer
        container.removeAllViews()
        (adView.parent as? ViewGroup)?.removeAllViews()
        container.addView(adView)
        Logger2.log(TAG, "FooterInformationFlowAdViewBinder#onBind- ad view height=${adView.measuredHeight}")
    }

    fun setBackGround(showBackground: Boolean) {
        if (showBackground) {
            viewBinding.layFloatAd.setBackgroundColor(
                rootView.resources.getColor(
                    com.arcsoft.privarex.R.color.color_d8d8d8,
                    rootView.context.theme
                )
            )
            viewBinding.cvEmptyContainer.setBackgroundColor(
                rootView.resources.getColor(
                    com.arcsoft.privarex.R.color.white,
                    rootView.context.theme
                )
            )
            viewBinding.btnClose.visibility = View.VISIBLE
        } else {
            viewBinding.layFloatAd.background = null
            viewBinding.cvEmptyContainer.background = null
            viewBinding.btnClose.visibility = View.GONE
        }
    }

    fun setFillWidth(fillWidth: Boolean) {
        viewBinding.cvEmptyContainer.run {
            layoutParams = layoutParams.apply {
                width = if (fillWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
