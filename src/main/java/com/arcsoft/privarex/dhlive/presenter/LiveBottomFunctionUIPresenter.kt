/*
 * Builds the tab bar and non-swipeable ViewPager2 of function pages shown below the live player,
 * choosing which pages and tabs exist from the camera's type, share state and capabilities. The
 * init block inflates the layout into the parent, fills the adapter and wires every tab click to
 * selectFragment, which finds the page by fragment class rather than by position.
 * tabIdBeforePlayBack remembers the last tab other than playback so onGotoLivePressed can return
 * to it. editMode, the page count and the controller's playBackMode flow together decide whether
 * bottomTabsShadow shows. The rotation callbacks hide the pager before going landscape, then
 * restore it, reselect playback and resize the tabs after returning to portrait.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewConfigurationCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.databinding.LayoutLiveBottomFunctionGroupBinding
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.adapter.ViewPager2Adapter
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.functionfrag.LiveMessageFrag
import com.arcsoft.closeli.dhlive.functionfrag.LivePlayBackFrag
import com.arcsoft.closeli.dhlive.functionfrag.LivePlayerFunctionFrag
import com.arcsoft.privarex.dhlive.functionfrag.LivePtzFragment
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.blankj.utilcode.util.BarUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceCapability
import app.devicemodel.isDrivingRecorder
import kotlin.math.min
import kotlinx.coroutines.Job

/**
 * 播放页下方Tab的相关UI管理展示
 */
