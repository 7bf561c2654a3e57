/*
 * Shows a camera's saved PTZ presets as a three-column grid and lets the user add or delete them.
 * PtzFavoriteManager is the in-memory source for each camera and channel config, and
 * refreshPtzList copies it into dataList with an "add" tile at index 0. Adding a preset has four
 * steps: capture a frame, show ClipDialog, read the current pan and tilt from PtzController, then
 * save. In AP mode the image and row go to the local database; otherwise the image is uploaded and
 * the full preset list is pushed as a device setting. Deleting removes the preset from the manager
 * first and puts it back if the network save fails.
 */
package com.arcsoft.closeli.dhlive.ptzTask

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicemodel.fNumber
import app.devicemodel.isChannelPresetLimited
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isMerged4To2ChannelLPCCamera
import app.devicemodel.isMultiChannelCamera
import app.devicemodel.isRealChannel3MergedCamera
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isSupportDvcAutoCruise
import com.arcsoft.privarex.dhlive.ptzTask.OnPtzPresetnerListener
import com.arcsoft.closeli.utils.FileUtils
import com.arcsoft.closeli.utils.TaskExecutor
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.OnViewHolderListener
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.data.PtzFavoriteInfo
import com.arcsoft.closeli.database.PtzFavoriteInfoHelper
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.databinding.FragLivePtzListBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.Merged4To2ChannelLPCCameraConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.RealChannel3MergedCameraConfig
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhmain.viewholder.DeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.ClipDialog
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.MD5Utils
import com.arcsoft.closeli.utils.OSUtil
import com.arcsoft.privarex.utils.PreviewBitmapUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.closeli.utils.ex.getUrlParams
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.UserFileRequestResult
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The no-argument constructor leaves the listener, camera and controller null, so most work is
 * skipped until the secondary constructor has supplied them.
 */
class PtzListFrag() : Fragment() {
    var adapter: RecyclerViewAdapter<*, *>? = null
    /**
     * Set in onCreateView; refreshPtzList and handleLocalData check it before they touch
     * viewBinding, which is lateinit and would throw if read before inflation.
     */
    private var isInitialize = false
    private lateinit var viewBinding: FragLivePtzListBinding
    var TAG = "PtzListFrag"
    val dataList = arrayListOf<PtzFavoriteInfo>()
    var mListener: OnPtzPresetnerListener? = null
    var mCameraInfo: CameraInfo? = null
    var ptzController: PtzController? = null

    /**
     * Selects the stream channel on merged multi-channel cameras; getChannelConfig, the frame
     * split in showAddPresetDialog and the frame source in tryToAddPreset all depend on it.
     */
    var mCurrentChannemName = ""

    constructor(
        listener: OnPtzPresetnerListener?,
        cameraInfo: CameraInfo?,
        ptzController: PtzController?
    ) : this() {
        mListener = listener
        mCameraInfo = cameraInfo
        this.ptzController = ptzController
    }


    /**
     * AP-mode cameras are skipped here because onResume loads their presets from the local
     * database instead.
     */
    private fun initPtzPoints() {
        Logger2.debug(TAG, "PtzListFrag#initPtzPoints")
        mCameraInfo?.let { info ->
            if (info.isApMode()) return
            lifecycleScope.launch {
                // This runs inside a coroutine, so the refresh completes before the list is read;
                // it only updates the UI while the listener reports that the panel is showing.
                PtzFavoriteManager.refreshPtzInfo(info, getChannelConfig())
                // needLocalPtz records its check on every call, so it is evaluated at most once
                // per pass and returns true only the first time for a camera.
                if (mListener?.isShowing() == true && needLocalPtz()) {
                    getLocationPtz()
                } else if (mListener?.isShowing() == true) {
                    refreshPtzList()
                }
            }
        }
    }

