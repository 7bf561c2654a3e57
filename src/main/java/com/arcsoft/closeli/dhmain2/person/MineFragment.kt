/*
 * Builds the "Mine" page from three config groups (MyTopBanner, ThirdService, SmartVideoBox) that
 * AppConfigManager caches, plus an ad-driven cash entrance with a live balance. onCreateView
 * stores the cached result and its update time, asks for fresh config, then runs initDatas,
 * initViews and initViewWithDatas in that order. A local broadcast receiver reruns the same
 * sequence when ".UPDATE_MY_PERSON" arrives with a new update time, and marks an app update on
 * ".ClientAvailable". Ad refresh events also re-render the content. Item and header clicks open
 * other activities and send "eventLog" events through CLGPManager.
 */
package com.arcsoft.closeli.dhmain2.person

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.databinding.CashEntranceBinding
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.ads.adRefreshEvent
import com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity
import com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo
import com.arcsoft.closeli.dhmain2.themeviewbinding.MineThemeViewBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPMineProperty
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.rn.utils.RnCommonParamsUtils
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.URLConstant
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.MinePageItemView
import com.arcsoft.closeli.getThemeResourceId
import com.bumptech.glide.Glide
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.AdsCurrentBalanceResult
import com.v2.clhttpclient.api.model.ListByLocaleInfo
import com.v2.clsdk.common.Logger2


import app.cloud.CloudManager

import java.util.ArrayList
import java.util.Arrays

class MineFragment : Fragment(), MinePageItemView.OnClickItemViewListener {
    private val TAG = "MineFragment"

    /**
     * Assigned in onCreateView before the receiver is registered and before any listener is set,
     * because every one of them reads it.
     */
    private lateinit var viewBinding:MineThemeViewBinding
    /**
     * Kept so that each re-render in initViewWithDatas restores the upgrade dot, even when the
     * receiver returned before showing it.
     */
    private var hasAppUpdate = false
    /**
     * Points at the cash entrance inflated by the latest render, so the balance callback writes
     * into the view that is on screen.
     */
    private var mCashEntranceBinding: CashEntranceBinding? = null
    /**
     * Snapshot used only to decide whether the network tip shows; it is refreshed together with
     * resultUpdateTime.
     */
    private var result: ListByLocaleInfo? = null

