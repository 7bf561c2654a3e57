/*
 * Downloads a recorded time range from a camera's SD card, running one download per channel and
 * showing one progress row for each. The companion start() packs the camera string, time range,
 * video name and channel count into the intent. onCreate reads them, builds the channel list and
 * one tagged row per channel, then after one second checks storage permission and starts one
 * SdCardDowner per channel. Progress and results come back through the public updateProgress,
 * onDownloadComplete and onDownloadError, keyed by the same index each DownloadCallback is given.
 * When every channel has finished, the review button is enabled, and mIsDownloading decides
 * whether leaving needs confirmation.
 */
package com.arcsoft.closeli.dhlive.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.databinding.ActivitySdCardDownerBinding
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.blankj.utilcode.util.BarUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.ChannelName

class SdCardDownerActivity : BaseFragmentActivity() {

    private lateinit var mBinding: ActivitySdCardDownerBinding
    private var mCameraInfo: CameraInfo? = null
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    private var mVideoName: String? = null
    /**
     * Number of channels to download; initData takes this many entries from its five-entry channel
     * list, so 3 gives NULL, GUNBALL and GUN33, and values above five still give only five.
     */
    private var mPlayersCount: Int = 1
    /**
     * A channel's position in this list is its index everywhere else: the row tag suffix, the slot
     * in mDownloaderList and the key in mProgressMap.
     */
    var mChannelNameModeList: MutableList<ChannelName> = mutableListOf()
    /**
     * Filled in channel order by startDownload, so entry i is the downloader for channel i.
     */
    private var mDownloaderList: MutableList<SdCardDowner> = mutableListOf()
    /**
     * Holds the last progress value set for each channel index; this class only writes it.
     */
    private var mProgressMap: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Counts channels that have finished, whether they completed or failed; compared with the
     * channel count in handleChannelFinished.
     */
    private var mCompletedCount: Int = 0
    /**
     * True from startDownload until every channel finishes or the download is cancelled;
     * onBackPressed reads it to decide whether to ask before leaving.
     */
    private var mIsDownloading: Boolean = false
    /**
     * Passed as download_session to every downloader; nothing here assigns it, so it stays false.
     */
    private var IS_USE_DOWNLOAD_SESSION: Boolean = false
    private val mHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val EXTRA_CAMERA_INFO = "extra_camera_info"
        private const val EXTRA_START_TIME = "extra_start_time"
        private const val EXTRA_END_TIME = "extra_end_time"
        private const val EXTRA_VIDEONAME = "extra_videoName"
        private const val EXTRA_PLAYERSCOUNT = "extra_playersCount"
        private const val TAG = "SdCardDownerActivity"