    private fun initView() {
        viewBinding.apply {
            // View type 1 is the "add" tile that refreshPtzList inserts at index 0; every other
            // item gets a PtzViewHolder wired to removeFavoritePtz for deletion.
            RecyclerViewAdapter<PtzFavoriteInfo, RecyclerViewHolder<*>>(context, dataList, object : OnViewHolderListener {
                override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerViewHolder<*> {
                    lateinit var holder: RecyclerViewHolder<PtzFavoriteInfo>
                    if (1 == viewType) {
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.quick_location_ptz_item_add, parent, false)
                        holder = RecyclerViewHolder(view)
                    } else {
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.quick_location_ptz_item, parent, false)
                        holder = PtzViewHolder(view, object : PtzViewHolder.ViewHolderListener {
                            // A tap turns the camera to the preset; deleting it reloads the grid.
                            override fun onItemClicked(item: PtzFavoriteInfo) = ptzController?.setToPosition(item.pan, item.tilt, item.name) ?: Unit

                            override fun removePtz(position: Int, item: PtzFavoriteInfo) = removeFavoritePtz(item, CLCallback { activity?.runOnUiThread { refreshPtzList() } })

                            override fun getUrlParamToken(picPath: String): String? = picPath.getUrlParams()["token"]

                            override val cameraInfo: CameraInfo? get() = mCameraInfo
                        })
                    }
                    return holder
                }
            }).also { adapter = it }.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener<PtzFavoriteInfo> {
                override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int, item: PtzFavoriteInfo) {
                    // Only the add tile reacts to a click; clicks on preset tiles do nothing here.
                    if (1 == item.itemType) {
                        tryToAddPreset()
                    }
                }

