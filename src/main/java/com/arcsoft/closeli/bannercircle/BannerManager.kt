package com.arcsoft.closeli.bannercircle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.flybanner.FlyBanner
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.bumptech.glide.Glide

/**
 * Fills a banner with the ads of one ad type (as the start-page ads result holds them, in their
 * priority order), one dot per page in the indicator, and runs or pauses it. A tapped page opens
 * its ad's redirect URL: the app page of its route, else the web page.
 */
class BannerManager(
    private val activity: Activity?,
    private val flyBanner: FlyBanner<BannerDataIml>,
    private val indicator: LinearLayout
) {
    private var pages: List<BannerDataIml> = emptyList()

    init {
        flyBanner.setPageMaker { context, item ->
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                if (activity?.isDestroyed == false && !item.imageUrl.isNullOrEmpty()) {
                    Glide.with(activity).load(item.imageUrl).into(this)
                }
            }
        }
        flyBanner.setOnItemClickListener { _, item ->
            val url = item.ads.redirectUrl
            val routePath = SystemUtils.getRoutePath(url)
            if (routePath != null) {
                ARouter.getInstance().build(routePath).navigation(activity)
            } else if (activity != null && !url.isNullOrEmpty()) {
                activity.startActivity(Intent(activity, DHWebActivity::class.java).putExtra("..url", url))
            }
        }
        flyBanner.setOnPageChangeListener { position ->
            for (i in 0 until indicator.childCount) {
                indicator.getChildAt(i).isSelected = i == position
            }
        }
    }

    /** Loads the ads of [type] into the banner; false (banner hidden) when there are none. */
    fun initData(type: String): Boolean {
        pages = AdsManager.getAdsContents(type).orEmpty().map { BannerDataIml(it) }
        indicator.removeAllViews()
        if (pages.size > 1) {
            val size = (6 * indicator.resources.displayMetrics.density).toInt()
            repeat(pages.size) {
                indicator.addView(View(indicator.context).apply {
                    setBackgroundResource(android.R.drawable.presence_invisible)
                    layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size }
                })
            }
        }
        flyBanner.setData(pages)
        val visibility = if (pages.isEmpty()) View.GONE else View.VISIBLE
        flyBanner.visibility = visibility
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        return pages.isNotEmpty()
    }

    /** Whether the ads of [type] are to be shown now, by the show rule of the first of them. */
    fun showAds(type: String): Boolean =
        pages.isNotEmpty() && AdsManager.shouldShowAds(type, pages[0].ads.showRule)

    fun start() {
        if (pages.size > 1) flyBanner.startAutoPlay()
    }

    fun pause() {
        flyBanner.stopAutoPlay()
    }

}