        /**
         * Does nothing when the context is null; cInfo is the string that initData later uses to
         * look up the camera.
         */
        fun start(mContext: Context?, cInfo: String?, startTime: Long, endTime: Long, vName: String?, playersCount: Int) {
            if (mContext != null) {
                val intent = Intent(mContext, SdCardDownerActivity::class.java)
                intent.putExtra(EXTRA_CAMERA_INFO, cInfo)
                intent.putExtra(EXTRA_START_TIME, startTime)
                intent.putExtra(EXTRA_END_TIME, endTime)
                intent.putExtra(EXTRA_VIDEONAME, vName)
                intent.putExtra(EXTRA_PLAYERSCOUNT, playersCount)
                mContext.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySdCardDownerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        initData()
        initView()

        // Posted to the main looper, so the permission dialog and the downloads start on the main
        // thread one second after initView has already built the rows.
        mHandler.postDelayed({
            checkPermissionAndStartDownload()
        }, 1000)
    }

    override fun onDestroy() {
        // Drops the pending start and stops every downloader before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null)
        cancelDownload()
        super.onDestroy()
        Logger2.debug(TAG, "$TAG#onDestroy")
    }

    private fun initData() {
        val cameraInfoJson = intent.getStringExtra(EXTRA_CAMERA_INFO)
        // If no camera is returned, startDownload logs and returns, and the rows stay in their
        // initial downloading state.
        mCameraInfo = DeviceManager.getInstance().findCameraInfo(cameraInfoJson, Int.MIN_VALUE)
        mStartTime = intent.getLongExtra(EXTRA_START_TIME, 0L)
        mEndTime = intent.getLongExtra(EXTRA_END_TIME, 0L)
        mVideoName = intent.getStringExtra(EXTRA_VIDEONAME)
        mPlayersCount = intent.getIntExtra(EXTRA_PLAYERSCOUNT, 1)

        Logger2.debug(TAG, "$TAG#onCreate- srcId=$cameraInfoJson, startTime=$mStartTime, endTime=$mEndTime, videoName=$mVideoName, playersCount=$mPlayersCount")

        val allChannels = listOf(
            ChannelName.CHANNELNAME_NULL,
            ChannelName.CHANNELNAME_GUNBALL,
            ChannelName.CHANNELNAME_GUN33,
            ChannelName.CHANNELNAME_GUN44,
            ChannelName.CHANNELNAME_GUN55
        )
        mChannelNameModeList.addAll(allChannels.take(mPlayersCount))
    }

    private fun initView() {
        // Status bar height handling
        mBinding.root.post {
            val statusBarHeight = BarUtils.getStatusBarHeight()
            val density = SystemUtils.getDeviceDensity(this)
            val titleBarHeight = (48 * density).toInt()
            val titleBar = mBinding.titleBar
            val layoutParams = titleBar.layoutParams
            layoutParams.height = titleBarHeight + statusBarHeight
            titleBar.layoutParams = layoutParams
            titleBar.setPadding(0, statusBarHeight, 0, 0)
        }

        // Back button
        mBinding.refNavBack.setOnClickListener {
            onBackPressed()
        }

        // Cancel button
        mBinding.btnCancel.setOnClickListener {
            onBackPressed()
        }

        // View button
        mBinding.btnReview.setOnClickListener {
            onViewClick()
        }

        // Initialize progress items
        initProgressViews()
    }

    private fun initProgressViews() {
        // Cleared first so there is exactly one row per channel, in list order.
        mBinding.containerProgress.removeAllViews()
        val inflater = layoutInflater

        mChannelNameModeList.forEachIndexed { index, _ ->
            val itemView = inflater.inflate(R.layout.item_download_progress, mBinding.containerProgress, false) as LinearLayout

            // Add margin for items after first
            if (index > 0) {
                val params = itemView.layoutParams as LinearLayout.LayoutParams
                params.topMargin = (24 * SystemUtils.getDeviceDensity(this)).toInt()
                itemView.layoutParams = params
            }

            val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
            val tvProgress = itemView.findViewById<TextView>(R.id.tv_progress)
            val imState = itemView.findViewById<ImageView>(R.id.im_state)
            val tvState = itemView.findViewById<TextView>(R.id.tv_state)

            // Set tags for later identification
            progressBar.tag = "progress_$index"
            tvProgress.tag = "text_$index"
            imState.tag = "image_$index"
            tvState.tag = "state_$index"

            tvState.setText(R.string.sdcard_downing_state)
            mBinding.containerProgress.addView(itemView)
        }
    }

    private fun checkPermissionAndStartDownload() {
        // In FV mode no storage permission is requested.
        if (FileManager.isFVMode()) {
            startDownload()
        } else {
            val permission = Permissions.ExternalStoragePermissionForCaptureOrRecord
            if (permission.checkPermissions(this)) {
                startDownload()
            } else {
                RequestPermissionDialog.request(this, permission.title(), permission.hint(), *permission.permission) { isGranted: Boolean, _: Boolean ->
                    if (isGranted) {
                        startDownload()
                    } else {
                        Logger2.error(TAG, "$TAG#checkPermissionAndStartDownload- permission denied")
                        PermissionUtils.showDenyToast(this, 1)
                        // On denial every row is marked as failed, and each failure counts as
                        // finished, so the review button ends up enabled.
                        mChannelNameModeList.forEachIndexed { index, _ ->
                            onDownloadError(index)
                        }
                    }
                }
            }
        }
    }

    private fun startDownload() {
        // A missing camera returns before any state is reset or any downloader is created.
        val cameraInfo = mCameraInfo ?: run {
            Logger2.error(TAG, "$TAG#startDownload- cameraInfo is null")
            return
        }

        showDownloadingView()
        // Resets all per-run state so counts and progress start from zero.
        mDownloaderList.clear()
        mProgressMap.clear()
        mCompletedCount = 0
        mIsDownloading = true

        mChannelNameModeList.forEachIndexed { index, channelName ->
            val fileName = "${mVideoName}_${channelName}"
            Logger2.debug(TAG, "$TAG#startDownload, index=$index, fileName=$fileName")

            val downloader = SdCardDowner()
            // Added before the download starts so that index i in mDownloaderList matches channel
            // i.
            mDownloaderList.add(downloader)
            mProgressMap[index] = 0

            downloader.downloadSDCard(
                context = this,
                cameraInfo = cameraInfo,
                fileName = fileName,
                beginTime = mStartTime,
                endTime = mEndTime,
                channelName = channelName,
                download_session = IS_USE_DOWNLOAD_SESSION,
                downloadCallback = DownloadCallback(index, this)
            )
        }
    }

    private fun cancelDownload() {
        Logger2.debug(TAG, "$TAG#cancelDownload- canceling ${mDownloaderList.size} downloaders")
        // Cleared first so a back press after cancelling leaves at once instead of asking again.
        mIsDownloading = false
        mDownloaderList.forEachIndexed { index, downloader ->
            Logger2.debug(TAG, "$TAG#cancelDownload- stopping downloader $index")
            downloader.stopDownload()
        }
        // Once cleared, later finish callbacks skip stopping a downloader because of the bounds
        // check in handleChannelFinished.
        mDownloaderList.clear()
        mProgressMap.clear()
        mCompletedCount = 0
    }

    private fun onViewClick() {
        Logger2.debug(TAG, "$TAG#onViewClick- go to CloudAlbum")
        val intent = Intent(this, CloudAlbumActivity::class.java)
            .putExtra(".ALBUM_TYPE", 902)
        // Opens the cloud album, passing the camera's AP-mode flag; it is null when no camera was
        // found.
        startActivity(intent.putExtra(".IS_AP_MODE", mCameraInfo?.isApMode))
    }

    /**
     * Called when a download completes
     * @param index The index of the completed download
     */
    fun onDownloadComplete(index: Int) {
        // Switches to the UI thread because the views are touched. The row is set to 100 percent,
        // given the complete icon and text, and then counted as finished.
        runOnUiThread {
            Logger2.debug(TAG, "$TAG#onDownloadComplete- index=$index")
            updateProgress(index, 100)

            // Update UI for this channel
            val imState = mBinding.containerProgress.findViewWithTag<ImageView>("image_$index")
            val tvState = mBinding.containerProgress.findViewWithTag<TextView>("state_$index")
            imState?.setImageResource(R.mipmap.sdcard_complete)
            tvState.setText(R.string.sdcard_downing_complete)

            handleChannelFinished(index)
        }
    }

    /**
     * Called when a download encounters an error
     * @param index The index of the failed download
     */
    fun onDownloadError(index: Int) {
        runOnUiThread {
            Logger2.error(TAG, "$TAG#onDownloadError- index=$index")
            // Resets the row to 0 percent, shows the error text in red, and counts the channel as
            // finished, exactly as a success does.
            updateProgress(index, 0)

            val progressBar = mBinding.containerProgress.findViewWithTag<ProgressBar>("progress_$index")
            val tvProgress = mBinding.containerProgress.findViewWithTag<TextView>("text_$index")
            val tvState = mBinding.containerProgress.findViewWithTag<TextView>("state_$index")

            progressBar?.progress = 0
            tvState.setText(R.string.sdcard_downing_error)
            tvState.setTextColor(resources.getColor(R.color.color_FFFF6666, null))

            handleChannelFinished(index)
        }
    }

    /**
     * Update progress for a specific downloader
     * @param index The index of the downloader
     * @param progress The progress percentage (0-100)
     */
    fun updateProgress(index: Int, progress: Int) {
        // Runs on the UI thread. When called from onDownloadComplete or onDownloadError, which are
        // already on it, runOnUiThread runs the block at once.
        runOnUiThread {
            Logger2.debug(TAG, "$TAG#updateProgress- index=$index, progress=$progress")
            mProgressMap[index] = progress

            val progressBar = mBinding.containerProgress.findViewWithTag<ProgressBar>("progress_$index")
            val tvProgress = mBinding.containerProgress.findViewWithTag<TextView>("text_$index")

            progressBar?.progress = progress
            // Shows the value as a percentage, such as "45%".
            tvProgress?.text = "$progress%"
        }
    }

    private fun handleChannelFinished(index: Int) {
        // Stop the downloader for this channel
        if (index < mDownloaderList.size) {
            Logger2.debug(TAG, "$TAG#handleChannelFinished- stopping downloader index=$index")
            mDownloaderList[index].stopDownload()
        }

        // Each call counts once, whatever its index. With three channels the third finish reaches
        // the count, clears mIsDownloading and enables review.
        mCompletedCount++
        if (mCompletedCount >= mChannelNameModeList.size) {
            Logger2.debug(TAG, "$TAG#handleChannelFinished- all channels done")
            mIsDownloading = false
            showDownloadCompleteView()
        }
    }

    private fun showDownloadingView() {
        mBinding.btnReview.isEnabled = false
    }

    private fun showDownloadCompleteView() {
        mBinding.btnReview.isEnabled = true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (mIsDownloading) {
            Logger2.debug(TAG, "$TAG#onBackPressed")
            showCancelConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showCancelConfirmDialog() {
        CommonAlertDialog(this) {
            setTitle(R.string.uh_oh)
            setMessage(R.string.sdcard_downing_tips)
            setPositiveButtonText(R.string.common_btn_ok)
            setNegativeButtonText(R.string.common_btn_cancel)
            setOnPositiveClickListener {
                // Confirming stops all downloads and closes the activity. Declining only dismisses
                // the dialog, and the downloads keep running.
                cancelDownload()
                dismiss()
                finish()
            }
            setOnNegativeClickListener {
                dismiss()
            }
        }.show()
    }
}