                override fun onItemLongClick(
                    holder: RecyclerView.ViewHolder?,
                    position: Int,
                    item: PtzFavoriteInfo?
                ) {

                }
            })

            recyclerView.adapter = adapter
            recyclerView.layoutManager = GridLayoutManager(context, 3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragLivePtzListBinding.inflate(inflater, container, false)
        isInitialize = true
        // initView must run before initPtzPoints, because a refresh calls notifyDataSetChanged on
        // the adapter it creates.
        initView()
        initPtzPoints()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // AP-mode presets are read from the local database; for other cameras the list is rebuilt
        // from PtzFavoriteManager. addFavoritePtz_result also calls this method after a successful
        // save so the grid reloads.
        if (mCameraInfo?.isApMode() == true) {
            getLocationPtz()
        } else {
            try {
                refreshPtzList()
            } catch (e: NullPointerException) {
                Logger2.error(TAG, "PtzListFrag#onResume- \u672a\u77e5\u7684\u7a7a\u6307\u9488")
                CrashReport.postCatchedException(e)
            }
        }

    }

    /**
     * getChannelConfig reads this name, so the adapter is rebuilt and the presets are reloaded for
     * the newly selected channel.
     */
    fun updateCurrentChannemName(channemName: String) {
        mCurrentChannemName = channemName
        initView()
        initPtzPoints()
    }

    /**
     * Called once every local preset has been handled in uploadLocalPtzInfo. On code 0 it pushes
     * the camera's full preset list as a device setting on the current sub-channel and then
     * refreshes the grid; any other code is ignored.
     */
    private val mInnerCallback = CLCallback { code ->
        mCameraInfo?.let {
            code?.let { code ->
                if (code == 0) {
                    val iPCamId = it.srcId
                    val channel = if (it.isMultiChannelCamera || it.isRealChannel3MergedCamera || isMerged4To2ChannelLPCCamera(it)) {
                        it.multiChannelSettingProfile[getChannelConfig().streamChannel]?.schema?.substringBefore("|")?.toInt() ?: it.channelNo
                    } else {
                        it.channelNo
                    }
                    var ptzList = PtzFavoriteManager.getPtzInfosBySrcId(it.srcId, getChannelConfig())
                    SaveSettingTask.saveSettingByPath(
                        iPCamId,
                        channel,
                        284,
                        ptzList,
                        CLCallback {
                            refreshPtzList()
                        })
                }
            }
        }
    }

    private fun showAddPresetDialog(cameraInfo: CameraInfo, bitmap: Bitmap?) {
        Logger2.debug(TAG, "PtzListFrag#showAddPresetDialog- ${cameraInfo.getName()}")
        val act = context
        val ac = if (act is Activity) act else null
        // Returns without a dialog if the context is not a live Activity, since the dialog and
        // progress circle need one.
        if (ac == null || ac.isFinishing || ac.isDestroyed) {
            return
        }

        // The availability check is called with true, and only an explicit false aborts; a null
        // controller or a null result lets the dialog open.
        if (ptzController?.ptzAvailable?.invoke(true) == false) {
            return
        }
        cameraInfo.apply {
            var targetBitmap = bitmap
            bitmap?.apply {
                if (isMerged4To2ChannelLPCCamera(cameraInfo)) { //具体截帧请看Merged4To2ChannelLPCCameraConfig
                    Logger2.debug(TAG, "PtzListFrag#showAddPresetDialog- isMerged4To2ChannelLPCCamera currentChannemName = $mCurrentChannemName")
                    // The captured frame holds stacked channels, so it is split and the part for
                    // mCurrentChannemName is kept; unmatched names fall back to the first part.
                    val bitmaps = PreviewBitmapUtils.splitBitmapVerticallyFor2(this)
                    val resultbitmap = when (mCurrentChannemName) {
                        Merged4To2ChannelLPCCameraConfig.Channel720p.streamChannel -> bitmaps[0]
                        Merged4To2ChannelLPCCameraConfig.ChannelBall.streamChannel -> bitmaps[1]
                        Merged4To2ChannelLPCCameraConfig.ChannelGun44.streamChannel -> bitmaps[0]
                        Merged4To2ChannelLPCCameraConfig.ChannelGun33.streamChannel -> bitmaps[1]
                        else -> bitmaps[0]
                    }
                    // Copies the chosen part into its own bitmap with the same width and height.
                    targetBitmap = Bitmap.createBitmap(
                        resultbitmap,
                        0,
                        0,
                        resultbitmap.width,
                        resultbitmap.height
                    )
                } else if (cameraInfo.isRealChannel3MergedCamera) {
                    Logger2.debug(TAG, "PtzListFrag#showAddPresetDialog- isRealChannel3MergedCamera currentChannemName = $mCurrentChannemName")
                    val bitmaps = PreviewBitmapUtils.splitBitmapVerticallyFor3(this)
                    val resultbitmap = when (mCurrentChannemName) {
                        RealChannel3MergedCameraConfig.Channel720p.streamChannel -> bitmaps[0]
                        RealChannel3MergedCameraConfig.ChannelBall.streamChannel -> bitmaps[1]
                        RealChannel3MergedCameraConfig.ChannelGun33.streamChannel -> bitmaps[2]
                        else -> bitmaps[0]
                    }
                    targetBitmap = Bitmap.createBitmap(
                        resultbitmap,
                        0,
                        0,
                        resultbitmap.width,
                        resultbitmap.height
                    )
                } else if (cameraInfo.isThreeChannelCamera2Merged) {
                    // Keeps the top half only, e.g. a 1920x2160 frame becomes 1920x1080 starting
                    // at y = 0.
                    var resultbitmap = Bitmap.createBitmap(
                        this,
                        0,
                        0,
                        width,
                        height / 2
                    )
                    targetBitmap = resultbitmap
                } else if (cameraInfo.isGunBallOfTypeA) {
                    // Keeps the bottom half, starting at y = height / 2, e.g. rows 1080 to 2159 of
                    // a 2160-row frame.
                    var resultbitmap = Bitmap.createBitmap(
                        this,
                        0,
                        height / 2,
                        width,
                        height / 2
                    )
                    targetBitmap = resultbitmap
                }
            }

            Logger2.debug(TAG, "PtzListFrag#showAddPresetDialog- targetBitmap size: ${targetBitmap?.width} - ${targetBitmap?.height}")
            // The positive button reads the typed name from builder.editContent later on, so the
            // builder is captured by the lambda rather than rebuilt.
            val builder = ClipDialog.Builder(ac)
            builder.setHint(ac.resources?.getString(R.string.refactor_ptz_dialog_input_name_hint) ?: "")
                .setDefaultImageRes((getDeviceItemRes() ?: DeviceItemRes.IPC).defaultImg)
                .setOnPisiviteClickListener { _, _ ->
                    getCurrentPtzInfo(
                        ac,
                        this,
                        builder,
                        targetBitmap
                    )
                }.create(
                    !OSUtil.isHuaWeiUI()
                ).show()
            // The preview image is set after show(), once create() has produced the image view;
            // with no bitmap the default device image stays.
            targetBitmap?.let {
                builder.imageView?.setImageBitmap(it)
            }
        }
    }

    private fun getCurrentPtzInfo(
        act: Activity,
        deviceInfo: CameraInfo,
        builder: ClipDialog.Builder,
        bitmap: Bitmap?
    ) {
        Logger2.debug(TAG, "getCurrentPtzInfo")
        onClickToSavePtz(act, deviceInfo, builder, bitmap)
    }

    private fun onClickToSavePtz(
        act: Activity,
        cameraInfo: CameraInfo,
        builder: ClipDialog.Builder,
        bitmap: Bitmap?
    ) {
        Logger2.debug(TAG, "PtzListFrag#onClickToSavePtz- ${cameraInfo.name}, listener: ${mListener}")
        // Without a controller there is no way to read the position, so nothing happens and no
        // progress circle is shown.
        if (ptzController == null) return

        SystemUtils.showProgressCircle(
            act,
            act.resources.getString(R.string.common_loading)
        )

        // The name is read from the dialog when the position callback fires;
        // checkPresetInfoAndSave or addFavoritePtz_result is responsible for hiding the progress
        // circle.
        ptzController?.getCurrentPTZPosition(mCurrentChannemName) { ints ->
            checkPresetInfoAndSave(cameraInfo, ints as IntArray?, builder.editContent, bitmap)
        }
    }

    private fun checkPresetInfoAndSave(cameraInfo: CameraInfo, ints: IntArray?, ptzName: String, bitmap: Bitmap?) {
        Logger2.debug(TAG, "PtzListFrag#checkPresetInfoAndSave- ${cameraInfo.name}, ints: ${ints?.contentToString()}")
        // A valid reply is exactly two values, pan then tilt; null or any other length is reported
        // as a failure.
        if (ints == null || 2 != ints.size) {
            SystemUtils.hideProgressCircle()
            SystemUtils.showShortToast(
                context,
                R.string.common_setting_failed
            )
            return
        }
        ints[0].let { pan ->
            ints[1].let { tilt ->
                if (pan > 1000000 || pan < -1000000 || tilt > 1000000 || tilt < -1000000) {
                    SystemUtils.hideProgressCircle()
                    SystemUtils.showShortToast(
                        context,
                        R.string.common_setting_failed
                    )
                } else {
                    addFavoritePtz(cameraInfo, bitmap, ptzName, pan, tilt)
                }
            }
        }
    }

    private fun addFavoritePtz(cameraInfo: CameraInfo, bitmap : Bitmap?, ptzName: String, pan: Int, tilt: Int) {
        // The millisecond timestamp serves as both the preset id and its creation time, so two
        // presets added within the same millisecond would share an id.
        var ptzId = System.currentTimeMillis().toString()

        val ptz = PtzFavoriteInfo().apply {
            name = ptzName
            // This is a fresh local file path for the thumbnail; on the network path it is
            // replaced by the uploaded file URL after a successful upload.
            picPath = getImagePath(cameraInfo.srcId)
            srcId = cameraInfo.srcId
            this.ptzId = ptzId
            this.createdTime = ptzId
            this.pan = pan
            this.tilt = tilt
            // focus becomes 1 only when fNumber is present and its value is the Int 1; otherwise
            // it is 0.
            focus = cameraInfo.fNumber?.takeIf { (it.value as Int?) == 1 }?.let { 1 } ?: 0
            zoom = cameraInfo.opticalZoomValue
            isApMode = cameraInfo.isApMode()
        }

        val fn = { result: Int ->
            addFavoritePtz_result(result)
        }

        if (ptz.isApMode) {
            // Both branches scale the frame to 320x180 first and report 0 on success or -1 on
            // failure through addFavoritePtz_result.
            savePtzToLocal(zoomBitmap(bitmap), ptz) { result ->
                fn.invoke(result as Int)
            }
        } else {
            savePtzToNetWork(cameraInfo, zoomBitmap(bitmap), ptz) { result ->
                fn.invoke(result as Int)
            }
        }
    }


    private fun addFavoritePtz_result(result: Int) {
        Logger2.debug(TAG, "PtzListFrag#addFavoritePtz- result=${result}")
        SystemUtils.hideProgressCircle()
        if (result == 0) {
            // On success the list is reloaded by reusing onResume, which picks the local database
            // or the manager depending on AP mode.
            onResume()
            SystemUtils.showShortToast(
                context,
                R.string.setting_monitor_save_success
            )
        } else {
            SystemUtils.showShortToast(
                context,
                R.string.ios_save_failed
            )
        }
    }

    /**
     * The preset is removed from the manager before the storage call, so the UI can drop it at
     * once; removePtzFromNetWork_result puts it back on failure.
     */
    internal fun removeFavoritePtz(info: PtzFavoriteInfo?, callback: CLCallback?) {
        Logger2.debug(TAG, "LivePtzFragment#removeFavoritePtz")
        mCameraInfo?.run {
            PtzFavoriteManager.removePtzInfo(srcId, info, getChannelConfig())
        }

        info?.run {
            if (isApMode) {
                removePtzFromLocal(this, callback)
                return
            }

            removePtzFromNetWork(this, callback)
        }
    }

    private fun removePtzFromNetWork(
        ptz: PtzFavoriteInfo,
        callback: CLCallback?
    ) {
        // Without a camera the deletion cannot be saved, so -1 is reported at once; the preset
        // already removed from the manager is not restored on this path.
        if (mCameraInfo == null) {
            callback?.onResponse(-1)
            return
        }
        val cameraInfo = mCameraInfo!!

        // Multi-channel and merged cameras store presets per sub-channel, and the number is the
        // part of the channel's schema before "|", e.g. "2|x" gives 2. If the profile entry or
        // schema is missing, channelNo is used.
        var subChannelNo = if (cameraInfo.isMultiChannelCamera || cameraInfo.isRealChannel3MergedCamera || isMerged4To2ChannelLPCCamera(cameraInfo)) {
            val MultiSettingProfile =
                cameraInfo.multiChannelSettingProfile
            (MultiSettingProfile[getChannelConfig().streamChannel]?.schema?.substringBefore("|"))?.toInt() ?: cameraInfo.channelNo
        } else {
            cameraInfo.channelNo
        }
        // The whole remaining list for this config is sent, so the deletion is saved by
        // overwriting the stored list rather than by naming the deleted item.
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId,
            subChannelNo,
            284,
            PtzFavoriteManager.getPtzInfosBySrcId(cameraInfo.srcId, getChannelConfig()),
        ) {
            removePtzFromNetWork_result(callback, ptz, cameraInfo, it)
        }
    }

    private fun removePtzFromNetWork_result(callback: CLCallback?, ptzInfo: PtzFavoriteInfo, cameraInfo: CameraInfo, result: EsdRequestResult?) {
        // failflag 0 means the list was saved; the callback fires before the remote image and
        // local copies are cleaned up, and that cleanup is not awaited.
        if (result != null && result.failflag == 0) {
            callback?.onResponse(0)

            // The remote image can only be deleted when the stored URL carries both uid and
            // file_id query parameters; otherwise it is left in place.
            ptzInfo.picPath.getUrlParams().let {
                val uid = it["uid"]
                val fileId = it["file_id"]
                if (uid != null && fileId != null) {
                    Privarex.getInstance().createDeviceData().userPtzFileDeleted(uid, fileId, null)
                }
            }

            removePtzFromLocal(ptzInfo, null)
        } else {
            // If the save fails or returns null, the preset is put back into the manager so memory
            // matches the stored list, and the caller gets -1.
            PtzFavoriteManager.addPtzInfo(cameraInfo.srcId, ptzInfo, getChannelConfig())
            callback?.onResponse(-1)
        }
    }

    private fun removePtzFromLocal(ptz: PtzFavoriteInfo, callback: CLCallback?) {
        // Deleting the file and the database row runs off the caller's thread; the callback always
        // receives 0 whatever the deletion did.
        TaskExecutor.getInstance().execute({
            FileUtils.deleteFile(ptz.picPath)
            PtzFavoriteInfoHelper.deletePtz(
                IPCamApplication.getContext().contentResolver,
                ptz.ptzId
            )
        }, { _ ->
            callback?.onResponse(0)
        })
    }

    /**
     * Merges presets read from the local database into the manager. In AP mode it stops after a
     * refresh; otherwise each image that exists on disk is uploaded and its picPath is swapped for
     * the remote URL.
     */
    private fun uploadLocalPtzInfo(ptzInfos: List<PtzFavoriteInfo>) {
        mCameraInfo?.run {
            if (isApMode()) {
                PtzFavoriteManager.addPtzInfo(srcId, ptzInfos, getChannelConfig())
                refreshPtzList()
                return
            }

            PtzFavoriteManager.addPtzInfo(srcId, ptzInfos, getChannelConfig())
            val savedPtzInfos = PtzFavoriteManager.getPtzInfosBySrcId(srcId, getChannelConfig())
            // A countdown over every saved preset, not just those with files; when it reaches zero
            // mInnerCallback saves the list and refreshes. If the manager holds no presets the
            // count starts at zero and that save is never triggered.
            localPtzInfoSize = savedPtzInfos.size
            savedPtzInfos.forEach {
                val file = File(it.picPath)
                if (file.exists()) {

                    // On a failed upload picPath becomes an empty string, yet the preset is still
                    // written back and counted down.
                    Privarex.getInstance().createDeviceData().userPtzFileUpload(srcId, it.ptzId, file) { result ->
                        it.picPath = (result as UserFileRequestResult?)?.data?.let { data ->
                            Privarex.getInstance().createDeviceData().getPtzFileUrl(data.fileId.toString(), data.uid.toString())
                        } ?: ""

                        //刷新本地
                        PtzFavoriteManager.addPtzInfo(
                            mCameraInfo!!.srcId,
                            it, getChannelConfig()
                        )
                        localPtzInfoSize--
                        if (localPtzInfoSize == 0) {
                            mInnerCallback.onResponse(0)
                        }
                    }
                } else {
                    localPtzInfoSize--
                    if (localPtzInfoSize == 0) {
                        mInnerCallback.onResponse(0)
                    }
                }

            }
        }
    }

    /**
     * Shared between uploadLocalPtzInfo and its upload callbacks; a second upload pass started
     * before the first finishes would reset it.
     */
    private var localPtzInfoSize = 0

    /**
     * The file name is the MD5 of srcId plus the current time, so each call gives a new path under
     * the PTZ picture directory, ending in ".thumb".
     */
    private fun getImagePath(srcId: String): String {
        return FileManager.getInstance().getPtzPicDir() + MD5Utils.md5(
            srcId + System.currentTimeMillis()
        ) + ".thumb"
    }

    /**
     * The database query runs on the executor and its result goes to handleLocalData.
     */
    internal fun getLocationPtz() {
        mCameraInfo?.let { deviceInfo ->
            TaskExecutor.getInstance().submit({
                PtzFavoriteInfoHelper.queryFavoriteInfos(
                    IPCamApplication.getContext().contentResolver,
                    deviceInfo.srcId
                )
            }, { iPTZPresetInfoList ->
                handleLocalData(iPTZPresetInfoList)
            })
        }
    }

    private fun handleLocalData(data: List<PtzFavoriteInfo>) {
        if (!isInitialize) return
        data.forEach {
            // Every row is tagged with the camera's current AP mode, so later deletes pick local
            // or network storage by that mode.
            it.isApMode = mCameraInfo!!.isApMode()
        }
        uploadLocalPtzInfo(data)
    }

    internal fun needLocalPtz(): Boolean {
        val cameraInfo = mCameraInfo ?: return false
        if (mListener?.context == null) return false
        // Keyed by srcId in the "PTZUploadInfo" preferences. The flag is written to true on every
        // call, so later calls return false even when no upload followed.
        val preference = EncryptPreference.getInstance(mListener?.context, "PTZUploadInfo")
        // only the first check per camera asks for the local presets to be uploaded
        val notUploaded = !preference.getBoolean(cameraInfo.srcId, false)
        preference.putBoolean(cameraInfo.srcId, true).commit()
        // Besides the first check, the manager must hold fewer than 20 presets for the camera's
        // channel config.
        return PtzFavoriteManager.getPtzInfosBySrcId(cameraInfo.srcId, getChannelConfig()).size < 20 && notUploaded
    }

    internal fun refreshPtzList() {
        // Called from callbacks that may fire before the view exists; the flag keeps it from
        // reading viewBinding too early.
        if (!isInitialize) return
        Logger2.info(TAG, "onResponse--refresh ptz list")
        viewBinding.imgLoading.visibility = View.GONE
        dataList.clear()
        // The list always holds the presets for the current channel config with the add tile at
        // index 0, so dataList.size is the preset count plus one.
        dataList.addAll(PtzFavoriteManager.getPtzInfosBySrcId(mCameraInfo!!.srcId, getChannelConfig()))
        dataList.add(0, PtzFavoriteInfo(1))
        Logger2.info(TAG, "onResponse--refresh adapter")
        adapter?.notifyDataSetChanged()
    }

    private fun zoomBitmap(src: Bitmap?): Bitmap? {
        Logger2.debug(TAG, "${src?.width}, ${src?.height}")
        var bitmap = src
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            // Width and height are scaled independently to exactly 320x180 without keeping the
            // aspect ratio; a 1920x1080 frame scales by 1/6 on both axes, while a 1280x960 frame
            // is squeezed vertically. Null or zero-size input is returned unchanged.
            var scaleWidth = 320f / bitmap.width
            var scaleHeight = 180f / bitmap.height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            bitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    private fun savePtzToLocal(
        src: Bitmap?,
        info: PtzFavoriteInfo,
        callback: CLCallback?
    ) {
        Logger2.debug(TAG, "PtzListFrag#savePtzToLocal")
        TaskExecutor.getInstance().execute({
            // The database row is written even if saving the bitmap fails, and the callback always
            // receives 0.
            val file = FileUtils.saveBitmap(src, info.picPath)
            Logger2.info(TAG, "addFavoritePtz saveBitmap result:" + if (file == null) "false" else "true")
            PtzFavoriteInfoHelper.updatePtzInfo(IPCamApplication.getContext().contentResolver, info)
        }, { _ ->
            callback?.onResponse(0)
        })
    }

    private fun savePtzToNetWork(
        cameraInfo: CameraInfo,
        src: Bitmap?,
        info: PtzFavoriteInfo,
        callback: CLCallback?
    ) {
        // The thumbnail is written to disk on the calling thread before the upload starts; the
        // upload receives whatever saveBitmap returned.
        val file = FileUtils.saveBitmap(src, info.picPath)
        Logger2.debug(TAG, "PtzListFrag#savePtzToNetWork-bitmap size=" + (src?.width?: 0) * (src?.height?: 0) + ", file size=" + (file?.length()?.toString()?: "null"))
        var data = Privarex.getInstance().createDeviceData()
        data.userPtzFileUpload(cameraInfo.srcId, info.ptzId, file) { result ->
            savePtzToNetWork_result(info, cameraInfo, callback, result as UserFileRequestResult?)
        }
    }

    private fun savePtzToNetWork_result(ptzInfo: PtzFavoriteInfo, cameraInfo: CameraInfo, callback: CLCallback?, result: UserFileRequestResult?) {
        Logger2.debug(TAG, "PtzListFrag#savePtzToNetWork- userPtzFileUpload result=${result?.code?.toString()?: "null"}")
        // Success needs a non-null result with code 0 and data; only then is picPath replaced by
        // the remote URL and the preset added to the manager.
        if (!(result == null || result.code != 0 || result.data == null)) {
            ptzInfo.picPath = Privarex.getInstance().createDeviceData().getPtzFileUrl(result.data!!.fileId.toString(), result.data!!.uid.toString())
            PtzFavoriteManager.addPtzInfo(cameraInfo.srcId, ptzInfo, getChannelConfig())
            // The sub-channel is derived the same way as in removePtzFromNetWork, from the schema
            // prefix before "|", falling back to channelNo.
            val subChannel = if (cameraInfo.isMultiChannelCamera || cameraInfo.isRealChannel3MergedCamera || isMerged4To2ChannelLPCCamera(cameraInfo)) {
                cameraInfo.multiChannelSettingProfile[getChannelConfig().streamChannel]?.schema?.substringBefore("|")?.toInt() ?: cameraInfo.channelNo
            } else {
                cameraInfo.channelNo
            }

            val ptzlist = PtzFavoriteManager.getPtzInfosBySrcId(cameraInfo.srcId, getChannelConfig())
            SaveSettingTask.saveSettingByPath(
                cameraInfo.srcId,
                subChannel,
                284,
                ptzlist,
                { result: EsdRequestResult? ->
                    Logger2.debug(TAG, "PtzListFrag#savePtzToNetWork- saveSetting result=${result?.failflag?.toString()?: "null"}")
                    // A null result or any failflag other than 0 reports -1. The preset stays in
                    // the manager even so, and the next reload shows it.
                    if (result?.failflag == 0) {
                        callback?.onResponse(0)
                    } else {
                        callback?.onResponse(-1)
                    }
                })
        } else {
            Logger2.debug(TAG, "PtzListFrag#savePtzToNetWork- userPtzFileUpload failed")
            callback?.onResponse(-1)
        }
    }

    private fun tryToAddPreset() {
        Logger2.debug(TAG, "PtzListFrag#tryToAddPreset- ${mCameraInfo?.name}")
        val cameraInfo = mCameraInfo ?: return

        // Three limits apply. A channel-limited camera uses its profile's dvc_preset_max_num when
        // that value is between 1 and 10, and 10 otherwise; an auto-cruise camera allows 6; every
        // other camera allows 20.
        var maxDvc_preset_max_num = 20
        if (isChannelPresetLimited(cameraInfo)) {
            val maxCount = (cameraInfo.multiChannelSettingProfile[getChannelConfig().streamChannel]?.general?.dvc_preset_max_num?.value as String?)?.toIntOrNull()
            if (maxCount != null && maxCount in 1..10) {
                maxDvc_preset_max_num = maxCount
            } else {
                maxDvc_preset_max_num = 10
            }
        } else if (cameraInfo.isSupportDvcAutoCruise()) {
            maxDvc_preset_max_num = 6
        }else{
            maxDvc_preset_max_num = 20
        }

        // getDataSize includes the add tile, so with a limit of 20 the toast appears once 20
        // presets exist, since dataList.size is then 21.
        if (getDataSize() > maxDvc_preset_max_num) {
            SystemUtils.showShortToast(
                context,
                resources.getString(R.string.ptz_over_count_toast, "$maxDvc_preset_max_num")
            )
            return
        }

        lifecycleScope.launch {
            // The frame is fetched on the IO dispatcher. For merged 4-to-2 cameras, the 720p and
            // ball channel names capture from the Channel720p player and all other names from the
            // ChannelBall player. An empty controller map gives no image.
            var targetBitmap: Bitmap? = withContext(GlobalDispatchers.IO) {
                if (isMerged4To2ChannelLPCCamera(cameraInfo)) {
                    val liveFrgList = mListener?.getControllerMap()
                    if (liveFrgList != null && liveFrgList.isEmpty()) {
                        null
                    } else {
                        val liveController = when (mCurrentChannemName) {
                            Merged4To2ChannelLPCCameraConfig.Channel720p.streamChannel, Merged4To2ChannelLPCCameraConfig.ChannelBall.streamChannel -> {
                                liveFrgList?.getValue(Merged4To2ChannelLPCCameraConfig.Channel720p)
                            }
                            else -> {
                                liveFrgList?.getValue(Merged4To2ChannelLPCCameraConfig.ChannelBall)
                            }
                        }
                        liveController?.captureFrame()
                    }
                } else {
                    // Cameras other than merged 4-to-2 use the listener's current thumbnail; a
                    // null listener leaves the bitmap null and the dialog shows the default image.
                    mListener?.currentThumbnail
                }
            }
            showAddPresetDialog(cameraInfo, targetBitmap)
        }
    }

    private fun getDataSize() = dataList.size

    /**
     * Merged cameras pick the config whose streamChannel equals mCurrentChannemName; other cameras
     * use the controller's config. Either falls back to SingleCameraConfig.Channel720p, so all
     * manager lookups share one key for the current channel.
     */
    internal fun getChannelConfig(): IMultiPlayerConfig {
        return if (mCameraInfo?.isRealChannel3MergedCamera == true || isMerged4To2ChannelLPCCamera(mCameraInfo)) {
            mCameraInfo?.let { info ->
                MultiPlayerConfig.getConfig(info).configs.firstOrNull {
                    it.streamChannel == this.mCurrentChannemName
                }
            } ?: SingleCameraConfig.Channel720p
        } else {
            ptzController?.config?:SingleCameraConfig.Channel720p
        }
    }

}
