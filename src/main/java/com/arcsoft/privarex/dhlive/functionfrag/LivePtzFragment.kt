/*
 * Hosts the live player's PTZ controls as two pages in a non-swipeable ViewPager2: a rocker page
 * and a preset list page. Both pages share one listener, which routes zoom, focus, rocker and
 * thumbnail requests to the function controller and the player presenter. Rocker direction, rocker
 * finish and focus updates pass only when ptzAvailable agrees. Pages change only through
 * goToPtzList and the back button, and each also sets the back button's visibility.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arcsoft.privarex.databinding.FragLivePtzBinding
import com.arcsoft.closeli.dhlive.BaseLiveFragment
import com.arcsoft.privarex.dhlive.adapter.ViewPager2Adapter
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.privarex.dhlive.ptzTask.OnPtzPresetnerListener
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.ptzTask.PtzListFrag
import com.arcsoft.privarex.dhlive.ptzTask.PtzRockerFrag
import com.arcsoft.privarex.widget.RockerView
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController

/**
 * PTZ控制
 */
internal class LivePtzFragment: BaseLiveFragment {
    /**
     * This constructor leaves the presenter, delegate, controller and camera null. Listener calls
     * then yield null or Unit, and the pages receive a null camera.
     */
    constructor() : super()

    private var playerPresent: LivePlayerPresent? = null

    private var liveFunctionDelegate: LiveFunctionDelegate? = null

    private lateinit var viewBinding: FragLivePtzBinding

    /**
     * Read through the presenter on every access, so it stays null without a presenter.
     */
    internal val ptzController: PtzController? get() = playerPresent?.ptzController

    private var cameraInfo: CameraInfo? = null

    private var mViewPager2Adapter: ViewPager2Adapter? = null
    private var mPtzListFrag: PtzListFrag?= null
    private var mPlayerFunctionController: PlayerFunctionController? = null

    private val mPresenterListener = object : OnPtzPresetnerListener {
        override fun updateFocusAndZoom(focusStatus: Int, zoomStatus: Int) {
            Logger2.log(TAG, "LivePtzFragment#updateFocusAndZoom")
            // Focus status is forwarded only when ptzAvailable(false) returns true. A null
            // controller counts as unavailable.
            if (ptzController?.ptzAvailable?.invoke(false) == true) {
                mPlayerFunctionController?.setFocusStatus(focusStatus)
            }
        }

        override fun getCurrentThumbnail(): Bitmap? {
            Logger2.log(TAG, "LivePtzFragment#getCurrentThumbnail")
            return playerPresent?.captureFrame()
        }

        // Evaluates to Unit when no function controller is set, making the call a no-op.
        override fun zoomPlus() = mPlayerFunctionController?.opticalZoomPlus() ?: Unit

        override fun zoomSubtract() = mPlayerFunctionController?.opticalZoomSubtract() ?: Unit

        override fun getOnShakeListener(): RockerView.OnShakeListener? {
            Logger2.log(TAG, "LivePtzFragment#getOnShakeListener")
            // Returns null without a rocker listener. Otherwise it wraps that listener so each
            // event checks the fragment's current ptzController.
            val rockerListener = mPlayerFunctionController?.getRockerListener() ?: return null
            val fragment = this@LivePtzFragment
            return object : RockerView.OnShakeListener {
                override fun direction(direction: RockerView.Direction) {
                    if (fragment.ptzController?.ptzAvailable?.invoke(false) == true) {
                        rockerListener.direction(direction)
                    }
                }

                override fun onStart() {
                    rockerListener.onStart()
                }

                override fun onFinish() {
                    // Finish is gated by ptzAvailable(true), while direction passes false and
                    // start is never gated.
                    if (fragment.ptzController?.ptzAvailable?.invoke(true) == true) {
                        rockerListener.onFinish()
                    }
                }
            }
        }

        override fun goToPtzList() {
            // Jumps without animation to the list page's index and shows the back button.
            mViewPager2Adapter?.fragments?.indexOfFirst { it is PtzListFrag }?.let {
                viewBinding.viewPager.setCurrentItem(it, false)
                viewBinding.btnBack.setVisibility(View.VISIBLE)
            }
        }

        override fun getContext(): Context = requireContext()

        // True while the fragment is added to its activity.
        override fun isShowing(): Boolean = isAdded

        override fun getControllerMap(): Map<IMultiPlayerConfig, CLXPlayerController>? {
            return null
        }
    }

    /**
     * Registers this fragment as a callback on the delegate's function controller and copies the
     * delegate's camera.
     */
    constructor(delegate: LiveFunctionDelegate, playerPresent: LivePlayerPresent) : super() {
        this.playerPresent = playerPresent
        liveFunctionDelegate = delegate
        mPlayerFunctionController = liveFunctionDelegate?.playerFunctionController
        mPlayerFunctionController?.addPlayerFunctionCallback(this)
        cameraInfo = liveFunctionDelegate?.cameraInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before initView, which reads it.
        viewBinding = FragLivePtzBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        // Swiping is off, so pages change only via goToPtzList and the back button.
        viewBinding.viewPager.isUserInputEnabled = false
        val adapter = ViewPager2Adapter(requireActivity())
        // The rocker page is added first, at index 0, and the list page second. Both get the
        // ptzController as read at this moment.
        adapter.addFragment(PtzRockerFrag(cameraInfo, playerPresent?.ptzController, mPresenterListener))
        val ptzListFrag = PtzListFrag(mPresenterListener,cameraInfo,playerPresent?.ptzController)
        adapter.addFragment(ptzListFrag)
        mPtzListFrag= ptzListFrag
        mViewPager2Adapter = adapter
        viewBinding.viewPager.setAdapter(adapter)
        // With two pages, a limit of 2 keeps the hidden page created.
        viewBinding.viewPager.setOffscreenPageLimit(2)

        viewBinding.btnBack.setOnClickListener {
            // Returns to the rocker page and hides the back button. INVISIBLE keeps its layout
            // space.
            mViewPager2Adapter?.fragments?.indexOfFirst { it is PtzRockerFrag }?.let {
                viewBinding.viewPager.setCurrentItem(it, false)
                viewBinding.btnBack.setVisibility(View.INVISIBLE)
            }
        }
    }

    companion object{
        private const val TAG = "LivePtzFragment"
    }
}
