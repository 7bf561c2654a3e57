/*
 * Binds the device-list banner header and decides whether it is shown. The decision uses a per-day
 * dismissal kept in preferences, a process-wide flag, and the ads for target type "105". onBind
 * builds a BannerManager on the holder's cached binding, wires the close button, and calls
 * updateBanner. It then collects adRefreshEvent so each event runs updateBanner again on Main. A
 * close either clears showBannerInThisRunning or, when the confirm box is checked, stores the
 * current day value; both paths then ask the adapter to refresh this header.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.bannercircle.BannerDataIml
import com.arcsoft.closeli.bannercircle.BannerManager
import com.arcsoft.closeli.databinding.HeaderDeviceListBannerBinding
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.ads.adRefreshEvent
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.flybanner.FlyBanner
import com.v2.clsdk.common.Logger2
import com.drake.brv.item.ItemBind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class HeaderBannerViewBinder(
  val activity: FragmentActivity
) : Header, ItemBind {
  /**
   * Initialization is unsynchronized, so first access must not race. Here it is reached from click
   * listeners and from updateBanner, which runs on Main.
   */
  val preferences: EncryptPreference by lazy(mode = LazyThreadSafetyMode.NONE) {
    EncryptPreference.getInstance(activity, "GeneralInfo")
  }

  /**
   * Replaced on every onBind. updateBanner and its lifecycle coroutines act on whichever manager
   * is current when they run.
   */
  private var bannerManager: BannerManager? = null

  private fun confirmCloseBanner(
    binding: HeaderDeviceListBannerBinding,
    holder: BindingAdapter.BindingViewHolder
  ) {
    binding.closeConfirm.visibility = View.VISIBLE
    // With the box checked, the day value is saved and shouldShowBanner stays false while the
    // current day value equals it. Unchecked hides the banner only until the process ends.
    binding.confirmCloseBtn.setOnClickListener {
      if (binding.isConfirm.isChecked) {
        preferences.putString(
          ".CLOSE_DEVICE_BANNER_TODAY",
          SystemUtils.getCloseServiceExpiredTipDay()
        )
        preferences.commit()
      } else {
        showBannerInThisRunning = false
      }
      holder.adapter.notifyHeader(this, true)
    }
  }

  private fun initView(
    binding: HeaderDeviceListBannerBinding,
    holder: BindingAdapter.BindingViewHolder
  ) {
    binding.flyBannerClose.setOnClickListener {
      // Only when ads of target type "68" exist does a close show the confirm panel; otherwise it
      // hides the banner for this run at once.
      if (AdsManager.hasTargetTypeAds("68")) {
        confirmCloseBanner(binding, holder)
      } else {
        showBannerInThisRunning = false
        holder.adapter.notifyHeader(this, true)
      }
    }
  }

  private fun shouldShowBanner(): Boolean {
    // Compares the stored value with the current day value, ignoring case. A match means the
    // banner was dismissed for today.
    if (SystemUtils.getCloseServiceExpiredTipDay()
      .equals(preferences.getString(".CLOSE_DEVICE_BANNER_TODAY", ""), true)
    ) {
      Logger2.e(
        TAG,
        "HeaderBannerViewBinder#shouldShowBanner- today not show"
      )
      return false
    }
    if (!showBannerInThisRunning) {
      Logger2.e(
        TAG,
        "HeaderBannerViewBinder#shouldShowBanner- this runing not show"
      )
      return false
    }
    val adsTargetType = "105"
    // The banner needs "105" ads and a build where IS_APP_SECUSCCLOUD is false. Only the first
    // content's show rule is checked.
    if (AdsManager.hasTargetTypeAds(adsTargetType) && !AppSetting.IS_APP_SECUSCCLOUD) {
      val adsContents = AdsManager.getAdsContents(adsTargetType)
      if (adsContents.isNullOrEmpty()) {
        Logger2.e(TAG, "HeaderBannerViewBinder#shouldShowBanner- no contents")
        return false
      }
      if (AdsManager.shouldShowAds(adsTargetType, adsContents[0].getShowRule())) {
        return true
      }
    } else {
      Logger2.e(
        TAG,
        "HeaderBannerViewBinder#shouldShowBanner- other: hasTarget=${AdsManager.hasTargetTypeAds(
          adsTargetType
        )}, ${!AppSetting.IS_APP_SECUSCCLOUD}"
      )
    }
    return false
  }

  fun updateBanner(
    binding: HeaderDeviceListBannerBinding,
    holder: BindingAdapter.BindingViewHolder
  ) {
    Logger2.e(
      TAG,
      "HeaderBannerViewBinder#updateBanner"
    )
    if (shouldShowBanner()) {
      // Reloads the "105" data into the current manager before the container is shown.
      bannerManager?.initData("105")
      binding.clMainContainer.visibility = View.VISIBLE
      // Each call launches two new coroutines on the holder's lifecycle scope. Pause runs once the
      // holder reaches STARTED and start once it reaches RESUMED, so the banner rotates only in
      // the resumed state.
      holder.lifecycleScope.launchWhenStarted {
        Logger2.e(
          TAG,
          "HeaderBannerViewBinder#onBind- pause banner when started"
        )
        bannerManager?.pause()
      }
      holder.lifecycleScope.launchWhenResumed {
        Logger2.e(
          TAG,
          "HeaderBannerViewBinder#onBind- start banner when resumed"
        )
        bannerManager?.start()
      }
    } else {
      // GONE also frees the header's space in the list.
      binding.clMainContainer.visibility = View.GONE
    }
  }

  @SuppressLint("NonConstantResourceId")
  override fun onBind(vh: BindingAdapter.BindingViewHolder) {
    Logger2.e(
      TAG,
      "HeaderBannerViewBinder#onBind"
    )
    // Reuse the binding cached on the holder, creating it on first bind.
    val binding = (vh.viewBinding ?: HeaderDeviceListBannerBinding.bind(vh.itemView).apply {
      vh.viewBinding = this
    }) as HeaderDeviceListBannerBinding
    // The cast to FlyBanner<BannerDataIml> is unchecked, since generic types are erased at
    // runtime.
    bannerManager = BannerManager(
      activity,
      binding.flyBanner as FlyBanner<BannerDataIml>,
      binding.layIndicator
    )

    initView(binding, vh)

    updateBanner(binding, vh)
    Logger2.e(TAG, "HeaderBannerViewBinder#start collect adRefreshEvent")
    // Every adRefreshEvent re-runs the visibility check. updateBanner touches views, so it runs on
    // Main. A rebind of the holder replaces its earlier collector.
    (vh.tag as? Job)?.cancel()
    vh.tag = adRefreshEvent.collect(vh.lifecycleScope) {
      Logger2.e(
        TAG,
        "HeaderBannerViewBinder#onBind- collected adRefreshEvent"
      )
      withContext(Dispatchers.Main) {
        updateBanner(binding, vh)
      }
    }
  }

  companion object {
    private const val TAG = "HeaderBannerViewBinder"
    /**
     * Lives in the companion, so every instance shares it. Only this class sets it, and only to
     * false, so a plain close lasts until the process restarts.
     */
    var showBannerInThisRunning = true
      private set
  }
}
