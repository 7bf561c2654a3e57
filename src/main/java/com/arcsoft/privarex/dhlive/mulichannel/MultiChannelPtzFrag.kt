/*
 * Hosts a PTZ panel as a ViewPager2 of child pages: a GunBallPtzRockerFrag page unless onlyPtzList
 * is set, followed by a PtzListFrag page. Camera info and the player and PTZ controllers arrive
 * through the secondary constructor and are passed to those pages. Page changes happen only in
 * code, from the back button and from goToPtzList events on the activity-scoped
 * MultiChannelLiveViewModel. closeTabEvent is emitted when the panel should close.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragGunballPtzBinding
import com.arcsoft.privarex.dhlive.adapter.ViewPager2Adapter
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.ptzTask.GunBallPtzRockerFrag
import com.arcsoft.privarex.dhlive.ptzTask.OnPtzPresetnerListener
import com.arcsoft.privarex.dhlive.ptzTask.PlayerPtzOnShakeListener
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.ptzTask.PtzListFrag
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.widget.RockerView
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.player.CLXPlayerController

/**
 * 云台.
 */
class MultiChannelPtzFrag() :
    HomeFragment() {

    private lateinit var viewBinding: FragGunballPtzBinding

    /**
     * Resolved through the activity's viewModels, so this fragment uses the activity's instance.
     * Lazy initialisation defers requireActivity until first use in onCreateView.
     */
    private val viewModel: MultiChannelLiveViewModel by lazy {
        requireActivity().viewModels<MultiChannelLiveViewModel>().value
    }

    private var mPtzListFrag: PtzListFrag? = null

    private var mViewPager2Adapter: ViewPager2Adapter? = null

    /**
     * Read in initViews and in the back handler. Set it before the view is created to get a
     * list-only panel with no rocker page.
     */
    var onlyPtzList = false

    //托管的controller
    private var playerControllerMap: Map<IMultiPlayerConfig, CLXPlayerController> = mapOf()


    private var mCameraInfo: CameraInfo? = null

    private var ptzPlayerController: CLXPlayerController? = null

    private var ptzController: PtzController? = null

    private var mDeviceSession: CLXDeviceSession? = null

    /**
     * Built in the secondary constructor only when camera info is present; otherwise it stays
     * null.
     */
    var onShakeListener: PlayerPtzOnShakeListener? = null

    constructor(
        mCameraInfo: CameraInfo?,
        ptzPlayerController: CLXPlayerController?,
        playerControllerMap: Map<IMultiPlayerConfig, CLXPlayerController>?,
        ptzController: PtzController?
    ) : this() {
        this.mCameraInfo = mCameraInfo
        this.ptzPlayerController = ptzPlayerController
        if (playerControllerMap != null)
            this.playerControllerMap = playerControllerMap
        this.ptzController = ptzController
        mDeviceSession = CLXDeviceSession(this.mCameraInfo)
        onShakeListener = this.mCameraInfo?.let {
            PlayerPtzOnShakeListener(ptzController)
        }
    }


    /**
     * 通过ViewModel获取 tab点击事件
     */
    private fun bindTabEvent() {
        // Each emitted value is passed to the list page. Collection runs in viewLifecycleOwner's
        // scope, so it ends with the view.
        collect(viewModel.goToPtzList, viewLifecycleOwner.lifecycleScope) {
            // With both pages, the list page is at index 1; in list-only mode it is at index 0.
            val tabId = mViewPager2Adapter?.fragments?.indexOfFirst {
                it is PtzListFrag
            }?: return@collect
            mPtzListFrag?.updateCurrentChannemName(it)
            viewBinding.viewPager.setCurrentItem(tabId, false)
            viewBinding.ptzTitle.setText(R.string.menu_ptz_add)
        }
    }

    private fun initViews() {

        // With both pages, back on the list page (item 1) returns to the rocker page (item 0), and
        // back on the rocker page emits closeTabEvent. In list-only mode, back always emits
        // closeTabEvent.
        viewBinding.flBack.setOnClickListener {
            if (onlyPtzList)
            {
                viewModel.closeTabEvent.emitBy(true)
                viewBinding.ptzTitle.setText(R.string.live_ptz_setting)
            }else {
                val fragment = mViewPager2Adapter?.fragments?.get(viewBinding.viewPager.currentItem)

                if (fragment !is GunBallPtzRockerFrag) {
                    val tabId = mViewPager2Adapter?.fragments?.indexOfFirst {
                        it is GunBallPtzRockerFrag
                    }?:return@setOnClickListener
                    viewBinding.viewPager.setCurrentItem(tabId, false)
                    viewBinding.ptzTitle.setText(R.string.live_ptz_setting)
                } else {
                    viewModel.closeTabEvent.emitBy(true)
                    viewBinding.ptzTitle.setText(R.string.live_ptz_setting)
                }
            }
        }
        // Swiping is disabled, so pages change only through the setCurrentItem calls in this
        // class.
        viewBinding.viewPager.isUserInputEnabled = false
        val viewPager2Adapter = ViewPager2Adapter(requireActivity())


        // Order sets the indices: the rocker page is added first, so it is index 0 and shown
        // first. In list-only mode the title shows menu_ptz_add instead.
        if (!onlyPtzList)
            viewPager2Adapter.addFragment(
                GunBallPtzRockerFrag(
                    mCameraInfo, ptzPlayerController, ptzController
                )
            )
        else
        {
            viewBinding.ptzTitle.setText(R.string.menu_ptz_add)
        }


        // The first four callbacks do nothing and getOnShakeListener returns null. The rest supply
        // a frame captured from the PTZ player, whether this fragment is added, its context and
        // the controller map.
        val onPtzPresetnerListener = object : OnPtzPresetnerListener {
            override fun updateFocusAndZoom(focu: Int, zoom: Int) {
            }

            override fun zoomSubtract() {
            }

            override fun zoomPlus() {
            }

            override fun goToPtzList() {
            }

            override fun getOnShakeListener(): RockerView.OnShakeListener? {
                return null
            }

            override fun getCurrentThumbnail(): Bitmap? {
                return ptzPlayerController?.captureFrame()
            }

            override fun isShowing(): Boolean {
                return this@MultiChannelPtzFrag.isAdded
            }

            override fun getContext(): Context {
                return requireContext()
            }

            override fun getControllerMap(): Map<IMultiPlayerConfig, CLXPlayerController> {
                return playerControllerMap
            }
        }

        val ptzListFrag = PtzListFrag(
            onPtzPresetnerListener, mCameraInfo, ptzController
        )
        viewPager2Adapter.addFragment(ptzListFrag)
        // Kept so that goToPtzList events can pass their value to this page.
        mPtzListFrag = ptzListFrag

        mViewPager2Adapter = viewPager2Adapter
        viewBinding.viewPager.adapter = viewPager2Adapter
        // A limit of 2 keeps both pages built, so switching between them does not recreate either
        // one.
        viewBinding.viewPager.offscreenPageLimit = 2

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViews must run before bindTabEvent, because the event handler reads
        // mViewPager2Adapter and mPtzListFrag, which initViews sets.
        viewBinding = FragGunballPtzBinding.inflate(layoutInflater, container, false)
        initViews()
        bindTabEvent()
        return viewBinding.root
    }

    companion object {
        const val TAG = "GunBallPtzFrag"
    }
}
