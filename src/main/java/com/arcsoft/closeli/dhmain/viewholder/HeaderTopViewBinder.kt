/*
 * Binds the device-list top header: the title, the add-device, multi-screen and scan-code buttons,
 * and an animated time album icon. onBind stores the holder's binding in viewBinding, wires the
 * clicks and then evaluates the time album icon once. It starts collectors in the holder's
 * lifecycle scope that evaluate the icon again whenever album data, service packages or the device
 * list change. The icon appears only if some camera has both services and a clip within 7 days,
 * and it was not tapped earlier the same day (unless the debug flag is set). The companion flow is
 * shared by every instance.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.HeaderDeviceListTopBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.timealbum.TimeAlbumActivity
import com.arcsoft.closeli.timealbum.TimeAlbumCLGPLogger
import com.arcsoft.closeli.timealbum.TimeAlbumRepo
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.setClickToAddDeviceMode
import com.arcsoft.closeli.utils.ex.setClickToAddDevicePage
import com.arcsoft.closeli.utils.ex.toSharePage
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.drake.brv.item.ItemBind
import kotlinx.coroutines.flow.MutableSharedFlow
import com.alibaba.android.arouter.launcher.ARouter
import statistics.StatisticsAgent
import com.arcsoft.privarex.dhmain.viewholder.HeaderFunctionsViewBinder

/**
 * The optional bundle is read only for the ".Title" fallback text when no business or theme title
 * applies.
 */
class HeaderTopViewBinder(val bundle: Bundle?) : Header, ItemBind {


    /**
     * Replaced on every onBind, so collectors started for an earlier bind update whichever views
     * were bound last.
     */
    private var viewBinding: HeaderDeviceListTopBinding? = null
    /**
     * Remembers which holder scope already runs the collectors, so rebinding with the same scope
     * does not add duplicates.
     */
    private var collectScope: LifecycleCoroutineScope? = null
    /**
     * Holds the time of the last icon tap under TIME_ALBUM_KEY; this survives process restarts.
     */
    private val preference: EncryptPreference = EncryptPreference.getInstance(IPCamApplication.getApplication(), "GeneralInfo")

    fun getAddDeviceView(): View? = viewBinding?.ivAddDevice
    /**
     * Three of the flows only trigger a fresh evaluation of the icon; the companion flow instead
     * sets the icon's visibility directly to the emitted value.
     */
    private fun bindData(scope: LifecycleCoroutineScope) {
        TimeAlbumRepo.timeAlbumDataUpdateEvent.collect(scope) {
            initTimeAlbumEntrance()
        }
        ServicePackageManager.deviceServicePackageRefreshEvent.collect(scope) {
            //套餐有更新，重新检查
            initTimeAlbumEntrance()
        }
        DeviceEventDispatcher.removeDeviceEvent.collect(scope) {
            //删除设备了，重新检查
            initTimeAlbumEntrance()
        }
        onTimeAlbumEntranceClicked.collect(scope) {
            viewBinding?.ivTimeAlbum?.isVisible = it
        }
    }

    /**
     * Returns the first camera in list order that has both services and at least one album item in
     * the last 7 days, or null if none match or the list is null.
     */
    private fun findFirstTimeAlbumDevice() = DeviceManager.getInstance().getCameraList()?.find {
        it.hasAvailableTimeAlbumService() && it.hasAvailableCloudService() && TimeAlbumRepo.getDataList(it).any { timeAlbumData ->
            timeAlbumData.in7Days()
        }
    }

