/*
 * Shows the QR codes a camera or doorbell scans during setup, and keeps the screen bright and
 * awake while they are shown. initFragViews fetches the code strings from the presenter, either
 * right away or after a retry when the check id or register code is empty. It hands them to a
 * view-pager adapter whose ItemHolder decodes each string and renders it as a bitmap. When there
 * is more than one code, a self-rescheduling handler message flips the pager every
 * ROTATING_DURATION. onResume saves the system brightness and forces it to full; onPause restores
 * it. Tapping a code toggles a full-screen pager layout.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.arcsoft.privarex.utils.RadiusStyle
import com.arcsoft.privarex.utils.ButtonStyle
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.page.IViewHolder
import com.arcsoft.closeli.adapter.page.ViewPagerHolderAdapter
import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.privarex.adddevicenative.utils.createQRCodeBitmap
import com.arcsoft.closeli.databinding.FragAddDeviceShowQrcodeBinding
import com.arcsoft.closeli.databinding.ItemViewQrcodeBinding
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddInputMacFrag
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment

class DeviceAddShowQRCodeFrag : AddDeviceFragment<FragAddDeviceShowQrcodeBinding>() {


    /**
     * Message id for the rotation handler; the message is posted with ROTATING_DURATION, 2000 ms,
     * as its delay.
     */
    internal val START_ROTATING_QRCODE = 1001
    internal val ROTATING_DURATION = 2000L

    /**
     * Overrides brightness for this window only. -1 hands control back to the system; any other
     * value is clamped to at least 1 and scaled to 0..1, so 128 gives 128/255 ≈ 0.502 and 0 gives
     * 1/255.
     */
    private fun setAppBrightness(brightness: Int) {//brightness=0～255
        val win = this.mActivity.window
        val params = win.attributes
        if (brightness == -1) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            val bnew = if (brightness <= 0) 1 else brightness
            params.screenBrightness = bnew / 255f
        }
        // The edited attributes must be assigned back to the window for the change to apply.
        win.attributes = params
    }

    /**
     * In wireAPN mode this returns false; every other mode returns true.
     */
    override fun backToOutAddDevice(): Boolean  = mode != "wireAPN"

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    /**
     * System brightness saved in onResume, on the 0–255 scale. It stays -1 until the first resume,
     * and keepScreenOn(false) restores it only when it is 0 or more.
     */
    private var mPreBrightness: Int = -1



    override fun initFragViews() {
        // Resets the shared result flag each time this screen builds its views.
        Constant.resultShown = false

        // Chooses the doorbell scan illustration for doorbell types and the camera one for all
        // others, and sets it when Glide delivers it.
        Glide.with(mContext).load(if (type == AddDeviceType.ADDDEVICE_TYPE_DOORBELL.type) R.drawable.addition_doorbellscan else R.drawable.addition_ipccamscan).into(object :CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                binding.scanDeviceType.setImageDrawable(resource)
                (resource as? GifDrawable)?.start()
            }
        })

        binding.qrcodeDistance.text = getString(R.string.add_device_keep_qrcode_distance, "15 - 20cm")
        binding.qrcodeViewpager.adapter = mAdapter
        binding.qrcodeViewpager.setDisableScroll(true)
        // With no check id or register code there is nothing to encode, so the error view is shown
        // in place of the pager until a retry succeeds.
        if(mPresenter?.isCheckIdOrRegisterCodeEmpty() == true) {
            binding.viewQrcodeError.visibility = View.VISIBLE
            binding.qrcodeViewpager.visibility = View.GONE
            val callback = object : AddDeviceNativePresenter.OnReGetCheckIdOrRegisterCodeCallback {
                override fun onResult(registerCode: String) {
                    SystemUtils.hideProgressCircle()
                    // An empty code from the retry leaves the error view visible, so the user can
                    // tap again.
                    if (!TextUtils.isEmpty(registerCode)) {
                        binding.viewQrcodeError.visibility = View.GONE
                        binding.qrcodeViewpager.visibility = View.VISIBLE
                        mPresenter?.let { presenter ->
                            if (mode == "wireAPN") {
                                presenter.getAPNQrcodeStr {
                                    mAdapter.setDatas(it)
                                    mAdapter.notifyDataSetChanged()
                                    if (it.size > 1) {
                                        mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
                                    }
                                }
                            } else {
                                presenter.getQrcodeStringList {
                                    try {
                                        val json = JSONObject()
                                        // An empty list leaves the JSON as "{}", and that is still
                                        // saved under "getQrcodeStr".
                                        if (it.size > 0) {
                                            json.put("qrcodeStr", JSONArray(it))
                                        }
                                        presenter.preferences.putString("getQrcodeStr", json.toString()).commit()
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    mAdapter.setDatas(it)
                                    mAdapter.notifyDataSetChanged()
                                    // Rotation starts only when there are at least two codes; a
                                    // single code stays put.
                                    if (it.size > 1) {
                                        mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
                                    }
                                }
                                // Runs alongside the QR display; any result is passed to
                                // initWaitForProfileErrorMsgView.
                                presenter.startScanCameraList(
                                        object :
                                                AddDeviceNativePresenter.OnAddDeviceResultListener {
                                            override fun onResult(resultInfo: CheckResultInfo) {
                                                initWaitForProfileErrorMsgView(resultInfo)
                                            }
                                        }, false)
                            }
                        }
                    }
                }
            }
            // Each tap shows a progress circle; the callback hides it whatever the outcome.
            binding.viewQrcodeError.setOnClickListener {
                SystemUtils.showProgressCircle(activity)
                mPresenter?.reGetCheckIdOrRegisterCode(callback)
            }
        } else {
            // Same loading path as the retry callback above, run at once because the codes can
            // already be built.
            binding.viewQrcodeError.visibility = View.GONE
            binding.qrcodeViewpager.visibility = View.VISIBLE
            mPresenter?.let { presenter ->
                if (mode == "wireAPN") {
                    presenter.getAPNQrcodeStr {
                        mAdapter.setDatas(it)
                        mAdapter.notifyDataSetChanged()
                        if (it.size > 1) {
                            mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
                        }
                    }
                } else {
                    presenter.getQrcodeStringList {
                        try {
                            val json = JSONObject()
                            if (it.size > 0) {
                                json.put("qrcodeStr", JSONArray(it))
                            }
                            presenter.preferences.putString("getQrcodeStr", json.toString()).commit()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        mAdapter.setDatas(it)
                        mAdapter.notifyDataSetChanged()
                        if (it.size > 1) {
                            mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
                        }
                    }
                    presenter.startScanCameraList(
                            object :
                                    AddDeviceNativePresenter.OnAddDeviceResultListener {
                                override fun onResult(resultInfo: CheckResultInfo) {
                                    initWaitForProfileErrorMsgView(resultInfo)
                                }
                            }, false)
                }
            }
        }

        binding.soundNetWork.visibility = View.GONE
        binding.btnTip.apply {
            if (mode == "wireAPN") {
                setText(R.string.add_device_apn_not_hear_voice)
                setOnClickListener(null)
            } else {
                // The underline is added to the paint's existing flags.
                paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
                setText(R.string.add_device_not_hear_voice)
                setOnClickListener {
                    UIApiUtils.createAlertBuilder(activity)
                    .setTopTitle(R.string.add_device_not_hear_voice)
                    .setMessage("1." + getString(R.string.add_device_not_hear_voice_tip1) + "\n"
                            + "2." + getString(R.string.add_device_not_hear_voice_tip2) + "\n"
                            + "3." + getString(R.string.add_device_not_hear_voice_tip3) + "\n"
                            + "4." + getString(R.string.add_device_not_hear_voice_tip4))
                    .setPositiveButton(R.string.common_btn_ok) { dialog, which -> dialog.cancel() }
                    .setRadiusStyle(RadiusStyle.NORMAL)
                    .setButtonStyle(ButtonStyle.StyleTwo)
                    .create().apply { show() }

                }
            }
        }
        // In wireAPN mode, a non-empty "mac" argument starts the wired add and goes to progress; a
        // missing or empty one goes to MAC entry first. Other modes go straight to progress.
        binding.btnNext.setOnClickListener {
            if(mode == "wireAPN") {
                arguments?.getString("mac")?.takeIf { it.isNotEmpty() }?.let {
                    mPresenter?.addDeviceByWire(it)
                    toNext(DeviceAddProgressFrag())
                } ?: toNext(DeviceAddInputMacFrag())
            } else {
                toNext(DeviceAddProgressFrag())
            }
        }

    }

    /**
     * Moves the pager one page forward and wraps around; with 3 pages, page 2 goes to 0. It then
     * posts the same message again, so rotation repeats every 2000 ms. Returns false for every
     * message.
     */
    private val mHandlerCallBack = Handler.Callback { msg ->
        if (msg.what == START_ROTATING_QRCODE && isResumed) {
            // Advance to the next QR code page only when there are pages to rotate through
            binding.qrcodeViewpager.takeIf { mAdapter.count > 0 }?.let {
                // Passing false switches pages without the slide animation.
                it.setCurrentItem((it.currentItem + 1) % mAdapter.count, false)
            }
            mHandler.removeMessages(START_ROTATING_QRCODE)
            mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
        }
        false
    }
    internal val mHandler: Handler = WeakHandler(mHandlerCallBack)

    fun initQRCodeViews() {
    }

    /**
     * The click listener is supplied by the adapter and attached to the QR image on every bind.
     */
    class ItemHolder(rootView: View, val onClickListener: View.OnClickListener) : IViewHolder<String> {
        private var itemViewBinding: ItemViewQrcodeBinding = ItemViewQrcodeBinding.bind(rootView)

        override fun getRootView(): View = itemViewBinding.root

        /**
         * Spaces and escapes are decoded twice, so a string encoded twice is restored: "%2520"
         * becomes "%20" and then " ". The "+" signs are turned into "%20" first, so they also end
         * up as spaces.
         */
        override fun onBind(pos: Int, qrCodeString: String) {
            var qrCodeString = qrCodeString
            qrCodeString = qrCodeString.replace("+", "%20")
            qrCodeString = URLDecoder.decode(qrCodeString, "utf-8")
            qrCodeString = URLDecoder.decode(qrCodeString, "utf-8")
            // The bitmap side is 80% of the device width, so 1080 px gives 864 px.
            itemViewBinding.qrCode.setImageBitmap(createQRCodeBitmap(qrCodeString, (SystemUtils.getDeviceWidth(getRootView().context) * 0.8).toInt()))
            itemViewBinding.qrCode.setOnClickListener(onClickListener)
        }
    }

    /**
     * Built lazily on first access, in initFragViews, so binding is ready before any holder click
     * can read it.
     */
    internal val mAdapter: ViewPagerHolderAdapter<String, ItemHolder> by lazy {
        object : ViewPagerHolderAdapter<String, ItemHolder>(R.layout.item_view_qrcode) {
            override fun createViewHolder(rootView: View?): ItemHolder {
                return ItemHolder(rootView!!, View.OnClickListener {
                    // Full screen can be toggled only when the pager holds more than one code.
                    if ((binding.qrcodeViewpager.adapter?.count ?: 0) > 1) {
                        viewPageFullScreen()
                    }
                })
            }
        }
    }

    /**
     * Turning it off also puts the saved brightness back before the keep-on flag is cleared.
     */
    fun keepScreenOn(on: Boolean) {
        if (on) {
            mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            if (mPreBrightness >= 0)
                setAppBrightness(mPreBrightness)
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        }
    }

    override fun onPause() {
        super.onPause()
        // Falls back to 100 when the saved value is -1 or 0. keepScreenOn(false) then applies the
        // saved value again when it is 0 or more; for 0 that means 100 first, then 1 after
        // clamping.
        setAppBrightness(if (mPreBrightness > 0) mPreBrightness else 100)
        keepScreenOn(false)
        // Sound pairing is stopped whenever the screen leaves the foreground.
        mPresenter?.stopSoundNetWork()
        mHandler.removeMessages(START_ROTATING_QRCODE)
    }

    override fun onResume() {
        super.onResume()
        // Read before forcing full brightness so onPause can restore it; 100 is used when the
        // setting is missing.
        mPreBrightness = try {
            Settings.System.getInt(mContext.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            100
        }
        setAppBrightness(255)
        keepScreenOn(true)
        // The same set-up code also goes out as sound while the screen shows (stopped in onPause).
        mPresenter?.startSoundNetWork()
        if (mAdapter.count > 1) {
            mHandler.removeMessages(START_ROTATING_QRCODE)
            mHandler.sendEmptyMessageDelayed(START_ROTATING_QRCODE, ROTATING_DURATION)
        }
    }

    /**
     * Uses topToTop == -1 (unset) to tell that the normal layout is showing, then switches to the
     * other layout; each call toggles between the two.
     */
    fun viewPageFullScreen() {
        binding.viewPagerLayout.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            if (params.topToTop == -1) {
                params.apply {
                    // 0 is the parent id, so the pager frame is pinned to the parent's top and
                    // bottom instead of sitting between the top and bottom parts.
                    topToTop = 0
                    topToBottom = -1
                    bottomToBottom = 0
                    bottomToTop = -1
                }
                binding.qrcodeViewpager.apply {
                    val qrcodeParam = binding.qrcodeViewpager.layoutParams as ConstraintLayout.LayoutParams
                    qrcodeParam.apply {
                        // Lets the pager itself stretch to the bottom of its frame while in full
                        // screen.
                        bottomToBottom = 0
                    }
                    layoutParams = qrcodeParam
                }

                params.apply {
                    marginStart = SystemUtils.dp2px(context, 5f)
                    marginEnd = SystemUtils.dp2px(context, 5f)
                    bottomMargin = 0
                }
                // The warning tip is hidden in full screen and shown again when the normal layout
                // returns.
                binding.qrcodeWarningTip.visibility = View.GONE
            } else {
                params.apply {
                    // Restores the normal chain between top_part and bottom_part, clearing the
                    // parent constraints set for full screen.
                    topToTop = -1
                    topToBottom = R.id.top_part
                    bottomToBottom = -1
                    bottomToTop = R.id.bottom_part
                }
                params.apply {
                    marginStart = SystemUtils.dp2px(context, 20f)
                    marginEnd = SystemUtils.dp2px(context, 20f)
                    bottomMargin = SystemUtils.dp2px(context, 24f)
                }
                binding.qrcodeViewpager.apply {
                    val qrcodeParam = binding.qrcodeViewpager.layoutParams as ConstraintLayout.LayoutParams
                    qrcodeParam.bottomToBottom = -1
                    layoutParams = qrcodeParam
                }
                binding.qrcodeWarningTip.visibility = View.VISIBLE

            }
            // The params are assigned back to the view so the new constraints are laid out again.
            layoutParams = params
        }

    }

}
