/*
 * Lets the user record a short feeding voice for a pet feeder, play it back, and upload it so the
 * device uses it. One status LiveData drives a five-state record button: click handlers move
 * between states, and the observer set in bindData redraws the view through resetViewByStatus. On
 * creation the dialog asks the device for its stored voice. A found entry starts the dialog in
 * listen-or-delete mode; otherwise it starts ready to record. While recording, a coroutine
 * countdown stops the recording once the configured seconds run out, and the upload lambda given
 * to VoiceRecorder forwards to uploadToCloud.
 */
package com.arcsoft.closeli.petfeeder

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.DialogRecordVoiceBinding
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.privarex.h5.utils.AlarmVoiceTask
import com.arcsoft.privarex.petfeeder.BottomInDialog
import com.arcsoft.closeli.recorder.VoiceRecorder
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.closeli.utils.ex.suspendGetSharedToken
import com.arcsoft.closeli.utils.ex.suspendVoiceUpload
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerAudioCallback
import com.v2.clsdk.player.PlayerConstants
import com.v2.settings.bean.PetFeederFeedingVoiceArgs
import com.v2.settings.bean.VoiceAlarmArgs
import app.devicemodel.CameraCapabilityUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The session defaults to a new CLXDeviceSession built from cameraInfo. A null voice makes
 * recording fall back to PlayerConstants.DEFAULT_AUDIO_FORMAT, and feedingVoiceArgs.seconds caps
 * the recording length.
 */
