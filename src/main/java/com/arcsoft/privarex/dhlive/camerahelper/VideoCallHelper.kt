/*
 * Runs the local side of a two-way video call. Frames from the front or back camera are captured
 * with Camera2 into an ImageReader, encoded to H.264 with MediaCodec, transcoded through
 * PrivarexPlayerUtil and sent over the device session's videoChatStream. Audio from the player
 * controller's duplex talk travels through the same queue. init must run first: it builds the
 * CLXDeviceSession and keeps the TextureViewListener. openCamera then proceeds through the device
 * callback, createCameraPreviewSession and the session callback. stopMedia and unInit tear this
 * down, and the companion get() hands out one shared instance.
 */
package com.arcsoft.privarex.dhlive.camerahelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.TextureView
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.fullrelayjni.TCPBufferMedia
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.cmmf.MediaPlayer.PrivarexPlayerUtil
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import app.camera.CameraChannel
import app.devicemodel.getVideoSize
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import java.io.IOException
import java.nio.Buffer
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds the camera, capture session, background thread and encoder listener as mutable state.
 * openCamera, start, switchCamera and stopMedia are synchronized on the instance, while the
 * Camera2 callbacks write mCameraDevice and mCaptureSession from the background thread.
 */
class VideoCallHelper {
    // 摄像头Id
    private var mCurrentCameraId: String? = null
    /**
     * First front-facing id found by openCamera. It is compared with mCurrentCameraId to choose
     * mirroring and the direction switchCamera flips.
     */
    private var mFontCameraId: String? = null
    /**
     * First back-facing id found by openCamera; it stays null on a device without a back lens.
     */
    private var mBackCameraId: String? = null

    // Handler代理
    private var mBackgroundHandler: Handler? = null

    // 处理 CameraManager 各种状态回调的 HandlerThread
    private var mBackgroundThread: HandlerThread? = null

    // CameraDevice 代表系统摄像头，mCameraDevice 是它的代理。必须在 CameraDevice.StateCallback 里获取
    // 确保操作这一变量时的线程安全！
    private var mCameraDevice: CameraDevice? = null

    // 定义Size对象，用于设置摄像头预览界面大小
    private var mPreviewSize = Size(200, 300)

    /**
     * Shared by every OnImageAvailableListenerImpl this instance creates. Its transcoder is set up
     * from the encoder's config packet in the send loop and torn down in unInit.
     */
    private val playerUtils = PrivarexPlayerUtil()

    // 获取最佳的预览尺寸：在不小于摄像头视频尺寸的候选中，选宽高比最接近预览界面的
    private fun getBestSupportedSize(sizeList: List<Size>): Size {
        // Kept before sorting so that, when no output size reaches the camera's video size, the
        // camera's own first listed size is returned unchanged.
        val firstSize = sizeList[0]
        // 排序
        val sizes = sizeList.toTypedArray()
        // The comparator returns 1 (lhs after rhs) for a smaller width, or for an equal width with
        // a height that is not larger, so the array ends up largest first. Example: [640x480,
        // 1920x1080, 1280x720] becomes [1920x1080, 1280x720, 640x480], and last() is the smallest.
        Arrays.sort(sizes) { lhs, rhs ->
            if (lhs.width <= rhs.width) {
                if (lhs.width != rhs.width) {
                    return@sort 1
                }
                if (lhs.height <= rhs.height) {
                    return@sort 1
                }
            }
            -1
        }
        // A mutable copy so that too-small entries can be removed in place. Its last element, the
        // smallest size, is the result when mCameraInfo is null.
        val cameraSize: MutableList<Size> = sizes.toMutableList()
        // 取最小尺寸
        var maxPreviewSize = cameraSize.last()

        // 获取摄像头支持的最佳尺寸
        val point = mCameraInfo?.let {
            // Holds the video size reported for mCameraInfo, used as the minimum width and height;
            // it is null before init or after unInit.
            Point(
                (it.getVideoSize().width.toInt()),
                (it.getVideoSize().height.toInt())
            )
        }
        if (point != null) {
            // Walks backwards so that removeAt never shifts an index still to be visited. Example:
            // with a video size of 1280x720, 640x480 is dropped and 1920x1080 and 1280x720 remain.
            var size = cameraSize.size - 1
            while (size >= 0) {
                if (cameraSize[size].width < point.x || cameraSize[size].height < point.y) {
                    cameraSize.removeAt(size)
                }
                --size
            }
            // 如果没有达到最近屏幕的尺寸
            if (cameraSize.isEmpty()) {
                return firstSize
            }
            // Starts the ratio search from the smallest size that still meets the video size.
            maxPreviewSize = cameraSize.last()
            // 找到一个和预览界面高宽比例最接近的尺寸
            val targetRatio = previewViewSize?.let { it.x.toFloat() / it.y }
                    ?: (maxPreviewSize.width.toFloat() / maxPreviewSize.height)
            // Folds the ratio to at most 1 so it can be compared with height/width of the
            // landscape output sizes. Example: a 1080x1920 view gives 0.5625, which matches
            // 720/1280 exactly.
            val realTargetRatio = if (targetRatio > 1) {
                1 / targetRatio
            } else {
                targetRatio
            }
            // The distance of the current pick is recomputed on each step, and the test is strict.
            // A size replaces the pick only when it is closer, so an equally close size never
            // displaces the earlier choice.
            cameraSize.forEach { item ->
                val minItem = Math.abs((item.height.toFloat()) / item.width - realTargetRatio)
                val minOrigin = Math.abs((maxPreviewSize.height.toFloat()) / maxPreviewSize.width - realTargetRatio)
                if (minItem < minOrigin) {
                    maxPreviewSize = item
                }
            }
        }
        return maxPreviewSize
    }