    /**
     * The order of checks matters: no eligible camera or a tap earlier today hides the icon before
     * any GIF loading starts.
     */
    private fun initTimeAlbumEntrance() {
        val device = findFirstTimeAlbumDevice()
        if (device == null) {
            viewBinding?.ivTimeAlbum?.isGone = true
            return
        }
        // -1 is the default when no tap has been stored yet, which is compared as a time in the
        // same-day check.
        val clickedTime = preference.getLong(TIME_ALBUM_KEY, -1)
        if (!DebugConfig.timeAlbumGuideAlwaysShow &&
            DateUtil.isSameDay(System.currentTimeMillis(), clickedTime)
        ) {
            viewBinding?.ivTimeAlbum?.isGone = true
            return
        }
        viewBinding?.ivTimeAlbum?.let { ivTimeAlbum ->
            ivTimeAlbum.isVisible = true
            TimeAlbumCLGPLogger.logTimeAlbumEvent(device.srcId, "GifCount")

            // Country code 86 selects the domestic GIF; every other code gets the abroad variant.
            val isMainlandChina = CountryManager.getInstance().getCurrentModel().countryCode == 86
            val gifResId = if (isMainlandChina) R.drawable.time_album_has_event_domestic else R.drawable.time_album_has_event_abroad

            // Glide is skipped when the context's activity is missing, destroyed or finishing,
            // leaving the icon visible but without the animation.
            val activity = ActivityUtils.getActivityByContext(ivTimeAlbum.context)

            // 检查 Activity 状态
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                Glide.with(ivTimeAlbum)
                    .asGif()
                    .load(gifResId)
                    .into(object : CustomTarget<GifDrawable>() {
                        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                            // The GIF arrives asynchronously, so the recycled or detached view may
                            // no longer be on screen; in that case the drawable is not applied.
                            if (ivTimeAlbum.isAttachedToWindow) {
                                ivTimeAlbum.background = resource
                                runCatching { resource.start() }
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

    }

    @SuppressLint("NonConstantResourceId")
    override fun onBind(vh: BindingAdapter.BindingViewHolder) {

        // The generated binding's static bind(View) is called by reflection only the first time,
        // then cached on the holder for later binds.
        val viewBinding = if (vh.viewBinding == null) {
            val binding = HeaderDeviceListTopBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, vh.itemView) as HeaderDeviceListTopBinding
            vh.viewBinding = binding
            binding
        } else {
            vh.viewBinding as HeaderDeviceListTopBinding
        }
        this.viewBinding = viewBinding


        // The business build always shows the home page string; otherwise a non-zero theme title
        // wins over the bundle text.
        if (AppSetting.IS_BUSINESS_VERSION) {
            viewBinding.tvTitle.setText(R.string.left_drawer_home_page)
        } else {
            if (ThemeConfig.homeTopTitle() != 0) {
                viewBinding.tvTitle.setText(ThemeConfig.homeTopTitle())
            } else {
                bundle?.let {
                    viewBinding.tvTitle.text = it.getString(".Title", "")
                }
            }
        }
        viewBinding.tvTitle.isVisible = true
        viewBinding.ivTitle.isGone = true
        val addDeviceView = viewBinding.ivAddDevice
        addDeviceView.setImageResource(getThemeResourceId("home_ico_add_top", "mipmap"))
        // The theme decides whether the add button opens the add-device page directly or goes
        // through the mode selection.
        if (ThemeConfig.isTopHeaderDirectAdd()) {
            addDeviceView.setClickToAddDevicePage()
        } else {
            addDeviceView.setClickToAddDeviceMode()
        }
        viewBinding.ivMultiPlayer.setOnClickListener {
            StatisticsAgent.getInstance().onEvent(vh.context, "1_Main_List_MultiScreen")
            ARouter.getInstance().build("/video/splitScreen").navigation()
            //4分屏入口点击统计
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "HomePage", "4Screen", "Event")
            StatisticsAgent.getInstance().onEvent(IPCamApplication.getContext(), "Multi_Play")
        }
        val entranceListLiveData = HeaderFunctionsViewBinder.showEntranceList
        // The holder is the lifecycle owner, so its old observer is removed first to avoid
        // stacking observers on each rebind.
        entranceListLiveData.removeObservers(vh)
        entranceListLiveData.observe(vh) { list ->
            val beans = ArrayList<GetBootStrapAdvertResult.AdsBean>()
            beans.addAll(list)
            // Set when any entrance routes to "/video/splitScreen"; for example, two such entries
            // still give one hidden multi-screen button.
            var tag = false
            for (bean in beans) {
                val path = SystemUtils.getRoutePath(bean.redirectUrl)
                if (path != null && "/video/splitScreen" == path) {
                    // Each matching entry also pushes the debug flag to the shared flow, so the
                    // time album icon is hidden unless the flag is on.
                    onTimeAlbumEntranceClicked.emitBy(DebugConfig.timeAlbumGuideAlwaysShow);
                    tag = true
                }
            }
            viewBinding.ivMultiPlayer.isVisible = !tag
        }
        // The camera is looked up again at tap time because the list may have changed since the
        // icon was shown.
        viewBinding.ivTimeAlbum.onClick {
            val device = findFirstTimeAlbumDevice()
            if (device != null) {
                TimeAlbumCLGPLogger.logTimeAlbumEvent(device.srcId, "GifClick")
                TimeAlbumActivity.start(it.context, device.srcId, TimeAlbumRepo.getDataList(device).firstOrNull()?.clipDate)
                if (!DebugConfig.timeAlbumGuideAlwaysShow) {
                    it.isGone = true
                }
                // commit() writes the tap time synchronously; later evaluations on the same day
                // then hide the icon.
                preference.putLong(TIME_ALBUM_KEY, System.currentTimeMillis()).commit()
            }
        }
        // Looked up by id rather than through the binding, so layouts without this view just skip
        // its setup.
        val view = viewBinding.root.findViewById<View>(R.id.iv_scan_code)
        if (view != null) {
            view.onClick {
                it.toSharePage(null)
            }
            // Type 1 drops the multi-screen button's end anchor and places it 16 after the title;
            // type 0 hides the scan button but keeps its space; other values keep the layout.
            when (ThemeConfig.indexPageHeaderTopLayoutType()) {
                1 -> {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(viewBinding.root)
                    constraintSet.clear(R.id.iv_multi_player, ConstraintSet.END)
                    constraintSet.connect(R.id.iv_multi_player, ConstraintSet.START, R.id.tv_title, ConstraintSet.END, 16)
                    constraintSet.applyTo(viewBinding.root)
                }

                0 -> {
                    // 不可见
                    view.isInvisible = true
                }
            }
        }
        // Runs on every bind so a recycled header reflects the current state even if no event has
        // fired.
        initTimeAlbumEntrance()
        // Collectors are started once per holder lifecycle scope; they stop when that
        // lifecycle ends.
        if (collectScope !== vh.lifecycleScope) {
            collectScope = vh.lifecycleScope
            bindData(vh.lifecycleScope)
        }
    }

    companion object {

        /**
         * Preference key for the last tap time, read in initTimeAlbumEntrance and written by the
         * icon's click handler.
         */
        private const val TIME_ALBUM_KEY = "KEY_TIME_ALBUM_ENTRANCE_CLICK_TIME"

        /**
         * Created with no replay buffer, so values emitted before a collector starts are not
         * delivered to it.
         */
        val onTimeAlbumEntranceClicked: MutableSharedFlow<Boolean> = MutableSharedFlow()

    }

}
