/*
 * Builds the row of function entrances at the top of the device list from ad content and keeps it
 * current. On bind, it cancels any collector stored in the holder's tag, starts a new one on
 * adRefreshEvent, then reloads the entries and rebuilds the row; each later event repeats that
 * reload and rebuild on the main dispatcher. refreshEntranceList fills entranceList and publishes
 * it through the shared showEntranceList, and refreshEntranceView reads entranceList, so the list
 * must be refreshed before the view.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import com.alibaba.android.arouter.launcher.ARouter
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.HeaderDeviceListFunctionsBinding
import com.arcsoft.privarex.databinding.ItemHeaderFunctionsBinding
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.ads.adRefreshEvent
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.viewholder.Header

class HeaderFunctionsViewBinder() : Header, ItemBind {

    companion object {
        private const val TAG = "HeaderFunctionsViewBinder"
        /**
         * Shared by every instance, so it holds whichever binder refreshed last; it is exposed
         * read-only and written only by casting it back in refreshEntranceList.
         */
        val showEntranceList: LiveData<List<AdsBean>> = MutableLiveData(mutableListOf())
    }

    /**
     * Replaced in place under its own lock by refreshEntranceList and read by fillFunctions when
     * the row is rebuilt.
     */
    private val entranceList = mutableListOf<AdsBean>()

    @SuppressLint("NonConstantResourceId")
    private fun createFunctionView(parent: ViewGroup, bean: AdsBean): View {
        ItemHeaderFunctionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .also { binding ->
                if (!bean.imageUrl.isNullOrEmpty()) {
                    (parent.context as? Activity)?.run { if (isFinishing || isDestroyed) null else this }?.let {
                        Glide.with(it).load(bean.imageUrl).placeholder(R.drawable.home_icn_more)
                            .into(binding.ivDeviceIcon)
                    }
                    binding.root.setOnClickListener {
                        // The view's context must be an Activity, or this cast throws on click.
                        SystemUtils.goToTargetActivityWithAds(binding.root.context as Activity, bean)
                    }
                } else {
                    binding.ivDeviceIcon.setImageResource(R.drawable.home_icn_more)
                    binding.root.setOnClickListener {
                        ARouter.getInstance().build("/universal/moreFunction").navigation()
                    }
                }
                if (bean.documents.isNullOrEmpty()) {
                    binding.tvTitle.visibility = View.GONE
                    // Inflating with a parent and attachToRoot false gives the root layout params
                    // from that parent, so this block runs.
                    binding.root.layoutParams?.run {
                        height = SystemUtils.dp2px(parent.context, 58f)
                    }
                    binding.ivDeviceIcon.layoutParams?.run {
                        height = SystemUtils.dp2px(parent.context, 36f)
                        width = height
                    }
                } else {
                    binding.tvTitle.visibility = View.VISIBLE
                    binding.root.layoutParams?.run {
                        height = SystemUtils.dp2px(parent.context, 70f)
                    }
                    binding.ivDeviceIcon.layoutParams?.run {
                        height = SystemUtils.dp2px(parent.context, 30f)
                        width = height
                    }
                }
                binding.tvTitle.text = bean.documents
                // The also lambda is inline, so this return leaves createFunctionView with the
                // root view.
                return binding.root
            }
    }

    private fun fillFunctions(parent: LinearLayout) {
        // Exactly five entries get 4dp gaps and any other count gets 8dp; five entries therefore
        // have four 4dp gaps.
        val spaceSize = SystemUtils.dp2px(parent.context, if (entranceList.size == 5) 4F else 8F)
        for (index in entranceList.indices) {
            val entrance = entranceList[index]
            val functionView = createFunctionView(parent, entrance)
            (functionView.layoutParams as? LinearLayout.LayoutParams)?.run {
                weight = 1f
                if (index != 0) {
                    marginStart = spaceSize
                }
            }
            parent.addView(functionView)
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        val binding = vh.getBinding<HeaderDeviceListFunctionsBinding>()
        listenToDataChange(vh, binding)
        // The list is reloaded before the view is rebuilt, because refreshEntranceView reads
        // entranceList.
        refreshEntranceList()
        refreshEntranceView(binding)
    }

    private fun listenToDataChange(vh: BindingAdapter.BindingViewHolder, binding: HeaderDeviceListFunctionsBinding) {
        Logger2.logD(TAG, "HeaderFunctionsViewBinder#listenToDataChange")
        // A rebind of the holder replaces its earlier collector.
        (vh.tag as? Job)?.cancel()
        // The returned Job is kept in the holder's tag so the next bind can cancel it.
        vh.tag = adRefreshEvent.collect(vh.lifecycleScope) {
            Logger2.logD(TAG, "HeaderFunctionsViewBinder#onViewAttachedToWindow- on entrance list changed")
            // Views are changed and LiveData is set here, and both need the main thread.
            withContext(Dispatchers.Main) {
                refreshEntranceList()
                refreshEntranceView(binding)
            }
        }
    }

    internal fun refreshEntranceList() {
        // A null result is treated as an empty list.
        val adsBeans = AdsManager.getAdsContents("104") ?: mutableListOf()
        Logger2.logH("OperateAds", "getAdsByType ${"104"}, adsBeanSize = ${adsBeans.size}")
        // Without hardware decoding, entries that redirect to the split-screen route are removed
        // before filtering.
        if (!com.arcsoft.closeli.video.PlayerUtils.isSupportHwDecode()) {
            adsBeans.removeAll {
                SystemUtils.getRoutePath(it.redirectUrl) == "/video/splitScreen"
            }
        }
        // The LiveData gets the same list instance, so its observers see later clears and refills
        // of it.
        synchronized(entranceList) {
            entranceList.clear()
            entranceList.addAll(SystemUtils.getHomePageTopEntry(adsBeans))
            @Suppress("UNCHECKED_CAST")
            (showEntranceList as MutableLiveData<MutableList<AdsBean>>).value = entranceList
            Logger2.logH("OperateAds", "show operate ads success, adsBeanType = ${"104"}, adsBeanSize = ${adsBeans.size}")
        }
    }

    internal fun refreshEntranceView(binding: HeaderDeviceListFunctionsBinding) {
        try {
            // Clearing first keeps repeated refreshes from stacking duplicate views.
            binding.clMainContainer.removeAllViews()
            if (entranceList.isNotEmpty()) {
                fillFunctions(binding.clMainContainer)
                //要有分割线的间距
                val spaceSize = binding.root.resources.getDimensionPixelSize(R.dimen.device_list_divider)
                binding.clMainContainer.run {
                    setPadding(paddingLeft, spaceSize, paddingRight, paddingBottom)
                }
            } else {
                binding.clMainContainer.setPadding(binding.clMainContainer.paddingLeft, 0, binding.clMainContainer.paddingRight, binding.clMainContainer.paddingBottom)
            }
        } catch (e: Throwable) {
            // Any error during the rebuild is logged and not rethrown, so the container may be
            // left partly filled.
            Logger2.logE(TAG, "HeaderFunctionsViewBinder#refreshEntranceView", e)
        }
    }

}