    // mPreviewRequestBuilder用于生产拍摄请求的Builder
    private var mPreviewRequestBuilder: CaptureRequest.Builder? = null

    // ImageReader 用于获取摄像头的图像数据
    private var mImageReader: ImageReader? = null

    /**
     * Runs on mBackgroundHandler's thread because openCamera passes that handler. On disconnect or
     * error, the device is closed and cleared, so stopMedia and createCameraPreviewSession find no
     * device.
     */
    private val mDeviceStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            mCameraDevice = cameraDevice
            // createCameraPreviewSession reads mCameraDevice, so the assignment must come first.
            createCameraPreviewSession()
        }

        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
            mCameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            mCameraDevice = null
        }
    }

    /**
     * 具体对焦操作、闪关灯、和相机配置都有此状态回调
     */
    private val mCaptureStateCallback: CameraCaptureSession.StateCallback = object : CameraCaptureSession.StateCallback() {
        // Called on the background thread, since the session was created with mBackgroundHandler.
        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            Logger2.debug(TAG, "onConfigured")
            // The device may have been closed by stopMedia while the session was configuring; in
            // that case the session is not kept.
            if (null == mCameraDevice) {
                return
            }
            mCaptureSession = cameraCaptureSession

            // Handler() binds to the calling thread's looper, which here is the camera background
            // thread. The repeating request, which builds the request from mPreviewRequestBuilder,
            // starts 500 ms later. The catches cover a session or device that was closed within
            // that delay.
            Handler().postDelayed({
                try {
                    // 此方法是不断的传递CaptureRequest给CameraDevice
                    // 请求来源于创建的模板
                    // 接收的事件接口回调
                    // 执行这个请求的handler
                    mCaptureSession?.setRepeatingRequest(mPreviewRequestBuilder!!.build(), object : CameraCaptureSession.CaptureCallback() {}, mBackgroundHandler)
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }, 500)
        }

        // Only logged: no repeating request is issued, so no frames reach the image listener.
        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
            Logger2.debug(TAG, "onConfigureFailed")
        }
    }

    /**
     * Set in onConfigured; stopped, closed and cleared by stopMedia.
     */
    private var mCaptureSession: CameraCaptureSession? = null

    /**
     * Read by the inner listener to start and stop duplex audio talk.
     */
    private var mPlayerController: CLXPlayerController? = null

    /**
     * Set by init and cleared by unInit. It supplies the minimum size in getBestSupportedSize and
     * the audio header in the ping and the send loop.
     */
    internal var mCameraInfo: CameraInfo? = null
        private set

    private var mDeviceSession: CLXDeviceSession? = null
    /**
     * The getter reads through mDeviceSession each time, so it is null until init has run.
     */
    var videoChatStream: CameraChannel? = null
        get() = mDeviceSession?.videoChatStream
        private set

    private var listener: TextureViewListener? = null
    /**
     * The last value given to startSendFrameData. It is replayed to every newly created
     * imageListener, and to the existing one on each openCamera.
     */
    private var startSend: Boolean = false
    /**
     * When null, getBestSupportedSize takes the target ratio from its current candidate size
     * instead of from the view.
     */
    private var previewViewSize: Point? = null

    /**
     * Only the first AE target range the camera lists is kept; the preview request uses it when it
     * is present.
     */
    private var fpsRanges: Range<Int>? = null

    /**
     * Set last in init and checked by unInit, so a second unInit does nothing.
     */
    var isInited = false
        private set

    /**
     * 当camera没第一次授权时会弹窗提示。当用户拒绝后再打开也不会再弹窗
     * 此处设置一个标记。当第一次用户拒绝后设置此值，此次app运行期间不会再被影响了再弹窗
     */
    var isCameraPermissionDeny = false
        private set
    /**
     * Incremented each time an inner listener is built, which gives each send thread a distinct
     * name.
     */
    private var sendDataThreadIndex = 0
    /**
     * Keeps the running ping coroutine so that startPing does not start a second one and stopPing
     * can cancel it.
     */
    private var pingJob: Job? = null
    /**
     * Creates the device session and registers a media stream on its videoChatStream with a
     * TCPBufferMedia at 25 fps. The flag from getTCPBufferAudioFormatFlag is OR-ed with the same
     * media code the send loop later uses for video frames. The session is stored only after
     * sendMedia returns.
     */
    fun init(cameraInfo: CameraInfo, playerController: CLXPlayerController, textureViewListener: TextureViewListener) {
        Logger2.debug(TAG, "init")
        this.mCameraInfo = cameraInfo
        this.mPlayerController = playerController
        val mDeviceSession = CLXDeviceSession(cameraInfo)
        val streamCode = getTCPBufferAudioFormatFlag(cameraInfo)
        val stream = mDeviceSession.videoChatStream
        val media = TCPBufferMedia()
        media.frameRate = 25
        val ret = stream.sendMedia(media, streamCode.or((Integer.MIN_VALUE + 1).toLong()))
        Logger2.debug(TAG, "videoCallCreateMediaStream, ret: $ret")
        this.mDeviceSession = mDeviceSession
        this.listener = textureViewListener
        isInited = true
    }

    /**
     * 打开摄像头
     */
    @SuppressLint("MissingPermission")
    @Synchronized
    fun openCamera() {
        Logger2.debug(TAG, "VideoCallHelper#openCamera")
        // Closes any running session, device, reader and background thread first, so a reopen (for
        // example from switchCamera) starts from nothing. startBackgroundThread then creates a new
        // thread because stopMedia cleared the old one.
        stopMedia()
        startBackgroundThread()

        /** 大概使用过程描述 **/
        //1、 call CameraManager.getCameraIdList to get the list of currently connected camera devices
        //2、 call CameraManager.openCamera(cameraId,cameraStateCallback) to open up a connection to a particular camera device(CameraDevice).
        //3、 Wait for the onOpened() callback of your cameraStateCallback.At this point, you have an instance of CameraDevice.
        //4、 Create the CameraCaptureSession by calling CameraDevice.createCaptureSession(). This method takes a list of all possible surfaces that you may use for a request.
        //In this sample, the surfaces are the TextureView and the ImageReader. The method takes another parameter, which is a capture session state callback.
        //5、 Wait for the onConfigured() callback function of the CameraCaptureSession.StateCallback.
        //6、 Call the CameraCaptureSession.setRepeatingRequest() to start a continuous preview.

        val textureView = listener?.textureView ?: return
        val manager = (textureView.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        // Camera ids are resolved once and cached. The lookup repeats only while one of the three
        // is null, for example on a device with no back camera.
        if (mCurrentCameraId == null || mBackCameraId == null || mFontCameraId == null) {
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)!!
                if (mBackCameraId == null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mBackCameraId = cameraId
                }
                if (mFontCameraId == null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    mFontCameraId = cameraId
                }
            }
        }
        // The front camera is the default when no camera has been chosen yet.
        if (mCurrentCameraId == null) {
            mCurrentCameraId = mFontCameraId
        }
        // If no front camera was found and none is selected, the method returns without opening
        // anything.
        val cameraId = mCurrentCameraId ?: return

        try {
            val parameters = manager.getCameraCharacteristics(cameraId)
            val effectiveCharacteristics = parameters
            val map = effectiveCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            // Only the first target FPS range the camera reports is used.
            fpsRanges = effectiveCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)?.get(0)
            // 获取摄像头支持的输出尺寸
            val listSize = map!!.getOutputSizes(SurfaceTexture::class.java)
            // 获取预览的最佳尺寸
            mPreviewSize = getBestSupportedSize(listSize.toMutableList())

            // 创建ImageReader对象，用于获取摄像头图像数据
            val reader = ImageReader.newInstance(mPreviewSize.width, mPreviewSize.height, ImageFormat.YUV_420_888, 2)
            // The listener is created once and then reused across reopenings. It captures
            // mPreviewSize at creation, so a later open that picks a different size still encodes
            // with the old previewSize. The listener lambda reads this helper's listener field on
            // every call.
            mCameraInfo?.apply {
                if (imageListener == null) {
                    imageListener = OnImageAvailableListenerImpl(mPreviewSize, this, playerUtils, mDeviceSession) { this@VideoCallHelper.listener }
                }
            }
            // Replays the send flag and the mirroring choice for the camera now selected.
            imageListener?.startSendFrameData(startSend)
            imageListener?.setFontCamera(mCurrentCameraId == mFontCameraId)

            // 监听ImageReader的事件，当有图像流数据可用时回调OnImageAvailableListener的onImageAvailable方法
            reader.setOnImageAvailableListener(imageListener, mBackgroundHandler)
            // Stored for createCameraPreviewSession. If anything above throws, mImageReader stays
            // null (stopMedia cleared it) and no capture session is created.
            mImageReader = reader
        } catch (e: Throwable) {
            Logger2.error(TAG, "VideoCallHelper#openCamera- error", e)
        }
        // The camera is opened only from the grant callback of the permission dialog.
        try {
            val permission = Permissions.CameraPermissionForVideoTalk
            Logger2.debug(TAG, "VideoCallHelper#openCamera- CameraPermissionForVideoTalk: isCameraPermissionDeny=$isCameraPermissionDeny, isRequesting=${permission.isRequesting}")
            // After one denial in this run, no dialog is shown and the listener is told directly,
            // until unInit clears the flag.
            if (isCameraPermissionDeny) {
                listener?.onCameraPermissionDeny()
            } else if (!permission.isRequesting) {
                // Skipped while a request is already in flight, so overlapping openCamera calls do
                // not stack dialogs. The requestStateChange callback keeps isRequesting in step.
                RequestPermissionDialog.checkAndRequest(textureView.context, title = permission.title(), hint = permission.hint(), *permission.permission, requestStateChange = {
                    Logger2.debug(TAG, "VideoCallHelper#CameraPermissionForVideoTalk- requesting=$it")
                    permission.isRequesting = it
                }) { granted, _ ->
                    if (granted) {
                        // 第一步，打开摄像头
                        manager.openCamera(cameraId, mDeviceStateCallback, mBackgroundHandler)
                    } else {
                        // Remembered so that later openCamera calls report the denial without
                        // asking again.
                        isCameraPermissionDeny = true
                        listener?.onCameraPermissionDeny()
                    }
                }
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "VideoCallHelper#openCamera- error", e)
        }
    }

    /**
     * 创建相机预览会话
     */
    private fun createCameraPreviewSession() {
        // Called from onOpened on the background thread. It returns silently when the TextureView
        // has no SurfaceTexture yet.
        val texture = listener?.textureView?.surfaceTexture ?: return
        // Matches the preview buffer to the ImageReader size, so both targets of the request share
        // one resolution.
        texture.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height)
        val surface = Surface(texture)
        try {
            val cameraDevice = mCameraDevice ?: return

            // 第四步，创建预览请求，设置绑定的界面，相当于创建了一个事件，预览事件
            // 通过上面的 ImageReader 获取图像数据
            val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            //通过AutoFocus调整焦距
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            fpsRanges?.apply {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, this)
            }

            // 将CaptureRequest的构建器与Surface对象绑定在一起
            builder.addTarget(surface)
            // The reader surface is added as a second target, so every preview frame also reaches
            // imageListener.
            mImageReader?.surface?.let {
                builder.addTarget(it)
            }

            // Kept for onConfigured, which builds the repeating request from it.
            mPreviewRequestBuilder = builder

            //第五步，管理多个拍摄请求之间的状态，拍摄图像并获取图像结果。
            //参数1：最核心的是这个List<Surface>,因为CameraDevice的create都是统一的，意味着能力也是统一的。那么具体针对的操作对象是什么，反映在这个参数中。
            //参数2：这个参数CameraCaptureSession.StateCallback ，是获取CameraCaptureSession的状态，例如完成配置、配置错误和正在配置，一旦成功就能获取到CameraCaptureSession。
            mImageReader?.surface?.also {
                // The session lists both surfaces the builder targets. Without a reader, no
                // session is created at all.
                cameraDevice.createCaptureSession(listOf(surface, it), mCaptureStateCallback, mBackgroundHandler)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Created lazily by openCamera or startAudioTalk. It survives stopMedia and is released and
     * cleared only by unInit.
     */
    private var imageListener: OnImageAvailableListenerImpl? = null

    /**
     * 开启处理相机回调的后台线程
     */
    private fun startBackgroundThread() {
        // Does nothing while a thread exists; stopMedia is what clears it.
        if (mBackgroundThread != null) {
            return
        }
        val thread = HandlerThread("CameraBackground")
        mBackgroundThread = thread
        thread.start()
        mBackgroundHandler = Handler(thread.looper)
    }

    /**
     * 开启摄像头
     */
    @Synchronized
    fun start() {
        // Acts only when the listener can supply a TextureView; otherwise the call is ignored.
        if (listener?.textureView != null) {
            startBackgroundThread()
            openCamera()
        }
    }

    /**
     * Builds the listener the same way openCamera does, so audio talk works even when the camera
     * was never opened. It does nothing before init, because mCameraInfo is null then.
     */
    fun startAudioTalk(context: Context) {
        mCameraInfo?.apply {
            if (imageListener == null) {
                imageListener = OnImageAvailableListenerImpl(mPreviewSize, this, playerUtils, mDeviceSession) { this@VideoCallHelper.listener }
            }
        }
        imageListener?.startSendFrameData(startSend)
        imageListener?.startAudioTalk(context)
    }

    /**
     * The flag is stored so that listeners created later start with the same value.
     */
    fun startSendFrameData(startSend: Boolean) {
        this.startSend = startSend
        imageListener?.apply {
            startSendFrameData(startSend)
        }
    }

    fun stopAudioTalk() {
        imageListener?.apply {
            stopAudioTalk()
        }
    }

    /**
     * Returns early while a ping is running. Because supervisorScope waits for its children, the
     * caller stays suspended until stopPing cancels the job.
     */
    suspend fun startPing() {
        if (pingJob?.isActive == true) return
        supervisorScope {
            pingJob = launch(GlobalDispatchers.IO) {
                if (!isActive) return@launch
                // The first ping goes out 4 s after the start and then every 4 s.
                delay(4000L)
                while (true) {
                    videoChatStream?.apply {
                        val start = System.currentTimeMillis()
                        Logger2.debug(TAG, "videoCallSendMediaStream start")
                        // Sends an empty payload under the camera's audio header. The constant is
                        // used when mCameraInfo is null.
                        val audioHeader = mCameraInfo?.let { getTCPBufferAudioFormatFlag(it) }
                                ?: 0x40020000L
                        // 此处的int为header
                        val sendAudioRet = sendRawData(0, audioHeader, byteArrayOf())
                        val end = System.currentTimeMillis()
                        Logger2.debug(TAG, "videoCallSendMediaStream end, AUDIO: $sendAudioRet, time: ${end - start}")
                    }
                    if (!isActive) return@launch
                    delay(4000L)
                }
            }
        }
    }

    /**
     * delay is cancellable, so the ping loop ends at its next wait.
     */
    fun stopPing() {
        pingJob?.cancel()
    }

    @Synchronized
    fun switchCamera() {
        // Flips front to back and anything else to front. With no back camera, mCurrentCameraId
        // becomes null, and openCamera then falls back to the front camera again.
        mCurrentCameraId = if (mCurrentCameraId?.let { it == mFontCameraId } == true) {
            mBackCameraId
        } else {
            mFontCameraId
        }
        openCamera()
    }

    /**
     * 停止摄像头
     */
    @Synchronized
    fun stopMedia() {
        // Teardown order: stop the repeating request, close the session, then close the device.
        // The reader, handler and thread follow, and the encoder comes last.
        try {
            mCaptureSession?.stopRepeating()// 1
            mCaptureSession?.close()    // 2
            mCaptureSession = null  // 3

            mCameraDevice?.close()// 1
            mCameraDevice = null    // 2
        } catch (e: IllegalStateException) {
            // An IllegalStateException from a closed session is swallowed, so the rest of the
            // teardown still runs.
            Logger2.debug(TAG, "mCameraDevice close error: ${e.message}")
        }

        // The reader is closed after the device, once the camera no longer writes into it.
        mImageReader?.close() // 1
        mImageReader = null // 2

        mBackgroundHandler?.removeCallbacksAndMessages(null)        // 1
        mBackgroundHandler = null     // 2

        // quitSafely lets the message already being handled finish before the looper stops.
        mBackgroundThread?.quitSafely()   // 1
        mBackgroundThread = null // 2

        // Releases the encoder and resets the first-frame and transcoder flags. The next frame
        // creates a new encoder and signals onImageAvailable again.
        imageListener?.stopMedia()
    }

    /**
     * Uninitializes the chat stream obtained through mDeviceSession.
     */
    fun releaseVideoTalk() {
        Logger2.debug(TAG, "releaseVideoTalk start videoChatStream is $videoChatStream")
        videoChatStream?.uninit()
        videoChatStream?.getVolume()
        videoChatStream = null
        Logger2.debug(TAG, "releaseVideoTalk end videoChatStream is $videoChatStream")
    }

    /**
     * Guarded by isInited, so teardown runs once per init.
     */
    fun unInit() {
        if (!isInited) return
        isInited = false
        Logger2.debug(TAG, "unInit")
        // Cleared so that the next call session asks for camera permission again.
        isCameraPermissionDeny = false
        // release stops the send loop, the encoder and audio talk before the listener is dropped.
        imageListener?.apply {
            release()
        }
        imageListener = null
        mCameraInfo = null
        listener = null
        videoChatStream?.uninit()
        videoChatStream?.getVolume()

        Logger2.debug(TAG, "transCodeFrame uninitTransCoder")
        // Drops the transcoder that the send loop set up from the encoder's config packet.
        playerUtils.uninitTransCoder()
    }

    /**
     * 数据类型
     */
    enum class DateType {
        /** 视频  */
        Media,
        /** 语音  */
        Audio
    }

    /**
     * textureView supplies both the preview surface and the Context for system services and
     * dialogs. onImageAvailable fires once per encoder session. onCameraPermissionDeny fires on
     * denial.
     */
    interface TextureViewListener {
        val textureView: TextureView?
        fun onImageAvailable()
        fun onCameraPermissionDeny()
    }

    /**
     * One queue item. isSps marks encoder config output, which sets up the transcoder instead of
     * being sent.
     */
    data class ScreenData(val data: ByteArray, val type: DateType, val isSps: Boolean = false)

    /**
     * Each camera frame passes through onImageAvailable and onPreview into the encoder. Encoded
     * packets and duplex audio go into one queue, which the send loop drains on mSendDataThread.
     * It is an inner class, so it reads the helper's mPlayerController, mCameraInfo and
     * sendDataThreadIndex.
     */
    private inner class OnImageAvailableListenerImpl(val previewSize: Size, val cameraInfo: CameraInfo, val playerUtil: PrivarexPlayerUtil,
                                                     val deviceSession: CLXDeviceSession?, val listenerGetter: () -> TextureViewListener?) : ImageReader.OnImageAvailableListener {

        /**
         * Held while the reused plane arrays are filled and handed to onPreview.
         */
        private val lock = ReentrantLock()
        /**
         * Chooses between a 270° rotation with mirroring (front) and a 90° rotation (back).
         */
        private var isFontCamera = true

        /**
         * Started from the init block, so each listener owns one send thread for its whole
         * lifetime.
         */
        private val mSendDataThread = HandlerThread("TransCodeFrame" + sendDataThreadIndex++)
        /**
         * Producers check size < 400 before put, so further frames or audio are dropped rather
         * than blocking the camera or audio callback.
         */
        private val mTransCodeFrameQueue = LinkedBlockingQueue<ScreenData>()
        // 发送待转码的数据
        private var mSendDataHandler: Handler? = null

        /**
         * Created lazily by onPreview, and set to null by stopMedia or by the delayed mHandler
         * message.
         */
        private var mediaCodec: MediaCodec? = null

        /**
         * The plane arrays are sized from the first image and reused for every later frame.
         */
        private var yPlane: ByteArray? = null
        private var uPlane: ByteArray? = null
        private var vPlane: ByteArray? = null
        /**
         * Conversion buffers: allocated once on the padded path, but replaced on every frame on
         * the YUV411 path.
         */
        private var nv21: ByteArray? = null
        private var nv21Rotated: ByteArray? = null

        /**
         * Set by release; the send loop checks it on each pass and exits.
         */
        private var cameraReleaseFlag = false
        /**
         * Reset by stopMedia so that the next encoder session signals onImageAvailable again.
         */
        private var firstImageAvaliable = false
        /**
         * True only after initTransCoder returned 0; until then transcoded frames are not sent.
         */
        private var isPlayerUtilsInited = false

        //声音
        private var mCaptureAudioThread: HandlerThread? = null
        private var mCaptureAudioHandler: Handler? = null

        /**
         * While false, the send loop still polls the queue, so the items it takes are discarded
         * rather than kept.
         */
        private var startSendData = false
        // 是否正在讲话
        var isRecording = false
            private set

        init {
            startBackgroundThread()
        }

        /**
         * Stops and releases the encoder whenever message 0 arrives. The next frame then rebuilds
         * it in onPreview.
         */
        private val mHandlerCallback: Handler.Callback = Handler.Callback {
            if (mediaCodec != null) {
                mediaCodec?.stop()
                mediaCodec?.release()
                mediaCodec = null
            }
            false
        }
        private val mHandler: Handler = WeakHandler(mHandlerCallback)

        // 视频硬编码
        private var mInputColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible

        /**
         * Looks for a codec whose name starts with c2.android.avc.encoder (ignoring case) and
         * otherwise takes the platform's default AVC encoder. It then picks an input layout and
         * configures the encoder.
         */
        private fun initCodec(size: Size) {
            try {
                Logger2.debug(TAG, "OnImageAvailableListenerImpl#initCodec- media_info: size:$size")
                var codecInfo: MediaCodecInfo? = null
                for (i in 0 until MediaCodecList.getCodecCount()) {
                    val codecName = MediaCodecList.getCodecInfoAt(i).name
                    if (codecName.contains("encoder")) {
                        Logger2.debug(TAG, "OnImageAvailableListenerImpl#MediaCodecList- ${MediaCodecList.getCodecInfoAt(i).name}")
                    }
                    if (codecName.startsWith("c2.android.avc.encoder", true)) {
                        mediaCodec = MediaCodec.createByCodecName("c2.android.avc.encoder")
                        codecInfo = MediaCodecList.getCodecInfoAt(i)
                    }
                }
                if (mediaCodec == null) {
                    mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                    codecInfo = mediaCodec?.codecInfo
                }

                val codecCapabilities = codecInfo?.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                codecCapabilities?.apply {
                    // Planar input is preferred, then semi-planar. If neither is listed, the
                    // Flexible default stays and onPreview feeds it NV12.
                    if (colorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                        mInputColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        Logger2.debug(TAG, "initCodec COLOR_FormatYUV420Planar is supported")
                    } else if (colorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
                        mInputColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                        Logger2.debug(TAG, "initCodec COLOR_FormatYUV420SemiPlanar is supported")
                    } else {
                        Logger2.debug(TAG, "initCodec COLOR_FormatYUV420Planar and COLOR_FormatYUV420SemiPlanar are not supported")
                    }
                }

                // Width and height are swapped because frames are rotated a quarter turn before
                // they are queued. Example: Size(1280, 720) gives a 720x1280 format.
                val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size.height, size.width)
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mInputColorFmt)
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15)
                //bps
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 4000000)

                // Together with the settings above, the encoder runs at 15 fps and 4,000,000 bps,
                // with a key frame every 3 s.
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3)
                mediaCodec?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                mediaCodec?.start()
                // Schedules the release message 5 s after setup unless one is pending. onPreview
                // then recreates the encoder, which emits a new config packet that reinitializes
                // the transcoder.
                if (!mHandler.hasMessages(0)) {
                    mHandler.sendEmptyMessageDelayed(0, 5000L)
                }
            } catch (e1: IOException) {
                // Only IOException is caught here.
                e1.printStackTrace()
            }

        }

        /**
         * 图像数据用于视频流播放显示
         */
        override fun onImageAvailable(reader: ImageReader?) {
            Logger2.debug(TAG, "OnImageAvailableListenerImpl#onImageAvailable firstImageAvaliable=$firstImageAvaliable, reader=${reader != null}, mediaCodec=${mediaCodec != null}")
            if (reader == null) {
                return
            }

            // The encoder is created inside onPreview of the first frame, so this fires on the
            // second frame of each encoder session.
            if (!firstImageAvaliable && mediaCodec != null) {
                listenerGetter()?.onImageAvailable()
                firstImageAvaliable = true
            }
            // This can return null when no new image is queued; the callback then ends.
            val image: Image? = reader.acquireNextImage()
            if (image == null) {
                return
            }
            Logger2.debug(TAG, "OnImageAvailableListenerImpl#onImageAvailable- ${image.format}")
            if (image.format == ImageFormat.YUV_420_888) {
                val planes = image.planes
                //查询锁
                lock.lock()

                // Sized once from the remaining bytes of each plane of the first image.
                if (yPlane == null) {
                    yPlane = ByteArray(planes[0].buffer.limit() - planes[0].buffer.position())
                    uPlane = ByteArray(planes[1].buffer.limit() - planes[1].buffer.position())
                    vPlane = ByteArray(planes[2].buffer.limit() - planes[2].buffer.position())
                }
                // Images whose Y plane size differs from the first one are skipped.
                if (image.planes[0].buffer.remaining() == yPlane!!.size) {
                    planes[0].buffer.get(yPlane!!)
                    planes[1].buffer.get(uPlane!!)
                    planes[2].buffer.get(vPlane!!)
                    // Chroma rows at half the luma stride go straight to onPreview as YUV411.
                    // Example: Y rowStride 1280 with U rowStride 640.
                    if (planes[0].rowStride == planes[1].rowStride * 2) {
                        onPreview(yPlane!!, uPlane!!, vPlane!!, previewSize, previewSize.width, true)
                    } else {
                        // The V plane's row stride is used as the source stride for luma and
                        // chroma alike. Example: width 1280 with rowStride 1344 copies 1280 bytes
                        // from offset row*1344 for each row.
                        val rowStride = planes[2].rowStride
                        val nv21 = ByteArray(image.width * image.height)
                        val uData = ByteArray(image.width * image.height / 2 - 1)
                        val vData = ByteArray(image.width * image.height / 2 - 1)
                        //剔除数据间的padding
                        for (row in 0 until image.height) {
                            System.arraycopy(yPlane!!, row * rowStride, nv21, row * image.width, image.width)
                            if (row % 2 == 0) {
                                // uData and vData are one byte short of width*height/2, so the
                                // last even row copies width-1 bytes. Example at 1280x720: row 718
                                // writes from 459520 up to 460799, the array length.
                                if (row == image.height - 2) {
                                    System.arraycopy(uPlane!!, row * rowStride / 2, uData, row * image.width / 2, image.width - 1)
                                    System.arraycopy(vPlane!!, row * rowStride / 2, vData, row * image.width / 2, image.width - 1)
                                } else {
                                    System.arraycopy(uPlane!!, row * rowStride / 2, uData, row * image.width / 2, image.width)
                                    System.arraycopy(vPlane!!, row * rowStride / 2, vData, row * image.width / 2, image.width)
                                }
                            }
                        }
                        onPreview(nv21, uData, vData, previewSize, previewSize.width)
                    }
                }
                //查询锁释放
                lock.unlock()
            }
            // Returns the image to the reader, which was created with a maximum of 2 images;
            // without this, later acquires fail.
            image.close()
        }

        /**
         * Converts one frame to NV21, rotates it, converts it to the encoder's input layout, then
         * queues one input buffer and drains at most one output buffer.
         */
        fun onPreview(
                y: ByteArray,
                u: ByteArray,
                v: ByteArray,
                previewSize: Size,
                stride: Int,
                isYUV411: Boolean = false) {
            Logger2.debug(TAG, "OnImageAvailableListenerImpl#onPreview- isYUV411=$isYUV411")
            //视频
            if (nv21 == null && !isYUV411) {
                // Allocated once for the padded path at height*stride*3/2 bytes. Example:
                // 720*1280*3/2 = 1382400.
                nv21 = ByteArray(previewSize.height * stride * 3 / 2)
                nv21Rotated = ByteArray(previewSize.height * stride * 3 / 2)
            }
            if (mediaCodec == null) {
                // The encoder is sized from the stride and height; initCodec swaps them for the
                // rotated output.
                initCodec(Size(stride, previewSize.height))
            }

            val mediaCodec = this.mediaCodec ?: return

            if (isYUV411) {
                // Fresh arrays are produced on every frame on this path.
                nv21 = ImageUtil.convertYUV411toNV12(y, u, v, stride, previewSize.height)
                nv21Rotated = ByteArray(nv21!!.size)
            } else {
                ImageUtil.yuvToNv21(y, u, v, nv21!!, stride, previewSize.height)
            }

            if (isFontCamera) {
                ImageUtil.rotateYUVDegree270AndMirror(nv21!!, nv21Rotated!!, stride, previewSize.height)
            } else {
                ImageUtil.nv21RotateTo90(nv21!!, nv21Rotated!!, stride, previewSize.height)
            }

            // Planar encoders get I420; every other input format gets NV12.
            val buffer = if (mInputColorFmt == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                ImageUtil.nv21toI420Planar(nv21Rotated!!, stride, previewSize.height)
            } else {
                ImageUtil.nv21toNV12(nv21Rotated!!)
            }
            // Waits up to 100 ms (100000 µs). With no free buffer, or a buffer too small, the
            // frame is dropped; the presentation time is always 0.
            val inIndex = mediaCodec.dequeueInputBuffer((100 /* 毫秒 */ * 1000).toLong())
            if (inIndex >= 0) {
                val inputBuffer = mediaCodec.getInputBuffer(inIndex)
                if (inputBuffer != null) {
                    (inputBuffer as Buffer).clear()
                    if (inputBuffer.remaining() >= buffer.size) {
                        inputBuffer.put(buffer, 0, buffer.size)
                        mediaCodec.queueInputBuffer(inIndex, 0, buffer.size, 0L, 0)
                    }
                }
            }

            val mBufferInfo = MediaCodec.BufferInfo()
            // Only one output is drained per frame. Negative indices, such as try-again or
            // format-changed, are ignored.
            val outIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, (100 /* 毫秒 */ * 1000).toLong())
            if (outIndex >= 0) {
                val outputBuffer = mediaCodec.getOutputBuffer(outIndex)
                if (outputBuffer != null) {
                    val outData = ByteArray(outputBuffer.remaining())
                    outputBuffer.get(outData)
                    if (mTransCodeFrameQueue.size < 400) {
                        Logger2.debug(TAG, "putMediaData")
                        // The flags must equal CODEC_CONFIG exactly for the packet to be marked
                        // isSps.
                        if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            mTransCodeFrameQueue.put(ScreenData(outData, DateType.Media, true))
                        } else {
                            mTransCodeFrameQueue.put(ScreenData(outData, DateType.Media))
                        }
                    }
                }
                // Released without rendering, because the encoder has no output surface.
                mediaCodec.releaseOutputBuffer(outIndex, false)
            }
        }

        /**
         * 开启转码后发送数据的线程
         */
        private fun startBackgroundThread() {
            Logger2.debug(TAG, "OnImageAvailableListenerImpl#startBackgroundThread- ${mSendDataThread.name}")
            mSendDataThread.start()
            // The single message sent below enters this loop, which does not return until
            // cameraReleaseFlag is set. poll returns at once, so the loop keeps cycling even when
            // the queue is empty.
            val handler = Handler(mSendDataThread.looper, Handler.Callback {
                while (true) {
                    if (cameraReleaseFlag) {
                        break
                    }

                    val screenData: ScreenData? = mTransCodeFrameQueue.poll()
                    if (!startSendData || screenData == null) {
                        continue
                    }
                    when (screenData.type) {
                        DateType.Media -> {
                            //通过播放器转码
                            if (screenData.isSps) {
                                playerUtil.apply {
                                    // Passes the video height before the width, then the preview
                                    // width and height, and the config bytes. A result of 0
                                    // enables sending.
                                    val ret = initTransCoder(1, cameraInfo.getVideoSize().height.toInt(), cameraInfo.getVideoSize().width.toInt(), 1, previewSize.width, previewSize.height, screenData.data)
                                    isPlayerUtilsInited = ret == 0
                                }
                            } else {
                                Logger2.debug(TAG, "playerUtil transCodeFrame start thread: $mSendDataThread")
                                val fmpData = playerUtil.transCodeFrame(screenData.data)
                                Logger2.debug(TAG, "playerUtil transCodeFrame end thread: $mSendDataThread")
                                // 发送经播放器转码的流数据
                                fmpData?.apply {
                                    // Nothing is sent when transcoding produced no data or the
                                    // transcoder is not ready.
                                    if (mData == null || !isPlayerUtilsInited) return@apply
                                    //转码后发送数据
                                    deviceSession?.videoChatStream?.apply {
                                        // The same media code that init combined with the audio
                                        // flag when registering the stream.
                                        val mediaCode = (Integer.MIN_VALUE + 1).toLong()
                                        val start = System.currentTimeMillis()
                                        Logger2.debug(TAG, "videoCallSendMediaStream start, MEDIA:")
                                        val sendRet = sendRawData(0, mediaCode, mData)
                                        val end = System.currentTimeMillis()
                                        Logger2.debug(TAG, "videoCallSendMediaStream end, MEDIA: $sendRet, time: ${end - start}")
                                    }
                                }
                            }
                        }
                        DateType.Audio -> {
                            // Audio polled while not recording is logged and dropped.
                            if (isRecording) {
                                deviceSession?.videoChatStream?.apply {
                                    val start = System.currentTimeMillis()
                                    Logger2.debug(TAG, "videoCallSendMediaStream start")
                                    // The same header choice as the ping: the camera's audio flag,
                                    // or the constant when mCameraInfo is null.
                                    val audioHeader = mCameraInfo?.let { getTCPBufferAudioFormatFlag(it) }
                                            ?: 0x40020000L
                                    // 此处的int为header
                                    val sendAudioRet = sendRawData(0, audioHeader, screenData.data)
                                    val end = System.currentTimeMillis()
                                    Logger2.debug(TAG, "videoCallSendMediaStream end, AUDIO: $sendAudioRet, time: ${end - start}")
                                }
                            } else {
                                Logger2.debug(TAG, "isRecording false")
                            }
                        }
                    }
                }
                false
            })
            // 发送一个空消息，启动发送循环
            handler.sendEmptyMessage(0)
            mSendDataHandler = handler
        }

        /**
         * Synchronized on the listener itself, not on the helper.
         */
        @Synchronized
        fun stopMedia() {
            firstImageAvaliable = false
            isPlayerUtilsInited = false
            if (mediaCodec != null) {
                mediaCodec?.stop()
                mediaCodec?.release()
                mediaCodec = null
            }
        }

        /**
         * The flag is set first so the loop exits. quitSafely then ends the looper once the loop's
         * message returns.
         */
        fun release() {
            cameraReleaseFlag = true
            stopMedia()
            stopAudioTalk()
            mSendDataHandler?.removeCallbacksAndMessages(null)
            mSendDataHandler = null
            mSendDataThread.quitSafely()
        }

        fun setFontCamera(isFontCamera: Boolean) {
            this.isFontCamera = isFontCamera
        }

        fun startSendFrameData(startSendData: Boolean) {
            this.startSendData = startSendData
        }

        /**
         * Returns while already recording. On grant, the duplex talk callback feeds audio into the
         * shared queue with the same 400-item cap. A denial does nothing.
         */
        @SuppressLint("MissingPermission")
        fun startAudioTalk(context: Context) {
            if (isRecording) {
                return
            }
            Logger2.debug(TAG, "startAudioTalk")
            RequestPermissionDialog.checkAndRequest(
                    context,
                    title = Permissions.RecordAudioPermissionForTalk.title(),
                    hint = Permissions.RecordAudioPermissionForTalk.hint(),
                    *Permissions.RecordAudioPermissionForTalk.permission
            ) { allGranted, denyPermissions ->
                if (allGranted) {
                    mPlayerController?.startDuplexAudioTalk(0, 0) { outputAudio ->
                        if (mTransCodeFrameQueue.size < 400) {
                            Logger2.debug(TAG, "startDuplexAudioTalk- outputAudio ${outputAudio.size}")
                            mTransCodeFrameQueue.put(ScreenData(outputAudio, DateType.Audio))
                        }
                    }
                    // Set after startDuplexAudioTalk is called, so audio polled before this point
                    // is dropped by the send loop.
                    isRecording = true
                    mCaptureAudioHandler?.sendEmptyMessage(0)
                }
            }
        }

        /**
         * Stops the duplex talk and clears the flag, so queued audio is dropped from then on.
         */
        fun stopAudioTalk() {
            isRecording = false
            mPlayerController?.stopDuplexAudioTalk()
            mCaptureAudioHandler?.removeCallbacksAndMessages(null)
            mCaptureAudioHandler = null
            mCaptureAudioThread?.quitSafely()
            mCaptureAudioThread = null
        }
    }

    companion object {

        const val TAG = "VideoCall2Helper"

        /**
         * Every call resets sending to false on the shared instance, so callers must call
         * startSendFrameData(true) again afterwards.
         */
        fun get(): VideoCallHelper {
            return getInstance().apply { startSendFrameData(false) }
        }

        private var instance: VideoCallHelper? = null
        /**
         * Created on the first call and then reused for the life of the process.
         */
        private fun getInstance(): VideoCallHelper = instance ?: VideoCallHelper().also { instance = it }
    }
}
