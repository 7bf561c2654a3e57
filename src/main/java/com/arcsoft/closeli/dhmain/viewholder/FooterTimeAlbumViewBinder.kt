/*
 * Shows a time-album card for one camera as a list footer: the device name, up to three clip
 * thumbnails with dates, and entry points to the album, device switching and cloud-service
 * purchase. onBind resolves the device through findDevice, fills the views through initView, and
 * runs initView again whenever the service-package refresh event fires within the holder's
 * lifecycle scope. The chosen device id lives in the companion object, so every instance shares it
 * and it survives rebinding. Picking a device in the dialog updates that id and redraws the card.
 * dataList caches the clips last shown and backs equals.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FooterTimeAlbumBinding
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getGotoH5ServicePage
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timealbum.TimeAlbumActivity
import com.arcsoft.closeli.timealbum.TimeAlbumData
import com.arcsoft.privarex.timealbum.TimeAlbumDeviceSelectDialog
import com.arcsoft.closeli.timealbum.TimeAlbumRepo
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.google.android.material.imageview.ShapeableImageView
import com.v2.clsdk.common.Logger2
import com.drake.brv.item.ItemBind
import kotlinx.coroutines.Job

class FooterTimeAlbumViewBinder : Footer, ItemBind {

    companion object {
        private const val TAG = "FooterTimeAlbumViewBinder"
        /**
         * Shared by all instances; it stays null until a device is found or picked.
         */
        private var lastSelectDeviceId: String? = null
    }

    /**
     * Holds the clips from the most recent initView. The image click handlers and equals
     * all read it.
     */
    private val dataList = ArrayList<TimeAlbumData>()

    // Prefers the last selected device, otherwise the first one with time album service
    private fun findDevice(): CameraInfo? {
        val selectedDeviceId = lastSelectDeviceId
        var cameraInfo: CameraInfo? = if (selectedDeviceId == null) {
            null
        } else {
            // A remembered device is dropped if it can no longer be found or has lost time album
            // service, and the fallback below then applies.
            DeviceManager.getInstance().getCameraInfo(selectedDeviceId, Int.MIN_VALUE)
                ?.takeIf { hasAvailableTimeAlbumService(it) }
        }
        if (cameraInfo == null) {
            cameraInfo = DeviceManager.getInstance().cameraInfos.firstOrNull { hasAvailableTimeAlbumService(it) }
            // Only a successful fallback writes the id; when no device qualifies, the old id is
            // left as it is.
            if (cameraInfo != null) {
                lastSelectDeviceId = cameraInfo.srcId
            }
        }
        return cameraInfo
    }

    @SuppressLint("NonConstantResourceId")
    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        // Reuse the cached view binding, or bind it to the item view on first use
        val binding = if (vh.viewBinding == null) {
            val inflateMethod = FooterTimeAlbumBinding::class.java.getMethod("bind", View::class.java)
            (inflateMethod.invoke(null, vh.itemView) as FooterTimeAlbumBinding).also {
                vh.viewBinding = it
            }
        } else {
            vh.viewBinding as FooterTimeAlbumBinding
        }
        // The device is resolved once per bind, and the refresh collector below resolves it again
        // so a device picked later is kept.
        val cameraInfo = findDevice()
        cameraInfo?.let {
            initView(it, binding, vh.lifecycleScope)
        }
        // Each refresh re-evaluates service visibility and reloads the clips for the device
        // findDevice picks at that moment. A rebind of the holder replaces its earlier collector.
        (vh.tag as? Job)?.cancel()
        vh.tag = ServicePackageManager.deviceServicePackageRefreshEvent.collect(vh.lifecycleScope) {
            findDevice()?.let {
                initView(it, binding, vh.lifecycleScope)
            }
        }
    }

    private fun initView(cameraInfo: CameraInfo, binding: FooterTimeAlbumBinding, scope: LifecycleCoroutineScope) {
        val context = binding.root.context
        binding.tvDeviceName.text = cameraInfo.name

        // The text and the arrow both open the album for this device without a clip date.
        val goTimeAlbumClickListener = { cxt: Context -> TimeAlbumActivity.start(cxt, cameraInfo.srcId) }
        binding.tvMore.onClick {
            goTimeAlbumClickListener(it.context)
        }
        binding.ivMore.onClick {
            goTimeAlbumClickListener(it.context)
        }
        val isCloudServiceAvailable = hasAvailableCloudService(cameraInfo)
        // The button appears only while the device lacks cloud service, and tapping it opens the
        // purchase screen.
        binding.ivCloudService.isVisible = !isCloudServiceAvailable
        binding.ivCloudService.onClick {
            it.context.startActivity(
                Jump2PayUtil.createIntent(
                    it.context, cameraInfo.srcId, cameraInfo.channelNo, 1
                )
            )
        }

        val allCamera = DeviceManager.getInstance().cameraInfos
        // Switching is offered only when more than one device has time album service: two eligible
        // cameras show the icon, one hides it.
        binding.ivSwitchDevice.isVisible = allCamera.count { hasAvailableTimeAlbumService(it) } > 1
        binding.ivSwitchDevice.expandClickArea(10)
        binding.ivSwitchDevice.onClick { v ->
            TimeAlbumDeviceSelectDialog(v.context, cameraInfo.srcId) { selectedDevice ->
                onDeviceSelect(selectedDevice, binding, scope)
            }.show()
        }

        // The cache is refilled on every render, so initImages and equals see the current device's
        // clips.
        dataList.clear()
        dataList.addAll(TimeAlbumRepo.getDataList(cameraInfo))
        val imageList = listOf<ShapeableImageView>(
            binding.ivTimeAlbum1, binding.ivTimeAlbum2, binding.ivTimeAlbum3
        )
        val beginTimeList = listOf<TextView>(
            binding.tvTimeAlbumDate1, binding.tvTimeAlbumDate2, binding.tvTimeAlbumDate3
        )
        // With no clips, or without cloud service even when clips exist, the thumbnails and dates
        // are hidden and the tip card is shown instead.
        if (dataList.isNullOrEmpty() || !isCloudServiceAvailable) {
            binding.flowTimeAlbumImages.isInvisible = true
            beginTimeList.forEach {
                it.isInvisible = true
            }
            binding.cvNoEventTip.isVisible = true
            // With cloud service present, the tip just says there are no videos yet. Otherwise it
            // embeds a clickable purchase phrase.
            if (isCloudServiceAvailable) {
                binding.tvNoCloudServiceTip.setText(R.string.no_video_yet)
            } else {
                val tip3Part = context.getString(R.string.time_album_no_event_content3_part)
                val noCloudServiceTip = context.getString(R.string.time_album_no_cloud_service_tips, tip3Part)
                val spannedNoCloudServiceTip = SpannableString(noCloudServiceTip)
                // The span covers the first occurrence of tip3Part, so the formatted text must
                // contain it. For example, with the text "No cloud service, buy now" and the part
                // "buy now", the span runs from index 18 to 25.
                spannedNoCloudServiceTip.setSpan(
                    CustomLineClickSpan(R.color.app_base, true) {
                        Logger2.log(TAG, "FooterTimeAlbumViewBinder#showNoCloudServiceUI- on buy cloud service clicked")
                        getGotoH5ServicePage(ServicePackageType.Cloud)?.invoke(context, cameraInfo.srcId, 0)
                    },
                    noCloudServiceTip.indexOf(tip3Part),
                    noCloudServiceTip.indexOf(tip3Part) + tip3Part.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.tvNoCloudServiceTip.text = spannedNoCloudServiceTip
                // LinkMovementMethod lets the clickable span receive taps, and the transparent
                // highlight stops a colored flash on press.
                binding.tvNoCloudServiceTip.movementMethod = LinkMovementMethod.getInstance()
                binding.tvNoCloudServiceTip.highlightColor = Color.TRANSPARENT
            }
        } else {
            binding.flowTimeAlbumImages.isVisible = true
            binding.cvNoEventTip.isGone = true
            // The activity is passed so that Glide loads are skipped when it is finishing or
            // cannot be found from the context.
            initImages(cameraInfo, imageList, beginTimeList, ActivityUtils.getActivityByContext(context))
        }
    }

    private fun onDeviceSelect(cameraInfo: CameraInfo, binding: FooterTimeAlbumBinding, scope: LifecycleCoroutineScope) {
        // The id is stored in the companion, so later binds and other instances show the picked
        // device.
        lastSelectDeviceId = cameraInfo.srcId
        initView(cameraInfo, binding, scope)
    }

    private fun initImages(
        cameraInfo: CameraInfo,
        views: List<ShapeableImageView>,
        beginTimes: List<TextView>,
        activity: Activity?
    ) {
        // The three slots are filled by index. With two clips, slots 0 and 1 show clips, while
        // slot 2's image turns invisible and keeps its space and its date is gone.
        views.forEachIndexed { index, shapeableImageView ->
            val beginTimeView = beginTimes[index]
            if (dataList.size > index) {
                shapeableImageView.isVisible = true
                activity?.let {
                    if (!it.isFinishing) {
                        Glide.with(shapeableImageView)
                            .load(dataList[index].thumbnailUrl)
                            .placeholder(R.mipmap.time_album_placeholder)
                            .into(shapeableImageView)
                    }
                }
                shapeableImageView.onClick {
                    // dataList is read when the tap happens, so the tap opens whatever clip sits
                    // at this index at that moment.
                    TimeAlbumActivity.start(it.context, cameraInfo.srcId, dataList[index].clipDate)
                }
                beginTimeView.isVisible = true
                beginTimeView.text = dataList[index].clipDate
            } else {
                shapeableImageView.isInvisible = true
                // The listener is cleared so a reused slot cannot open a clip from an earlier
                // render.
                shapeableImageView.setOnClickListener(null)
                beginTimeView.isGone = true
            }
        }
    }

    /**
     * The other binder's state is never read. The result compares this binder's cached clips with
     * the repo's current clips for the device findDevice picks now. It is false when no device is
     * found or the clips differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FooterTimeAlbumViewBinder) {
            Logger2.log(TAG, "FooterTimeAlbumViewBinder#equals- 不是同一个类型")
            return false
        }
        val cameraInfo = findDevice()
        if (cameraInfo == null) {
            Logger2.log(TAG, "FooterTimeAlbumViewBinder#equals- 没有找到设备")
            return false
        }
        val lastDataList = dataList
        val curDataList = TimeAlbumRepo.getDataList(cameraInfo)
        Logger2.log(TAG, "FooterTimeAlbumViewBinder#equals- ${lastDataList.joinToString { it.key }} - ${curDataList.joinToString { it.key }}")
        return TimeAlbumRepo.getDataList(cameraInfo) == lastDataList
    }

    override fun hashCode(): Int {
        return TAG.hashCode()
    }

}