    /**
     * A value of -1 means no snapshot has been taken. While it is not positive, the network tip
     * stays hidden and the receiver never skips a rebuild.
     */
    private var resultUpdateTime = -1L
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // hasAppUpdate is set before the null check, so with no update info the dot still
            // appears on the next render, just not at once.
            if (".ClientAvailable" == intent.action) {
                val updateInfo = UpdateManager.getmUpdateInfo()
                hasAppUpdate = true
                if (updateInfo == null) {
                    return
                }
                viewBinding.upgradeDot.visibility = View.VISIBLE
            } else if (".UPDATE_MY_PERSON" == intent.action) {
                // The spinner stops on every broadcast, even when the data turns out to be
                // unchanged.
                viewBinding.swipeRefreshLayout.isRefreshing = false
                // Skips duplicate broadcasts: a stored time of 1000 with a manager time still at
                // 1000 returns early, while a stored 0 or -1 always rebuilds.
                if (resultUpdateTime > 0L && resultUpdateTime == AppConfigManager.getInstance().updateTime) {
                    return
                }
                result = AppConfigManager.getInstance().mineResult
                resultUpdateTime = AppConfigManager.getInstance().updateTime
                initDatas()
                initViews()
                initViewWithDatas()
            }
        }
    }

    // 当前页面的数据
    val mTopHeadItemList = ArrayList<PersonItemInfo>()
    /**
     * Filled from the ThirdService group and shown as the service section, whose content type is
     * TYPE_SERVICE.
     */
    val mServicesItemList = ArrayList<PersonItemInfo>()
    val mSmartSpeakItemList = ArrayList<PersonItemInfo>()

    /**
     * Rebuilds all three lists from the manager's current mineResult. Clearing first keeps
     * repeated calls from adding duplicates. A missing group leaves its list empty, and sort()
     * uses PersonItemInfo's natural ordering.
     */
    private fun initDatas() {
        mTopHeadItemList.clear()
        mServicesItemList.clear()
        mSmartSpeakItemList.clear()
        val result = AppConfigManager.getInstance().mineResult
        val mineTopBanners = result?.data?.get("MyTopBanner")
        val customServices = result?.data?.get("ThirdService")
        val smartSpeakers = result?.data?.get("SmartVideoBox")

        if (mineTopBanners != null) {
            for (cluster in mineTopBanners) {
                mTopHeadItemList.add(PersonItemInfo(cluster))
            }
            mTopHeadItemList.sort()
        }

        if (customServices != null) {
            for (cluster in customServices) {
                mServicesItemList.add(PersonItemInfo(cluster))
            }
            mServicesItemList.sort()
        }

        if (smartSpeakers != null) {
            for (cluster in smartSpeakers) {
                mSmartSpeakItemList.add(PersonItemInfo(cluster))
            }
            mSmartSpeakItemList.sort()
        }
    }

    /**
     * 给界面内的view设置数据
     */
    fun initViewWithDatas() {
        // The tip shows (unless hideCloud) when the time is positive and the result is null, its
        // code is null, or its code is not "200" ignoring case. For example, time 5 with code
        // "500" shows it, and time -1 always hides it.
        if (resultUpdateTime > 0L) {
            if (result != null) {
                if (result?.code != null) {
                    if (result?.code.equals("200", true)) {
                        viewBinding.networkTips.visibility = View.GONE
                    } else {
                        viewBinding.networkTips.visibility =
                            if (AppSetting.hideCloud()) View.GONE else View.VISIBLE
                    }
                } else {
                    viewBinding.networkTips.visibility =
                        if (AppSetting.hideCloud()) View.GONE else View.VISIBLE
                }
            } else {
                viewBinding.networkTips.visibility =
                    if (AppSetting.hideCloud()) View.GONE else View.VISIBLE
            }
        } else {
            viewBinding.networkTips.visibility = View.GONE
        }

        viewBinding.upgradeDot.visibility = if (hasAppUpdate) View.VISIBLE else View.GONE

        // Everything is removed first, so repeated renders from the receiver or from ad events
        // rebuild the sections instead of stacking them.
        viewBinding.mineContent?.let { mineContent ->
            mineContent.removeAllViews()
            // Top
            if (mTopHeadItemList.size > 0) {
                // Gives 4 columns for up to 4 items and 5 columns for more; for example, 3 items
                // use 4 and 6 items use 5.
                val columnNum = if (mTopHeadItemList.size > 4) 5 else 4
                val topHeadView = MinePageItemView(mineContent.context, mTopHeadItemList, 0, columnNum)
                topHeadView.setOnClickItemViewListener(this)
                mineContent.addView(topHeadView)
            }

            //<editor-fold desc="cash entrance">
            val cashContent = AdsManager.getAdsContent("77")
            Logger2.info("OperateAds", "getAdsByType 77, adsBeanSize = ${if (cashContent == null) 0 else 1}")
            cashContent?.let {
                val cashView = LayoutInflater.from(mineContent.context).inflate(
                    com.arcsoft.closeli.R.layout.cash_entrance, null
                )
                val cashBinding = CashEntranceBinding.bind(cashView)
                cashBinding.cashBanner.setOnClickListener {
                    SystemUtils.goToTargetActivityWithAds(activity, cashContent)
                }
                mineContent.addView(cashBinding.root)
                Logger2.info("OperateAds", "show operate ads success, adsBeanType = 77, adsBeanSize = 1")
                activity?.let {
                    Glide.with(it).load(cashContent.imageUrl).into(cashBinding.cashBanner)
                }
                mCashEntranceBinding = cashBinding
                // The balance is requested on every render. The reply touches the text only while
                // the fragment is still added to an activity.
                Privarex.getInstance().searchCurrentBalance(
                    CloudManager.getInstance().accountInfo.uid.toString(),
                    object : CLCallback {
                        override fun onResponse(response: Any?) {
                            // A reply that is null or of another type is ignored. Here the code
                            // must equal "200" exactly, unlike the case-insensitive check for the
                            // network tip.
                            val result = response as? AdsCurrentBalanceResult
                            if (result != null && result.code == "200" && result.data != null) {
                                if (activity != null && isAdded) {
                                    mCashEntranceBinding?.validBalance?.text =
                                        result.data.validBalance.toString()
                                }
                            }
                        }
                    })
            }
            //</editor-fold>

            // Service
            if (mServicesItemList.size > 0) {
                val servicesView = MinePageItemView(mineContent.context,
                    mServicesItemList,
                    com.arcsoft.closeli.R.string.person_settings_value_added_service, 4)
                // onClickMore maps this content type back to the "more service" title.
                servicesView.setContentType(TYPE_SERVICE)
                servicesView.setOnClickItemViewListener(this)
                mineContent.addView(servicesView)
            }

            // SmartSpeaker
            if (mSmartSpeakItemList.size > 0) {
                mineContent.context?.let {
                    // ThemeConfig builds the smart speaker section, with this fragment receiving
                    // its item clicks.
                    val speakerSettingView = ThemeConfig.createSmartSpeakView(it,mSmartSpeakItemList,this)
                    mineContent.addView(speakerSettingView)
                }
            }
        }

        // These views can be null in some theme layouts. Their listeners are set again on each
        // render.
        viewBinding.tmall?.onClick {
            val tmIntent = Intent(activity, DHWebActivity::class.java)
            tmIntent.putExtra("..url", URLConstant.URL_TMALL_CONNECT)
            it.context.startActivity(tmIntent)
        }

        viewBinding.addDevice?.onClick {
            val addDeviceIntent = JumpUitl.createAddDeviceIntent(this@MineFragment.context)
            this@MineFragment.context?.startActivity(addDeviceIntent)
        }

        viewBinding.userGuideVideo?.onClick {
            val cusH5WebActivity = Intent(this@MineFragment.context, DHWebActivity::class.java)
            cusH5WebActivity.putExtra("..url", URLConstant.URL_NEW_GUIDE)
            this@MineFragment.context?.startActivity(cusH5WebActivity)
        }
    }

    /**
     * Runs again after each data rebuild, so the listeners are replaced and the header text is
     * refreshed.
     */
    private fun initViews() {
        // Pull to refresh hides the tip and asks for config. The spinner stops in the receiver, or
        // at once in getPersonConfigInfo when there is no ad to request with.
        viewBinding.swipeRefreshLayout.setOnRefreshListener {
            viewBinding.networkTips.visibility = View.GONE
            getPersonConfigInfo()
        }
        // The top padding is twice the status bar height, and the bottom padding is 14dp.
        viewBinding.accountContent.setPadding(0, ScreenUtils.getStatusBarHeight(activity) * 2, 0, SystemUtils.dp2px(activity, 14f))

        viewBinding.headerAccount.text = RnCommonParamsUtils.getUserName2()
        viewBinding.accountContent.setOnClickListener {
            startContentActivity(4)
        }

        val layoutParams = viewBinding.networkTips.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity)
        viewBinding.networkTips.layoutParams = layoutParams

        // Hidden here, while its click listener, guarded against double clicks, is still attached.
        viewBinding.apConnect.visibility = View.GONE

        viewBinding.apConnect.setOnClickListener {
            if (!SystemUtils.isFastDoubleClick()) {
                startActivity(Intent(activity, APDeviceListActivity::class.java))
            }
        }

        // Help shows only when the theme supports feedback, while Feedback is always visible.
        viewBinding.tvHelp.visibility=if(ThemeConfig.supportFeedBack())View.VISIBLE else View.GONE
        viewBinding.tvHelp.onClick {
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "Mine", "Help", "Event")
            startActivity(JumpUitl.createFeedbackIntent(activity, null))
        }

        viewBinding.tvFeedback.visibility = View.VISIBLE
        viewBinding.tvFeedback.onClick {
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "Mine", "Feedback", "Event")

            activity?.let {
                FeedbackActivity.feedback(it)
            }
        }

        viewBinding.about.setOnClickListener {
            startContentActivity(3)
        }
    }

    /**
     * 监听广告刷新事件
     */
    private fun listenToDataChange() {
        Logger2.debug(TAG, "listenToDataChange")
        // Collection is bound to the view lifecycle scope, so it stops with the view. It switches
        // to Main because initViewWithDatas touches views.
        adRefreshEvent.collect(viewLifecycleOwner.lifecycleScope) {
            withContext(Dispatchers.Main) {
                initViewWithDatas()
            }
        }
    }

    private fun sendMineCLGMessage(info: PersonItemInfo) {
        val mineProperty = CLGPMineProperty()
        mineProperty.appid = info.getId()
        CLGPManager.getInstance().send("eventLog", mineProperty, "Mine", info.eventName, "Event")
    }

    /**
     * Type 4 is logged as "PersonalCenter" and any other type, for example 3, as "About". Nothing
     * happens without an activity or on a fast double click.
     */
    private fun startContentActivity(fragmentType: Int) {
        if (activity != null) {
            if (!SystemUtils.isFastDoubleClick()) {
                val typeStr = if (fragmentType == 4) "PersonalCenter" else "About"
                CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "Mine", typeStr, "Event")

                val intent = Intent(activity, ContentActivity::class.java)
                intent.putExtra(".fragmentType", fragmentType)
                startActivity(intent)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is looked up by name through the theme, so different themes can supply
        // different layouts behind the same MineThemeViewBinding.
        val layout = getThemeResourceId("fragment_mine", "layout")
        val mineRoot = inflater.inflate(layout ,container, false)
        viewBinding = MineThemeViewBinding(mineRoot)
        val filter = IntentFilter().apply {
            addAction(".ClientAvailable")
            addAction(".UPDATE_MY_PERSON")
        }
        // It is registered with the activity's LocalBroadcastManager, and onDestroyView
        // unregisters it from the same manager.
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(receiver, filter) }

        // Uses the cached data so the first render works before any reply, and sets the time the
        // receiver compares against to skip unchanged updates.
        result = AppConfigManager.getInstance().mineResult
        resultUpdateTime = AppConfigManager.getInstance().updateTime
        getPersonConfigInfo()
        initDatas()
        initViews()
        initViewWithDatas()
        listenToDataChange()

        return viewBinding.root
    }

    override fun onDestroyView() {
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On every resume, default parameters are reloaded and config is requested again. The page
        // view is logged only while the fragment is marked visible.
        ASCManager.loadDefaultParams(IPCamApplication.getApplication())
        getPersonConfigInfo()
        if (userVisibleHint) {
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "HomePage", "MyPage", "Event")
        }
    }

    /**
     * The request uses the documents and time window of the "74" ad content for the three groups.
     * With no such content no request is made, so the spinner is stopped here.
     */
    fun getPersonConfigInfo() {
        val adPerson = AdsManager.getAdsContent("74")
        if (adPerson != null) {
            val groups = Arrays.asList("MyTopBanner", "ThirdService", "SmartVideoBox")
            AppConfigManager.getInstance().getListByLocale(
                adPerson.documents,
                groups, adPerson.startTime, adPerson.endTime)
        } else {
            viewBinding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Logs the same page-view event as onResume whenever the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "HomePage", "MyPage", "Event")
        }
    }

    /**
     * The event is logged with the item's id and event name before the item's target is opened.
     */
    override fun onClick(info: PersonItemInfo) {
        sendMineCLGMessage(info)
        SystemUtils.goToTargetActivityWithPersonItemInfo(activity, info)
    }

    /**
     * Opens ContentActivity with fragmentType 12. The title depends on the content type, and an
     * unknown type gets no title but still passes its ContentType.
     */
    override fun onClickMore(contentType: Int) {
        if (activity != null) {
            if (!SystemUtils.isFastDoubleClick()) {
                val intent = Intent(activity, ContentActivity::class.java)
                intent.putExtra(".fragmentType", 12)
                val bundle = Bundle()
                when (contentType) {
                    TYPE_SERVICE -> bundle.putString(".Title",
                        resources.getString(com.arcsoft.closeli.R.string.moreService))
                    TYPE_SMART_DEVICE -> bundle.putString(".Title",
                        resources.getString(com.arcsoft.closeli.R.string.person_settings_smart_speaker))
                    else -> {}
                }
                bundle.putInt(".ContentType", contentType)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Content types that sections pass back through onClickMore.
     */
    companion object {
        const val TYPE_SERVICE = 1003
        const val TYPE_SMART_DEVICE = 1004
    }
}