class VoiceRecorderDialog(
    context: Context,
    val cameraInfo: CameraInfo,
    val feedingVoiceArgs: PetFeederFeedingVoiceArgs,
    val voice: VoiceAlarmArgs?,
    val session: CLXDeviceSession = CLXDeviceSession(cameraInfo),
) : BottomInDialog(context) {

    /**
     * The limit is in seconds: it seeds the countdown text and the first progress max, but
     * startCountDown switches the max to milliseconds, so 10 here becomes a max of 10000 while
     * recording.
     */
    private val maxRecordTime = feedingVoiceArgs.seconds
    private val viewBinding: DialogRecordVoiceBinding by DialogBinderLazy(DialogRecordVoiceBinding::class.java, this)
    /**
     * Assigned only in onCreate; every click handler and onDetachedFromWindow use it, so touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var voiceRecorder: VoiceRecorder

    private val status = MutableLiveData(STATUS_READY_TO_RECORD) //录音按钮的状态，见 STATUS_*
    /**
     * Non-null only while a countdown coroutine is running; stopRecord cancels and clears it.
     */
    private var countDownJob: Job? = null
    private val recordCountDown = MutableLiveData(maxRecordTime)
    /**
     * Elapsed milliseconds, matching the millisecond max set in startCountDown.
     */
    private val recordProgress = MutableLiveData(0)
    /**
     * The voice stored on the device, or null when there is none or the query could not be parsed.
     */
    private val historyRecord = MutableLiveData<RecordEntity?>(null)

    /**
     * onDetachedFromWindow skips deleting the file while this is true, leaving that cleanup to
     * onRecordUpload.
     */
    private var isUploading: Boolean = false //当前是否有上传任务还没有等到结果

    /**
     * Holds the id and name from the first entry of the device's voice list; deletion sends both
     * back, and the id is used to build the play URL.
     */
    data class RecordEntity(val id: String, val name: String)

    companion object {
        private const val TAG = "VoiceRecorderDialog"
        const val STATUS_LISTEN_HISTORY_RECORD = -1 //试听云端
        const val STATUS_READY_TO_RECORD = 0 //准备录音
        const val STATUS_RECORDING = 1 //录音中
        const val STATUS_READY_TO_PLAY = 2 //准备播放
        const val STATUS_PLAYING = 3 //播放中
    }

    private fun bindData() {
        val binding = viewBinding
        //状态变更，修改界面
        status.observe(this) {
            resetViewByStatus(it)
        }
        //录音时间变更，更新倒计时数值
        recordCountDown.observe(this) {
            binding.tvRecordCountDown.text = it.toString()
        }
        //录音时间变更，更新进度条
        recordProgress.observe(this) {
            binding.btnRecordVoice.getViewProgress().progress = it
        }
        //历史记录是否存在，影响一系列初始状态
        historyRecord.observe(this) {
            // Every change, including a null posted after a cloud delete, resets the button to
            // normalStatus, so a late query result or a deletion overrides whatever state the
            // button was in.
            status.value = normalStatus()
        }
    }

    /**
     * 从文件名提取最终在服务器的文件名。
     * 譬如01.wav->01
     */
    private fun getFileNameWithoutSuffix(fileName: String): String {
        if (fileName.isEmpty()) return fileName
        // The cut is made at the first dot, so "a.b.wav" gives "a", ".wav" gives an empty string,
        // and "01." is returned unchanged because its dot is the last character.
        val index = fileName.indexOf('.')
        if (index > -1 && index < fileName.length - 1) { //合理修整防止越界且无法处理空字符串
            return fileName.substring(0, index)
        } else {
            return fileName
        }
    }

    /**
     * Runs on the IO dispatcher, so results go out with postValue; the loader is hidden on Main
     * afterwards whether parsing succeeded or not.
     */
    private fun initHistoryRecord() {
        //查询云端的历史录音
        lifecycleScope.launch(Dispatchers.IO) {
            val voiceJsonResult = session.cmdSession.getOSVoiceList(cameraInfo.srcId)
            Logger2.LOGI(TAG, "VoiceRecorderDialog#initHistoryRecord- $voiceJsonResult")

            try {
                // Expects a JSON array of objects with "id" and "name"; an empty array, a missing
                // key or unparsable text all land in the catch and post null.
                val voiceJson = JSONArray(voiceJsonResult).getJSONObject(0)
                val id = voiceJson.getString("id")
                val name = voiceJson.getString("name")
                historyRecord.postValue(RecordEntity(id, name))
            } catch (e: Throwable) {
                historyRecord.postValue(null)
            }

            withContext(Dispatchers.Main) {
                viewBinding.flLoadingProgress.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        val binding = viewBinding

        //画进度条的最大值
        binding.btnRecordVoice.getViewProgress().max = maxRecordTime
        // In the playing state the icon is resized to 40 by 30 dp before Glide loads it; other
        // states keep their layout size.
        binding.btnRecordVoice.setStatusImageLoader { status, imageView, iconId ->
            if (status == STATUS_PLAYING) {
                val params = imageView.layoutParams
                if (params != null) {
                    params.width = SystemUtils.dp2px(context, 40f)
                    params.height = SystemUtils.dp2px(context, 30f)
                }
            }
            Glide.with(imageView)
                .load(iconId)
                .into(imageView)
        }
        //录音逻辑
        binding.btnRecordVoice.setOnClickListener {
            // Each branch sets the new status before starting the action, so the view switches at
            // once; stopping playback returns to the listen state for a cloud voice and to
            // ready-to-play for a local one.
            val state = status.value
            if (state == STATUS_LISTEN_HISTORY_RECORD) { //试听历史录音
                status.value = STATUS_PLAYING
                playCloudRecord()
            } else if (state == STATUS_READY_TO_RECORD) { //准备录音
                status.value = STATUS_RECORDING
                startRecord()
            } else if (state == STATUS_RECORDING) { //录音中
                status.value = STATUS_READY_TO_PLAY
                stopRecord()
            } else if (state == STATUS_READY_TO_PLAY) { //准备播放
                status.value = STATUS_PLAYING
                playRecord()
            } else if (state == STATUS_PLAYING) { //播放中
                status.value = prepareToPlayStatus()
                stopPlayRecord()
            }
        }
        //删除按钮逻辑，根据删除结果修正状态
        binding.btnDelete.setOnClickListener {
            // A cloud voice takes precedence: while historyRecord is set, the local recording is
            // never deleted from here.
            if (historyRecord.value != null) { //删除云端录音
                val entity = historyRecord.value
                val voiceResultJson = JSONObject()
                try {
                    voiceResultJson.put("name", entity!!.name)
                    voiceResultJson.put("id", entity.id)
                } catch (e: Throwable) {
                }
                val hasCapability = CameraCapabilityUtils.hasCapability(cameraInfo)
                // Only a response of 0 counts as deleted; posting null then makes the observer
                // show the ready-to-record state, and any other response leaves the cloud entry
                // shown.
                AlarmVoiceTask.deleteAlarmVoice(session, hasCapability, voiceResultJson, object : CLCallback {
                    override fun onResponse(data: Any?) {
                        if (data as Int? == 0) {
                            historyRecord.postValue(null)
                        }
                    }
                })
            } else { //删除录制的本地文件
                // A true result returns to ready-to-record; a false one leaves the play and save
                // controls visible.
                voiceRecorder.deleteRecording { result ->
                    if (result) status.postValue(STATUS_READY_TO_RECORD)
                }
            }
        }
        binding.btnSave.setOnClickListener {
            Log.d(TAG, "initViews: click to upload")
            // saveRecording gets onRecordUpload as its completion, and its Boolean result is kept
            // for onDetachedFromWindow; the dialog is cancelled right away, so the upload outcome
            // arrives after it has closed.
            isUploading = voiceRecorder.saveRecording(this::onRecordUpload)
            Logger2.LOGI(TAG, "VoiceRecorderDialog#initViews- click to upload = $isUploading")
            cancel()
        }
    }

    //有历史录音，本地就不用准备录音。没有历史录音，本地才需要准备录音
    private fun normalStatus(): Int {
        return if (historyRecord.value != null) STATUS_LISTEN_HISTORY_RECORD else STATUS_READY_TO_RECORD
    }

    //获得录音后的路径
    private fun onGetRecordPath(path: String) {
        // Only logs the path; the recorder keeps the file reference itself.
        Log.d(TAG, "onGetRecordPath: path=$path")
    }

    //录音上传结果
    private fun onRecordUpload(result: Boolean) {
        Log.d(TAG, "onRecordUpload: result=$result")
        isUploading = false //上传结果回来，视为上传结束，不需要再清理文件
        SystemUtils.showShortToast(
            context,
            if (result) R.string.setting_monitor_save_success else R.string.ios_save_failed
        )
        // The local file is deleted whether the upload succeeded or failed.
        voiceRecorder.deleteRecording()
    }

    private fun playCloudRecord() {
        val entity = historyRecord.value
        if (entity != null) {
            //只会建立下载的路径，不会真实地下载
            val url = Privarex.getInstance().createDeviceData()
                .getVideoUrl(
                    cameraInfo.srcId,
                    entity.id
                )
            val tempDir = FileManager.getInstance().cacheDir
            VoiceRecorder.getStandardFormat(voice?.format)
        }
    }

    //播放录音，仅此一处调用
    private fun playRecord() {
        voiceRecorder.playRecording { state ->
            Log.d(TAG, "playRecord: state=$state")
            // The callback may report several player states, but only STOP returns the button to
            // its idle play state; postValue is used because the callback thread is not assumed to
            // be Main.
            if (CLXPlayerAudioCallback.AudioPlayerState.CMMFAUDIOPLAYER_STATE_STOP == state) {
                status.postValue(prepareToPlayStatus())
            }
        }
    }

    //准备播放 的状态。有云端数据不存在准备步骤，有本地数据需要提前准备数据来播放
    private fun prepareToPlayStatus(): Int {
        return if (historyRecord.value != null) STATUS_LISTEN_HISTORY_RECORD else STATUS_READY_TO_PLAY
    }

    private fun resetViewByStatus(status: Int) {
        val binding = viewBinding
        // The button's own status also feeds the image loader set in initViews. Delete shows in
        // the listen, ready-to-play and playing states; save shows only when a local recording
        // exists; an unknown value leaves all visibilities as they were.
        binding.btnRecordVoice.status = status
        when (status) {
            STATUS_LISTEN_HISTORY_RECORD -> { //准备试听，可删除，不显示保存
                binding.tvRecordCountDown.visibility = View.INVISIBLE
                binding.tvStatus.setText(R.string.start_play)
                binding.tvRecordHint.visibility = View.INVISIBLE
                binding.btnDelete.visibility = View.VISIBLE
                binding.tvDelete.visibility = View.VISIBLE
                binding.btnSave.visibility = View.INVISIBLE
                binding.tvSave.visibility = View.INVISIBLE
            }

            STATUS_READY_TO_RECORD -> { //准备录音，隐藏所有东西
                binding.tvRecordCountDown.visibility = View.INVISIBLE
                binding.tvStatus.setText(R.string.click_to_record)
                binding.tvRecordHint.visibility = View.VISIBLE
                binding.btnDelete.visibility = View.INVISIBLE
                binding.tvDelete.visibility = View.INVISIBLE
                binding.btnSave.visibility = View.INVISIBLE
                binding.tvSave.visibility = View.INVISIBLE
            }

            STATUS_RECORDING -> { //录音中，只显示倒计时
                binding.tvRecordCountDown.visibility = View.VISIBLE
                binding.tvStatus.setText(R.string.recording)
                binding.tvRecordHint.visibility = View.INVISIBLE
                binding.btnDelete.visibility = View.INVISIBLE
                binding.tvDelete.visibility = View.INVISIBLE
                binding.btnSave.visibility = View.INVISIBLE
                binding.tvSave.visibility = View.INVISIBLE
            }

            STATUS_READY_TO_PLAY -> { //准备播放
                binding.tvRecordCountDown.visibility = View.INVISIBLE
                binding.tvStatus.setText(R.string.start_play)
                binding.tvRecordHint.visibility = View.INVISIBLE
                binding.btnDelete.visibility = View.VISIBLE
                binding.tvDelete.visibility = View.VISIBLE
                binding.btnSave.visibility = View.VISIBLE
                binding.tvSave.visibility = View.VISIBLE
            }

            STATUS_PLAYING -> { //播放中
                binding.tvRecordCountDown.visibility = View.INVISIBLE
                binding.tvStatus.setText(R.string.start_play)
                binding.tvRecordHint.visibility = View.INVISIBLE
                binding.btnDelete.visibility = View.VISIBLE
                binding.tvDelete.visibility = View.VISIBLE
                binding.btnSave.visibility = View.VISIBLE
                binding.tvSave.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Ticks every 30 ms on lifecycleScope. With 10 seconds, leftMills starts at 10000 and the text
     * reads ceil(leftMills/1000): 10 until leftMills falls to 9000, then 9. After 334 ticks
     * leftMills is -20 and the loop ends. The last text shown is 1, never 0.
     */
    private fun startCountDown() {
        var leftMills = maxRecordTime * 1000 //毫秒倒数的总量
        countDownJob = lifecycleScope.launch {
            val delta = 30 //每次刷新的间隔，毫秒
            var recordedTime = 0

            viewBinding.btnRecordVoice.getViewProgress().progress = 0
            // Switched to milliseconds so recordProgress, which counts elapsed milliseconds, fills
            // the bar.
            viewBinding.btnRecordVoice.getViewProgress().max = leftMills

            while (true) {
                Log.v(TAG, "startRecord: recording-$recordedTime/${maxRecordTime * 1000}")
                recordCountDown.value = Math.ceil((leftMills.toFloat() / 1000).toDouble()).toInt()
                leftMills -= delta
                recordedTime += delta
                recordProgress.value = recordedTime
                delay(delta.toLong())
                if (leftMills < 0) break
            }
            Log.d(TAG, "startRecord: time is over,stop record")
            // Cleared first so stopRecord finds nothing to cancel and does not cancel the
            // coroutine that is calling it.
            countDownJob = null //时间结束了，不是user主动结束的，需要做点数据清理动作
            stopRecord()
            // Only the timed-out path sets this here; a user stop sets the status in the click
            // handler before stopRecord runs.
            status.value = STATUS_READY_TO_PLAY
        }
    }

    /**
     * The countdown, and with it the automatic stop, starts only when the recorder's callback
     * reports success.
     */
    private fun startRecord() {
        Logger2.LOGI(TAG, "VoiceRecorderDialog#startRecord- format=${voice?.format}")
        val format = voice?.format ?: PlayerConstants.DEFAULT_AUDIO_FORMAT
        voiceRecorder.startRecording(
            context,
            format = format,
            callBack = { success ->
                Logger2.LOGI(TAG, "VoiceRecorderDialog#startRecord- hasPermission=$success")

                if (success) {
                    startCountDown()
                }
            },
            pathCallback = this@VoiceRecorderDialog::onGetRecordPath
        )
    }

    private fun stopPlayRecord() {
        voiceRecorder.stopPlayRecording()
    }

    private fun stopRecord() {
        // The timer is cancelled before the recorder stops, so it cannot fire a second stop
        // afterwards.
        countDownJob?.cancel()
        countDownJob = null
        voiceRecorder.stopRecording()
    }

    /**
     * Launches in a fresh IO scope that is not tied to the dialog, so it keeps running after the
     * dialog closes. The steps are token, then upload, then building the URL JSON, then
     * petFeederSetVoice. A missing token or any non-zero code reports false, and the callback
     * always runs on Main.
     */
    private fun uploadToCloud(
        path: String,
        deviceData: IDeviceData,
        callback: (Boolean) -> Unit
    ) {
        Logger2.LOGI(TAG, "VoiceRecorderDialog#uploadToCloud- start to upload")

        CoroutineScope(Dispatchers.IO)
            .launch {
                var isSuccess = false

                val file = File(path)
                // The suffix-free name is both the upload name and the "name" written into the
                // JSON sent to the device.
                val name = getFileNameWithoutSuffix(file.name)
                val token = cameraInfo.suspendGetSharedToken()
                if (token != null) {
                    val result = deviceData.suspendVoiceUpload(
                        cameraInfo.srcId,
                        token,
                        name,
                        file
                    )
                    Logger2.LOGI(
                        TAG,
                        "VoiceRecorderDialog#onCreate- result of device.voiceUpload=${result?.code}"
                    )
                    //上传录音成功
                    if (result?.code == 0) {
                        // result is known to be non-null here because its code was just compared
                        // to 0.
                        val uploadId = result.data.fileId
                        //把上传结果拼成 { url:'',name:'',id:'' }
                        val url = Privarex.getInstance().createDeviceData()
                            .getVideoUrl(
                                cameraInfo.srcId,
                                uploadId.toString(),
                                token
                            )
                        val newVoice = JSONObject()
                        try {
                            newVoice.put("url", url)
                            newVoice.put("name", name)
                            newVoice.put("id", uploadId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        //把新的录音设置给设备
                        val cmdCode = session.cmdSession.petFeederSetVoice(
                            cameraInfo.srcId,
                            newVoice
                        )
                        Logger2.LOGI(
                            TAG,
                            "VoiceRecorderDialog#uploadToCloud- petFeederSetVoice result=$cmdCode"
                        )
                        // Success means the device accepted the new voice, not just that the file
                        // was uploaded.
                        isSuccess = cmdCode == 0
                    }
                }
                withContext(Dispatchers.Main) {
                    callback(isSuccess)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built first because initViews' handlers and onDetachedFromWindow read this lateinit
        // field.
        voiceRecorder = VoiceRecorder(cameraInfo) { path, deviceData, callback ->
            uploadToCloud(path, deviceData, callback)
        }
        initViews()
        bindData()
        // The voice saved on the feeder is offered to listen to or delete; the loader hides once it is read.
        initHistoryRecord()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")
        // Stopping does not cancel countDownJob; that job lives on lifecycleScope.
        voiceRecorder.stopRecording() //可能还在录音
        if (!isUploading) { //不是自动删除的情况下，需要手动清理一下文件
            Log.d(TAG, "onDetachedFromWindow: delete record file")
            // When an upload is pending, onRecordUpload deletes the file instead once the result
            // arrives.
            voiceRecorder.deleteRecording()
        }
    }
}
