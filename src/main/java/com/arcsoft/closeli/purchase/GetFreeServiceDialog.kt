/*
 * Shows a centered dialog listing the free service packages for one camera, each with a pick-up
 * button whose enabled state follows whether that package is still free for the device. initData
 * fills the item list that initView hands to the adapter as its models, and it subscribes to the
 * package-change events. onCreate builds the header, device name and list, and show re-reads every
 * item's free state before displaying. When a change event for the device leaves no free package,
 * a countdown runs and then cancels the dialog, unless the close button cancels it first. The
 * companion flow lets other code ask for the dialog for a device id.
 */
package com.arcsoft.closeli.purchase

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.DialogFreeServicePackageBinding
import com.arcsoft.closeli.databinding.ItemFreeServicePackageBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.languageswitch.LanguageManager.LanguageModel
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.data.PackageTrailAllowResult
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LanguageUtils
import com.privarex.devicecomponents.CameraInfo
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class GetFreeServiceDialog(
    context: Context,
    val cameraInfo: CameraInfo,
    val deviceId: String
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {

    companion object {
        private const val TAG = "GetFreeServicePackageDialog"

        /**
         * Each request pairs the device id with the current time in milliseconds; with no replay,
         * collectors that subscribe later never see earlier requests.
         */
        private val _showFreeServiceDialogEvent = MutableSharedFlow<Pair<String, Long>>()
        val showFreeServiceDialogEvent: SharedFlow<Pair<String, Long>> =
            _showFreeServiceDialogEvent

        fun notifyShowFreeServiceDialog(deviceId: String) {
            _showFreeServiceDialogEvent.emitBy(
                deviceId to System.currentTimeMillis()
            )
        }
    }

    private val viewBinding: DialogFreeServicePackageBinding by DialogBinderLazy(DialogFreeServicePackageBinding::class.java, this)

    /**
     * Holds the rows shown by the list; initData clears and refills it, and
     * refreshFreeServiceAllow updates each row's isFree in place.
     */
    private val freeServicePackageList = mutableListOf<FreeServiceItem>()

    /**
     * isFree is mutable because both the change events and the dialog's refresh rewrite it after
     * the row is created.
     */
    internal data class FreeServiceItem(
        val freeServicePackage: FreeServicePackage,
        var isFree: Boolean
    ) : ItemBind {
        // Fills the row from its package, sizes text for the language, and opens the pick-up flow
        // for the activity behind the clicked view; if no activity is found the click does
        // nothing. Each bind also starts a collector on the holder's lifecycle scope.
        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            val binding = ItemFreeServicePackageBinding.bind(holder.itemView)
            binding.ivIcon.setImageResource(freeServicePackage.icon)
            binding.tvServiceName.setText(freeServicePackage.name)
            binding.tvServiceDesc.setText(freeServicePackage.desc)
            initLocaleUI(binding)

            binding.tvGetService.onClick {
                ActivityUtils.getActivityByContext(it.context)?.let { activity -> freeServicePackage.goToPickUpFreeService(activity) }
            }
            setGetServiceState(binding, isFree)
            // Follow changes of this package's free state for this device
            ServicePackageManager.serviceFreePackageChangeEvent
                .filter {
                    // The event triple carries the device id, the package type and the new free
                    // flag, so only this row's package on this row's device passes.
                    it.first == freeServicePackage.deviceId && freeServicePackage.servicePackageType == it.second
                }
                .collect(holder.lifecycleScope) {
                    // The view and the model are both updated so that a later rebind or refresh
                    // starts from the same state.
                    setGetServiceState(binding, it.third)
                    isFree = it.third
                }
        }

        private fun initLocaleUI(binding: ItemFreeServicePackageBinding) {
            // CN and TW always count as Chinese, DEFAULT counts only when the system language
            // starts with "zh", and every other model does not.
            val isChinese = when (LanguageManager.getInstance().currentModel) {
                LanguageModel.CN, LanguageModel.TW -> true
                LanguageModel.DEFAULT -> LanguageUtils.getSystemLanguage().language.startsWith("zh")
                else -> false
            }
            val resources = binding.root.context.resources
            if (isChinese) {
                // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                binding.tvServiceName.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize15)
                )
                binding.tvServiceDesc.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize11)
                )
                binding.tvGetService.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize12)
                )
            } else {
                binding.tvServiceName.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize14)
                )
                binding.tvServiceDesc.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize10)
                )
                binding.tvGetService.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.testSize9)
                )
            }
        }

        // A picked-up package leaves the button disabled, drawn at half opacity and labelled as
        // already picked up.
        private fun setGetServiceState(binding: ItemFreeServicePackageBinding, isFree: Boolean) {
            binding.tvGetService.isEnabled = isFree
            binding.tvGetService.alpha = if (isFree) 1f else 0.5f
            binding.tvGetService.setText(
                if (isFree) R.string.common_pick_up
                else R.string.common_already_pick_up
            )
        }
    }

    private fun initView() {
        val viewBinding = viewBinding

        when (LanguageManager.getInstance().currentModel) {
            // Follows the locale from LanguageUtils.getSystemLanguage(). Chinese with a country starting with "TW" gets the
            // traditional title image, other Chinese gets the simplified one, and any other
            // language uses the text title.
            LanguageModel.DEFAULT -> {
                val locale = LanguageUtils.getSystemLanguage()
                if (locale.language.startsWith("zh")) {
                    if (locale.country.startsWith("TW"))
                        setHeadTitle(false)
                    else
                        setHeadTitle(true)
                } else {
                    setHeadTitleEnglish()
                }
            }
            LanguageModel.CN -> setHeadTitle(true)
            LanguageModel.TW -> setHeadTitle(false)
            else -> setHeadTitleEnglish()
        }

        viewBinding.tvDeviceName.text = cameraInfo.name

        // The adapter gets freeServicePackageList as its models, so rows come from whatever
        // initData put there.
        viewBinding.rvFreeService.linear().divider(R.drawable.shape_dialog_free_service_divider).setup {
            addType<FreeServiceItem>(R.layout.item_free_service_package)
        }.models = freeServicePackageList

        // The pending countdown is stopped before the dialog is cancelled, so it cannot fire a
        // second cancel later.
        viewBinding.btClose.onClick {
            autoCloseJob?.cancel()
            cancel()
        }
    }

    /**
     * true selects the simplified-Chinese title image and false the traditional one; the text
     * title is hidden either way.
     */
    private fun setHeadTitle(isCN: Boolean) {
        viewBinding.ivHeadText.isVisible = true
        viewBinding.tvHeadText.isVisible = false
        viewBinding.ivHeadText.setImageResource(
            if (isCN) R.mipmap.pop_free_title_zh_s
            else R.mipmap.pop_free_title_zh_t
        )
    }

    private fun setHeadTitleEnglish() {
        viewBinding.ivHeadText.isVisible = false
        viewBinding.tvHeadText.isVisible = true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshFreeServiceAllow() {
        // Each row's flag is re-read from ServicePackageManager for this device, and then the
        // whole list is redrawn, because any row may have changed.
        freeServicePackageList.forEach {
            it.isFree = ServicePackageManager.isServicePackageFree(
                deviceId, it.freeServicePackage.servicePackageType
            )
        }
        viewBinding.rvFreeService.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravityCenter(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        initView()
    }

    override fun show() {
        // Refreshing before showing means a dialog shown again reflects changes made while it was
        // hidden.
        refreshFreeServiceAllow()
        super.show()
    }

    /**
     * Each triple gives a package type and its starting free flag; its third value is not read
     * here. Types for which getFreeServicePackage returns null are dropped and the rest are sorted
     * by index, so input types with indexes 2, 0 and 1 end up in the order 0, 1, 2. Every call
     * starts another collector on the dialog's lifecycle scope.
     */
    fun initData(freeServicePackages: List<Triple<ServicePackageType, Boolean, PackageTrailAllowResult>>) {
        Logger2.debug(TAG,"GetFreeServiceDialog#initData- $freeServicePackages")
        freeServicePackageList.clear()
        freeServicePackageList.addAll(freeServicePackages.mapNotNull {
            FreeServicePackage.getFreeServicePackage(deviceId, it.first)?.let { sp ->
                FreeServiceItem(sp, it.second)
            }
        }.sortedBy { it.freeServicePackage.index })
        Logger2.debug(TAG, "GetFreeServiceDialog#initData- freeServicePackageList=${freeServicePackageList.toTypedArray().contentToString()}")

        // Once no free package is left for this device, start the auto-close countdown
        ServicePackageManager.serviceFreePackageChangeEvent
            .filter {
                it.first == deviceId
            }
            .collect(lifecycleScope) {
                // The whole package set for the device is re-read rather than trusting the single
                // event, so one package turning non-free closes nothing while another is still
                // free.
                val hasFreeServicePackage = ServicePackageManager.getFreeServicePackages(deviceId).any { item -> item.second }
                Logger2.debug(TAG, "GetFreeServiceDialog#initData- collect serviceFreePackageChangeEvent - $it")
                if (hasFreeServicePackage.not()) {
                    val activity = ActivityUtils.getActivityByContext(context)
                    if (activity is LifecycleOwner) {
                        // The countdown starts only once the hosting activity is at least CREATED,
                        // and only if the context resolves to a LifecycleOwner activity.
                        activity.lifecycleScope.launchWhenCreated {
                            startAutoClose()
                            cancel()
                        }
                    }
                }
            }
    }

    private var autoCloseJob: Job? = null

    internal fun startAutoClose() {
        Logger2.debug(TAG, "GetFreeServiceDialog#startAutoClose")
        // A countdown already in progress is kept, so repeated events do not restart it.
        if (autoCloseJob != null) {
            return
        }
        autoCloseJob = lifecycleScope.launch {
            viewBinding.groupCloseCountDown.isVisible = true
            val seconds = 5
            // With five seconds, the label shows 5s down to 1s; the first wait is 1200 ms and the
            // other four are 1000 ms each, so the dialog closes about 5200 ms after the countdown
            // starts.
            for (i in 0 until seconds) {
                val countDown = seconds - i
                Logger2.debug(TAG, "GetFreeServiceDialog#startAutoClose- count down: $countDown")
                viewBinding.tvCloseCountDownTime.text = "(${countDown}s)"
                if (i == 0) {
                    delay(1200)
                } else {
                    delay(1000)
                }
            }
            // The qualified receiver calls the dialog's cancel, not the coroutine scope's cancel
            // extension, which an unqualified call inside launch would resolve to.
            this@GetFreeServiceDialog.cancel()
        }
    }
}