class LiveBottomFunctionUIPresenter(
    context: Context,
    val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    parentView: ViewGroup,
    private val livePlayerPresenter: LivePlayerPresent,
    controller: PlayerFunctionController?
) : LiveConfig(context, cameraInfo, controller), LiveFunctionDelegate {
    private val TAG=LiveBottomFunctionUIPresenter::class.java.simpleName;
    private lateinit var viewBinding: LayoutLiveBottomFunctionGroupBinding
    private var mTabOnClickListener: View.OnClickListener? = null
    private var mViewPager2Adapter: ViewPager2Adapter? = null
    /**
     * Id of the last tab selected other than tvPlayback. It stays null until initView fills it,
     * and onGotoLivePressed does nothing while it is null.
     */
    private var tabIdBeforePlayBack: Int? = null
    /**
     * Written only by inEditMode. While it is true, notifyBottomTabsVisibleChanged keeps the
     * shadow hidden.
     */
    private var editMode = false

    init {
        // The layout is inflated without attaching, then added to parentView explicitly on the
        // next line.
        viewBinding =
            LayoutLiveBottomFunctionGroupBinding.inflate(LayoutInflater.from(mContext), parentView, false)
        parentView.addView(viewBinding.root)
        initData()
        initView()
        // Assigned after initView, but the tab click lambdas read mTabOnClickListener only when a
        // tab is clicked, so clicks still reach selectFragment.
        mTabOnClickListener = View.OnClickListener { selectFragment(it, true) }
    }

    fun initData() {
    }

    fun initView(): Job? {
        // Every child of bottomTabs forwards its clicks through mTabOnClickListener.
        viewBinding.bottomTabs.children.forEach { tab ->
            tab.onClick(300L, true) { clickView ->
                mTabOnClickListener?.onClick(clickView)
            }
        }

        // Swiping is off, so pages change only through setCurrentItem in selectFragment.
        viewBinding.viewPager.isUserInputEnabled = false
        // mContext must be a FragmentActivity here; any other Context throws ClassCastException.
        val adapter = ViewPager2Adapter(mContext as FragmentActivity)
        mViewPager2Adapter = adapter

        // For a privately shared driving recorder, pages go in the order message, operate,
        // playback, and tvPtz is never shown. Because isDrivingRecorder is already true in this
        // branch, the message condition reduces to not being in AP mode.
        if (mCameraInfo.isDrivingRecorder && mCameraInfo.isPrivateShare) {
            val hasEvent = CameraCapabilityUtils.hasCapability(mCameraInfo, DeviceCapability.DrivingRecorderEvent)
            val hasLocate = CameraCapabilityUtils.hasCapability(mCameraInfo, DeviceCapability.DrivingRecorderLocate)
            if (hasEvent && !AppSetting.isForAppStore && (!mCameraInfo.isDrivingRecorder || !mCameraInfo.isApMode)) {
                adapter.addFragment(LiveMessageFrag(this))
                viewBinding.tvMessage.visibility = View.VISIBLE
                viewModel.messageTabVisible = true
            }
            if (hasLocate) {
                viewBinding.tvOperate.visibility = View.VISIBLE
                viewModel.operateTabVisible = true
                adapter.addFragment(LivePlayerFunctionFrag(this))
            }
            if (hasEvent) {
                adapter.addFragment(LivePlayBackFrag(this))
                viewBinding.tvPlayback.visibility = View.VISIBLE
                viewModel.playBackTabVisible = true
            }
        } else {
            // For other cameras, pages are added in the order message, PTZ, operate, playback.
            // Each page added also shows its tab and tells the view model.
            if (isSupportMessage() && !mCameraInfo.isApMode && !AppSetting.isForAppStore) {
                adapter.addFragment(LiveMessageFrag(this))
                viewBinding.tvMessage.visibility = View.VISIBLE
                viewModel.messageTabVisible = true
            }

            if (isSupportPTZ()) {
                adapter.addFragment(LivePtzFragment(this, livePlayerPresenter))
                viewBinding.tvPtz.visibility = View.VISIBLE
                viewModel.ptzTabVisible = true
            }

            if (!mCameraInfo.isPrivateShare) {
                viewBinding.tvOperate.visibility = View.VISIBLE
                viewModel.operateTabVisible = true
                adapter.addFragment(LivePlayerFunctionFrag(this))
            }
            if (isSupportTimeline() || mCameraInfo.supportSDCardPlayBack()) {
                adapter.addFragment(LivePlayBackFrag(this))
                viewBinding.tvPlayback.visibility = View.VISIBLE
                viewModel.playBackTabVisible = true
            }
        }

        // An empty placeholder page keeps the adapter from being empty. With itemCount then 1,
        // notifyBottomTabsVisibleChanged still keeps the shadow hidden.
        if (adapter.itemCount == 0) {
            adapter.addFragment(Fragment())
        }

        // With a controller, visibility is re-evaluated on each playBackMode emission in the
        // activity's lifecycleScope. When the chain yields null, such as when there is no
        // controller, it is evaluated once right away.
        mPlayerFunctionController?.playBackMode?.collect((mContext as LifecycleOwner).lifecycleScope) {
            notifyBottomTabsVisibleChanged()
        } ?: notifyBottomTabsVisibleChanged()

        // ViewPager2 keeps up to three pages alive on each side of the current one, so all four
        // possible pages stay created.
        viewBinding.viewPager.offscreenPageLimit = 3
        viewBinding.viewPager.adapter = mViewPager2Adapter
        // Pre-marks the first visible tab. selectFragment later clears all tab states and marks
        // its own tab.
        for (tab in viewBinding.bottomTabs.children) {
            if (tab.isVisible) {
                tab.isSelected = true
                break
            }
        }
        // The initial page is always the playback tab. setCurrentItem is deferred until the pager
        // is attached to a window.
        if (viewBinding.viewPager.isAttachedToWindow) {
            selectFragment(viewBinding.tvPlayback, smoothScroll = false)
        } else {
            viewBinding.viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself, so the initial selection runs only on the first
                    // attach.
                    viewBinding.viewPager.removeOnAttachStateChangeListener(this)
                    selectFragment(viewBinding.tvPlayback, smoothScroll = false)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }

            })
        }

        // The priority is operate, then message, then PTZ, then playback. The initial playback
        // selection above never sets this field, so this assignment decides its value.
        tabIdBeforePlayBack = when {
            viewBinding.tvOperate.isVisible -> viewBinding.tvOperate.id
            viewBinding.tvMessage.isVisible -> viewBinding.tvMessage.id
            viewBinding.tvPtz.isVisible -> viewBinding.tvPtz.id
            else -> viewBinding.tvPlayback.id
        }

        // Each goPtzTab emission jumps to the PTZ tab without animation. The collect result is
        // what initView returns, hence Job?.
        return mPlayerFunctionController?.goPtzTab?.collect((mContext as LifecycleOwner).lifecycleScope) {
            selectFragment(viewBinding.tvPtz, smoothScroll = false)
        }
    }
    private fun selectFragment(tabView: View, smoothScroll: Boolean = true) {
        Logger2.i(
            TAG,
            "LiveBottomFunctionUIPresenter#selectFragment- tabView=" +
                    "${tabView.id}, smoothScroll=$smoothScroll"
        )
        // Selecting playback never overwrites the remembered tab, so returning to live goes back
        // to what the user had before.
        if (tabView != viewBinding.tvPlayback) {
            tabIdBeforePlayBack = tabView.id
        }
        val autoPlayBackMode = viewModel.getAutoPlayBackMode(mCameraInfo)
        // Animation needs the caller's request, a visible pager, and either a tab other than
        // playback or an auto playback mode of NONE. For example, tapping playback while the auto
        // mode is not NONE jumps there without scrolling.
        val smooth = (autoPlayBackMode == PlayBackMode.NONE || tabView != viewBinding.tvPlayback) &&
                    smoothScroll && viewBinding.viewPager.isVisible

        // Every child of bottomTabs must be a TextView, or the cast throws.
        for (child in viewBinding.bottomTabs.children) {
            child.isSelected = false
            (child as TextView).typeface = Typeface.DEFAULT
        }
        // Playback-mode selection is cleared first and set back to true only when the playback tab
        // is the target.
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PLAYBACK_MODE, false)
        val fragments = mViewPager2Adapter?.fragments
        if (fragments != null) {
            // The matching page is found by fragment class, so the order in which pages were added
            // does not matter. In the playback branch, onItemSelected(true) runs once for every
            // page in the list, not only for the match.
            for ((index, fragment) in fragments.withIndex()) {
                when (tabView.id) {
                    viewBinding.tvMessage.id -> {
                        if (fragment is LiveMessageFrag) {
                            viewBinding.viewPager.setCurrentItem(index, smooth)
                        }
                    }
                    viewBinding.tvPtz.id -> {
                        if (fragment is LivePtzFragment) {
                            viewBinding.viewPager.setCurrentItem(index, smooth)
                        }
                    }
                    viewBinding.tvOperate.id -> {
                        if (fragment is LivePlayerFunctionFrag) {
                            viewBinding.viewPager.setCurrentItem(index, smooth)
                        }
                    }
                    viewBinding.tvPlayback.id -> {
                        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PLAYBACK_MODE, true)
                        if (fragment is LivePlayBackFrag) {
                            // Playback mode is started with the auto mode only if the controller
                            // is still in NONE, so a mode that is already running is kept.
                            if (mPlayerFunctionController?.playBackMode?.value == PlayBackMode.NONE) {
                                mPlayerFunctionController?.playBackMode?.emitBy(autoPlayBackMode)
                            }
                            viewBinding.viewPager.setCurrentItem(index, smooth)
                        }
                    }
                }
            }
        }
        // The tab is marked bold and selected even when no matching page exists, in which case the
        // pager does not move.
        tabView.isSelected = true
        (tabView as TextView).typeface = Typeface.DEFAULT_BOLD
    }




    private fun updateBottomTools(){
        // Posted so it runs after the pending layout pass. The height is density times 80, truncated
        // to Int, plus the navigation bar height, capped at 50. Example: density 2.75 gives 220,
        // and a navigation bar of 66 is capped to 50, giving 220+50 = 270 px with 50 px of bottom
        // padding.
        viewBinding.root.post{
            if (isGestureNavigation()) {
                val navBarHeight = min(BarUtils.getNavBarHeight(), 50)
                Logger2.i(TAG, "navBarHeight is $navBarHeight")
                val height = (SystemUtils.getDeviceDensity(mContext) * 80).toInt() + navBarHeight
                viewBinding.bottomTabs.layoutParams.apply {
                    this.height = height
                }
                viewBinding.bottomTabs.setPadding(0, 0, 0, navBarHeight)
                viewBinding.bottomTabs.requestLayout()
            }
        }
    }
    override fun getCameraInfo(): CameraInfo {
        return mCameraInfo
    }


    override fun getPlayerFunctionController(): PlayerFunctionController? {
        return mPlayerFunctionController
    }

    override fun inEditMode(isEdit: Boolean,setTimeline:Boolean) {
        Logger2.i(
            TAG, "isLand: " + isLand() + ", isLive: " + isLive() + ", isEdit: "+ isEdit)
        editMode = isEdit
        if (!isLand() && (isLive() || isEdit)) {
            // This runs only in portrait while live or editing. It refreshes when a timeline is
            // being set or the current page is the playback page.
            if(setTimeline || mViewPager2Adapter?.fragments?.get(viewBinding.viewPager.currentItem) is LivePlayBackFrag){
                notifyBottomTabsVisibleChanged()
            }
        }
    }

    /**
     * 检测是否手势导航
     */
    fun isGestureNavigation(): Boolean {
        // True only when there is no permanent menu key and the decor view has
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION set. mContext must be an Activity.
        val hasMenuKey: Boolean = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(mContext))
        val navigationHidden: Boolean =
            ((mContext as Activity).window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
        return !hasMenuKey && navigationHidden
    }

    override fun notifyBottomTabsVisibleChanged() {
        val itemCount: Int = mViewPager2Adapter?.itemCount ?: 0
        // For example, a placeholder-only adapter (itemCount 1), edit mode, not being live, or any
        // playback mode other than NONE each hide the shadow.
        val isVisible =
            !editMode && isLive() && (itemCount > 1) && (mPlayerFunctionController?.playBackMode?.value== PlayBackMode.NONE)
        Logger2.i(
            TAG, "notifyBottomTabsVisibleChanged: isVisible=$isVisible"
                + " editMode " + editMode
                + ", !isLive(): " + !isLive()
                + ", itemCount <= 1 " + (itemCount <= 1)
                + ", playBackMode " + mPlayerFunctionController?.playBackMode?.value
        )
        viewBinding.bottomTabsShadow.isVisible = isVisible
        viewBinding.viewPager.requestLayout()
    }

    override fun onGotoLivePressed() {
        super<LiveConfig>.onGotoLivePressed()
        Logger2.i(TAG,
            "LiveBottomFunctionUIPresenter#onGotoLivePressed, " +
                    "tabIdBeforePlayBack=$tabIdBeforePlayBack"
        )
        if (tabIdBeforePlayBack == null) { return }
        // Returns to the remembered tab only in portrait and only when the auto playback mode is
        // not NONE, with no animation.
        if (viewModel.getAutoPlayBackMode(mCameraInfo) != PlayBackMode.NONE && !isLand()) {
            viewBinding.bottomTabs.children.forEach {
                if (it.id == tabIdBeforePlayBack) {
                    selectFragment(it, smoothScroll = false)
                }
            }
        }
    }

    override fun onScreenChanged(isLand: Boolean) {
        super<LiveConfig>.onScreenChanged(isLand)
        // In portrait, visibility is refreshed at once. After 200 ms the pager is shown again, and
        // if the controller still flags playback mode as selected, clicking tvPlayback replays the
        // selection through the normal click path. The tab bar is then resized.
        if (!isLand()) {
            viewBinding.bottomTabs.postDelayed({
                viewBinding.viewPager.isVisible = true
                viewBinding.bottomTabs.children.forEach {
                    if(mPlayerFunctionController?.getItemSelectedStatus(LiveFunctionType.MENU_PLAYBACK_MODE) == true){
                        if(it.id == viewBinding.tvPlayback.id){
                            it.callOnClick()
                        }
                    }
                }
                updateBottomTools()
            }, 200)
            notifyBottomTabsVisibleChanged()
        }
    }

    override fun onScreenWillChange(isToLand: Boolean) {
        super<LiveConfig>.onScreenWillChange(isToLand)
        // The pager is hidden before rotating to landscape, and onScreenChanged shows it again on
        // return to portrait.
        if (isToLand) {
            viewBinding.viewPager.isVisible = false
        }
    }

    override fun setStartTimeLine(startTime: Long) {
        super<LiveConfig>.setStartTimeLine(startTime)
        // When not live, this switches to the playback tab before handing the start time to the
        // controller.
        if(!isLive()){
            viewBinding.tvPlayback.callOnClick()
            mPlayerFunctionController?.setTimelineTime(startTime, false)
        }
        // Edit mode therefore becomes true whenever the player is not live.
        inEditMode(!isLive())
    }

}
