/*
 * An abstract scanning screen that shows a camera preview on a surface, opens the camera only
 * after a permission check, and starts a decode handler 200 ms later. Decoded text arrives through
 * the `capture` callback, either from the camera or from a picture picked in the album, and is
 * passed to `jumpToResultPage`. That method either returns the text to the caller or restarts
 * scanning. `onResume` starts the camera directly if the surface still exists, or waits for
 * `surfaceCreated`. `onPause` stops the handler, turns the flashlight off and closes the driver.
 * `finish` asks for confirmation unless a flag says to skip it.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.QRCodeScanner.camera.CameraManager
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.v2.clsdk.common.Logger2

import java.io.IOException

/**
 * Subclasses provide the view binder, title, hint and viewfinder colours through the abstract
 * hooks below; `initView` reads all of them once, from `onCreate`.
 */
abstract class BaseCaptureActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "CaptureActivity2"
        const val REQUEST_CODE_GET_DEVICE_TYPE = 1
        const val REQUEST_CODE_SCAN_SHARE_CODE = 2
    }

    /**
     * Key of an intent extra read in `onResume`; its value is compared with "DrivingRecorder",
     * ignoring case, to choose the viewfinder's top image.
     */
    val INTENT_KEY_DEVICE_TYPE = "deviceType"
    /**
     * The accessors are renamed so they do not clash with the abstract `getViewBinder()`; the
     * property is assigned in `onCreate` from that method, before any other use.
     */
    @get:JvmName("viewBinderField") @set:JvmName("viewBinderField") // beside getViewBinder()
    lateinit var viewBinder: CaptureViewBinder
    /**
     * Created on first access from the application context, then the same instance serves every
     * lifecycle pass; the JVM name avoids a clash with `getMCameraManager()`.
     */
    @get:JvmName("mCameraManagerField") // beside getMCameraManager()
    private val mCameraManager by lazy {
        CameraManager(IPCamApplication.getApplication().applicationContext)
    }
    /**
     * Non-null only while a decode loop exists; it is created in the delayed block of
     * `initCameraAfterCheckPermission` and set back to null in `onPause` and `onResume`.
     */
    var handler: CaptureActivityHandler? = null
    var inactivityTimer: InactivityTimer? = null
    var beepManager: BeepManager? = null


    /**
     * True while the preview surface exists; `onResume` uses it to choose between calling
     * `initCamera` at once and waiting for `surfaceCreated`.
     */
    private var hasSurface: Boolean = false
    /**
     * Passed to `CaptureActivityHandler`; this class only ever sets it and `characterSet` to null,
     * in `onResume`.
     */
    private var decodeFormats: Collection<BarcodeFormat>? = null
    private var characterSet: String? = null
    /**
     * When true, the next `finish()` skips the exit dialog once and clears the flag.
     */
    protected var hasChildFrag: Boolean = false

    fun getMCameraManager(): com.arcsoft.closeli.adddevice.QRCodeScanner.camera.CameraManager {
        return mCameraManager
    }

    /**
     * `surfaceCreated` starts the camera only on the first creation after a destroy, because the
     * `hasSurface` guard stops a repeat. `surfaceDestroyed` clears the flag so the next creation
     * starts the camera again.
     */
    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger2.d(TAG,"BaseCaptureActivity#surfaceCreated- $hasSurface" )
            if (!hasSurface) {
                hasSurface = true
                initCamera(holder)
            }
        }
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger2.d(TAG,"BaseCaptureActivity#surfaceDestroyed" )
            hasSurface = false
        }
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger2.d(TAG,"BaseCaptureActivity#surfaceChanged" )
        }
    }

    /**
     * When this returns true, tapping the not-found view submits an empty string as the scanned
     * code.
     */
    abstract fun notFindClickable(): Boolean

    abstract fun getViewBinder(): CaptureViewBinder

    abstract fun isHeadTrans(): Boolean

    abstract fun getTitileRes(): Int

    abstract fun getScanHintRes(): Int

    abstract fun getViewFinderBorderColor(): Int

    abstract fun getViewFinderCornerColor(): Int

    /**
     * Bridge object handed to `CaptureActivityHandler`; it exposes the current handler, the camera
     * manager and viewfinder redraws. A null result restarts preview and decoding. A real result
     * notifies the inactivity timer, beeps, and forwards its text, with null text becoming "".
     */
    internal val capture = object : CaptureCallback {
        override fun getHandler(): Handler? = this@BaseCaptureActivity.handler

        override fun getCameraManager(): CameraManager = getMCameraManager()

        override fun drawViewfinder() = viewBinder.viewfinderView.drawViewfinder()

        override fun handleDecode(rawResult: Result?) {
            Logger2.d(TAG,"BaseCaptureActivity#handleDecode- rawResult:$rawResult" )
            rawResult ?: run {
                this@BaseCaptureActivity.handler?.restartPreviewAndDecode()
                return
            }

            inactivityTimer?.onActivity()
            beepManager?.playBeepSoundAndVibrate()
            jumpToResultPage(rawResult.text ?: "")
        }

    }

    /**
     * Both the OK button and cancelling the dialog finish the activity through `FinishListener`.
     */
    private fun displayFrameworkBugMessageAndExit() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(R.string.common_btn_ok, FinishListener(this))
        builder.setOnCancelListener(FinishListener(this))
        builder.show()
    }

    /**
     * A null holder throws. An already open driver returns early, so repeated surface or resume
     * events never reopen it. When permission is denied, setup still continues with the flag set,
     * so the layout appears without a camera.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided");
        }
        if (getMCameraManager().isOpen()) {
            return;
        }
        Permissions.CameraPermissionForScanQRCode.run {
            RequestPermissionDialog.checkAndRequest(
                this@BaseCaptureActivity,
                title(),
                hint(),
                *permission
            ) { isGranted, _ ->
                if (isGranted) {
                    Logger2.d(TAG,"CaptureActivity2#initCamera-check permission onGranted")
                    initCameraAfterCheckPermission(surfaceHolder)
                } else {
                    Logger2.d(TAG,"CaptureActivity2#initCamera-check permission onDenied")
                    Toast.makeText(
                        this@BaseCaptureActivity,
                        getString(R.string.doorbell_call_rejected),
                        Toast.LENGTH_SHORT
                    ).show()
                    initCameraAfterCheckPermission(surfaceHolder, true)
                }
            }
        }
    }

    /**
     * Example of a denial: the driver is not opened, no handler is made after 200 ms, and the
     * layout uses `framingRectWithoutCamera` with the flashlight disabled. The catch blocks cover
     * only `openDriver`, because the posted block runs later, outside this try.
     */
    private fun initCameraAfterCheckPermission(surfaceHolder: SurfaceHolder, checkPermissionNotPass: Boolean = false) {
        Logger2.d(TAG,"CaptureActivity2#initCameraAfterCheckPermission- surfaceHolder=$surfaceHolder，${Thread.currentThread()}")
        try {
            if (!checkPermissionNotPass) {
                getMCameraManager().openDriver(surfaceHolder)
            }
            // Handler creation and view layout wait 200 ms. A handler is made only when permission
            // passed, the driver is still open and none exists yet.
            viewBinder.rootView.postDelayed({
                // `isOpen()` is checked again because `onPause` may close the driver within the
                // 200 ms. The null check stops a second handler from being created if this path
                // ran twice.
                if (handler == null && !checkPermissionNotPass && getMCameraManager().isOpen()) {
                    handler = CaptureActivityHandler(this, capture, decodeFormats, null, characterSet, getMCameraManager())
                }
                initViewWithViewFinderRect(checkPermissionNotPass)
            }, 200)
        } catch (ioe: IOException) {
            Logger2.w(TAG,"CaptureActivity2#initCameraAfterCheckPermission- ", ioe)
            displayFrameworkBugMessageAndExit()
            return
        } catch (e: RuntimeException) {
            Logger2.w(TAG,"CaptureActivity2#initCameraAfterCheckPermission- ", e)
            displayFrameworkBugMessageAndExit()
        }
    }

    /**
     * Click listeners are wired once here. In the transparent header variant, the header
     * background is cleared and a white title and a different back icon are used.
     */
    private fun initView() {
        viewBinder.run {
            leftAction.onClick{
                finish()
            }
            if (isHeadTrans()) {
                headLayout.setBackgroundColor(Color.TRANSPARENT)
                leftAction.setImageResource(R.mipmap.icn_back_scan_qr_code)
                titleView.setTextColor(Color.WHITE)
            }

            titleView.text = getText(getTitileRes())
            viewfinderView.topText = getScanHintRes()
            viewfinderView.viewfinderBorderColor = getViewFinderBorderColor()
            viewfinderView.viewfinderCornerColor = getViewFinderCornerColor()
            viewfinderView.needDrawStatusText = false
            notFindCodeView?.apply {
                if (notFindClickable()) {
                    onClick {
                        jumpToResultPage("")
                    }
                }
            }
            flashLight?.onClick(100) {
                // The new state is the inverse of the camera's current flashlight state; the
                // button's selected state mirrors it.
                val flashlightStatus = !getMCameraManager().isFlashlightOn
                flashLight?.isSelected = flashlightStatus
                getMCameraManager().setFlashlightStatus(flashlightStatus)
            }
            photoAlbum?.onClick {
                selectPictureFromAlbum()
            }
        }
    }

    /**
     * Does nothing when the rectangle is null. With guidelines present, the top guideline is
     * placed at `rect.top` and the bottom one at `rect.bottom`. Without them, the not-found view
     * is placed below `rect.bottom` by 33 dp converted through `SystemUtils.dp2px`. For example,
     * with `rect.bottom` = 800 and a converted value of 99, `topMargin` becomes 899.
     */
    private fun initViewWithViewFinderRect(checkPermissionNotPass: Boolean = false) {
        val rect = if (checkPermissionNotPass) getMCameraManager().framingRectWithoutCamera else getMCameraManager().framingRect
        Logger2.d(TAG,"BaseCaptureActivity#initViewWithViewFinderRect- rect=$rect" )
        if (rect != null) {
            if (viewBinder.guidelineTop != null) {
                viewBinder.run {
                    guidelineTop?.run{
                        setGuidelineBegin(rect.top)
                    }
                    guidelineBottom?.run {
                        setGuidelineBegin(rect.bottom)
                    }
                    notFindCodeView?.visibility = View.VISIBLE
                    flashLight?.visibility = View.VISIBLE
                    blueToothView?.visibility = View.VISIBLE
                    flashLight?.isEnabled = !checkPermissionNotPass
                    photoAlbum?.visibility = View.VISIBLE
                }
            } else {
                // In this branch, the controls are shown only if the not-found view exists and has
                // margin layout params.
                viewBinder.notFindCodeView?.let {
                    if (it.layoutParams != null) {
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginLayoutParams ->
                            marginLayoutParams.topMargin = rect.bottom + SystemUtils.dp2px(this, 33F)
                            viewBinder.notFindCodeView?.layoutParams = marginLayoutParams
                            viewBinder.notFindCodeView?.visibility = View.VISIBLE
                            viewBinder.flashLight?.visibility = View.VISIBLE
                            viewBinder.blueToothView?.visibility = View.VISIBLE
                            viewBinder.flashLight?.isEnabled = !checkPermissionNotPass
                            viewBinder.photoAlbum?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * The text is stored in the activity's own intent under "codedContent" and then checked by
     * `SystemUtils.checkNoorioMac`. Its first callback restarts scanning when the dialog is acted
     * on. In the second callback, false returns `RESULT_OK` with the intent, and true restarts
     * decoding.
     */
    fun jumpToResultPage(codedContent: String) {
        intent.putExtra("codedContent", codedContent)
        SystemUtils.checkNoorioMac(this, codedContent, { dialog ->
                handler?.restartPreviewAndDecode()   //继续扫描二维码图形
            }) { isJumpToNoNoBindActivity ->
            if (!isJumpToNoNoBindActivity) {
                setResult(Activity.RESULT_OK, intent)
                // `super.finish()` bypasses the overridden `finish`, so no exit confirmation is
                // shown after a successful result.
                super.finish()
                return@checkNoorioMac
            }
            handler?.restartPreviewAndDecode()
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed. A null URI means the picker closed without a choice.
     */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) {
            Logger2.d(TAG,"CaptureActivity2#selectPictureFromAlbum- $it" )
            scanPicture(it)
        } else {
            // showed picker, not select
            ToastUtils.showShort(R.string.common_setting_failed)
        }
    }

    /**
     * Decoding runs on the IO dispatcher. A found code is passed to `capture.handleDecode` on the
     * main thread, so album results take the same path as camera results. Any throwable is logged
     * and reported, and is not rethrown.
     */
    private fun scanPicture(uri: Uri) {
        lifecycleScope.launch(GlobalDispatchers.IO) {
            try {
                val inputStream = contentResolver.openInputStream(uri)
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                Logger2.d(TAG,"CaptureActivity2#scanPicture- bitmap size=${bitmap.width * bitmap.height}" )

                val result = QRCodeDecoder.syncDecodeQRCode(bitmap)

                if (result != null) {
                    withContext(Dispatchers.Main) {
                        capture.handleDecode(result)
                    }
                } else {
                    // No code detected
                    ToastUtils.showShort(R.string.common_setting_failed)
                }
            } catch (e: Throwable) {
                Logger2.e(TAG,"BaseCaptureActivity#scanPicture", e)
                CrashReport.postCatchedException(e)
            }
        }
    }

    private fun selectPictureFromAlbum() {
        pickLauncher.launch("image/*")
    }

    /**
     * Wraps the base context through `LanguageManager` so the activity uses its language setting.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContext(newBase))
    }

    protected open fun checkNoorioMac() : Boolean = false

    /**
     * The checks run in order: the child-fragment flag first, then `needExitDialog`, and only then
     * the confirmation dialog. Only the dialog's OK button finishes the activity.
     */
    override fun finish() {
        if (hasChildFrag) {
            hasChildFrag = false
            super.finish()
            return
        }
        if (!needExitDialog) {
            super.finish()
            return
        }
        UIApiUtils.createAlertBuilder(this).setMessage(R.string.add_camera_exit_warning)
            .setPositiveButton(R.string.common_btn_ok) { dialog, _ ->
                super.finish()
                dialog.dismiss()
            }.setNegativeButton(R.string.motion_region_cancel) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * 不显示确认对话框直接退出
     */
    fun finishDirect() {
        super.finish()
    }

    /**
     * `viewBinder` must be assigned before `initView`, which reads it; `hasSurface` starts false
     * so the first `onResume` waits for the surface callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinder = getViewBinder()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)
        initView()
    }

    /**
     * The launcher is unregistered and the timer shut down before the superclass is destroyed.
     */
    override fun onDestroy() {
        pickLauncher.unregister()
        inactivityTimer!!.shutdown()
        super.onDestroy()
    }

    /**
     * The handler is stopped synchronously before the driver is closed. The flashlight is switched
     * off and its button reset. The surface callback stays installed if the surface still exists.
     */
    override fun onPause() {
        Logger2.d(TAG,"BaseCaptureActivity#onPause" )
        if (handler != null) {
            handler?.quitSynchronously();
            handler = null;
        }
        inactivityTimer!!.onPause()
        beepManager!!.close()
        viewBinder.flashLight?.isSelected = false
        getMCameraManager().setFlashlightStatus(false)
        getMCameraManager().closeDriver()
        if (!hasSurface) {
            viewBinder.previewView.holder.removeCallback(surfaceHolderCallback)
        }
        super.onPause()
    }

    /**
     * A tap on the viewfinder returns `RESULT_FIRST_USER` with the intent and calls
     * `super.finish()`, skipping the exit dialog.
     */
    override fun onResume() {
        Logger2.d(TAG,"BaseCaptureActivity#onResume" )
        super.onResume()
        if ("DrivingRecorder".equals(intent?.getStringExtra(INTENT_KEY_DEVICE_TYPE) ?: "", true)) {
            viewBinder.viewfinderView.topImage = R.drawable.add_pic_scan_driving_recorder
        } else if (this is ScanShareCodeActivity) {
            viewBinder.viewfinderView.topImage = -1
        }
        viewBinder.viewfinderView.cameraManager = getMCameraManager()
        viewBinder.viewfinderView.setOnClickListener {
            inactivityTimer!!.onActivity()
            beepManager!!.playBeepSoundAndVibrate()
            setResult(Activity.RESULT_FIRST_USER, intent)
            super.finish()
        }

        // Cleared so that the delayed block in `initCameraAfterCheckPermission` builds a fresh
        // handler.
        handler = null;

        val surfaceHolder = viewBinder.previewView.holder
        Logger2.d(TAG,"BaseCaptureActivity#onResume- hasSurface: $hasSurface, surfaceHolder isCreating: ${surfaceHolder.isCreating}" )
        if (hasSurface) {
            // The activity was paused but not stopped,, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(surfaceHolderCallback);
        }

        beepManager!!.updatePrefs()
        inactivityTimer!!.onResume()

        // These resets come after `initCamera`, but the handler is created 200 ms later, so it
        // receives the null values.
        decodeFormats = null;
        characterSet = null;
    }

    override fun onStop() {
        Logger2.d(TAG,"BaseCaptureActivity#onStop" )
        super.onStop()
    }

    /**
     * Defaults to true, so `finish()` asks for confirmation unless a subclass turns this off
     * through `setNeedExitDialog`.
     */
    private var needExitDialog = true

    protected fun getNeedExitDialog(): Boolean {
        return needExitDialog
    }

    protected fun setNeedExitDialog(needExitDialog: Boolean) {
        this.needExitDialog = needExitDialog
    }
}
