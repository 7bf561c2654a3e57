/*
 * Holds the feedback screen's state and sends a feedback report built from it. Screen actions go
 * through emitViewState, which builds a new FeedbackViewState from the current one and pushes it
 * to viewStateFlow. The image and device lists are mutated in place, so each state shares those
 * list objects with the state before it. sendFeedback shows a progress circle, then optionally
 * compresses the chosen images and log files into a zip and uploads it. It then submits the
 * feedback and reports success or failure once through feedbackResultEvent.
 */
package com.arcsoft.closeli.dhmain2.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cloud.CloudManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.adddevice.utils.ChoosePictureUtil
import com.arcsoft.privarex.dhmain2.feedback.usecase.CompressLogFilesUseCase
import com.arcsoft.privarex.dhmain2.feedback.usecase.SendFeedbackUseCase
import com.arcsoft.privarex.dhmain2.feedback.usecase.UploadLogFileUseCase
import com.arcsoft.closeli.dhmain2.feedback.viewholder.DeviceItem
import com.arcsoft.closeli.dhmain2.feedback.viewholder.FeedbackImage
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.LogFileHelper
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

/**
 * 问题反馈界面 ViewModel
 */
class FeedbackViewModel : ViewModel() {
    private val _viewStateFlow = MutableStateFlow(FeedbackViewState())
    val viewStateFlow: StateFlow<FeedbackViewState> = _viewStateFlow

    private val _feedbackResultEvent = MutableSharedFlow<Boolean>()
    val feedbackResultEvent: SharedFlow<Boolean> = _feedbackResultEvent

    /**
     * Created on the first chooseImage call and reused after that; if it was never created,
     * onChooseImageResult gets null and adds nothing.
     */
    private var choosePictureUtil: ChoosePictureUtil? = null//选择图片工具类
    private val compressLogFilesUseCase by lazy { CompressLogFilesUseCase() }
    private val uploadLogFileUseCase by lazy { UploadLogFileUseCase() }
    private val sendFeedbackUseCase by lazy { SendFeedbackUseCase() }

    /**
     * Reads the current value, lets the caller derive a replacement from it, and emits the result;
     * the read and the emit are separate steps.
     */
    private fun emitViewState(block: (sourceState: FeedbackViewState) -> FeedbackViewState) {
        val oldState = viewStateFlow.value
        val newState = block(oldState)
        _viewStateFlow.emitBy(newState)
    }

    fun initData() {
        val account = CloudManager.getInstance().account
        // The account becomes the initial contact information, which the user can later overwrite.
        updateContactInformation(account);

        //图片初始化
        emitViewState { sourceState ->
            val newImageList = sourceState.imageList.apply {
                clear()
                // The list is reset to a single "+" entry, which addImage and removeImage keep as
                // the last item while fewer than eight real images exist.
                add(FeedbackImage(true))
            }
            sourceState.copy(imageList = newImageList, updateTime = System.currentTimeMillis())
        }

        //设备列表初始化
        emitViewState { sourceState ->
            val newFeedbackDeviceList = sourceState.feedbackDeviceList.apply {
                clear()
                // The !! means a null entry in the camera list throws NullPointerException; every
                // device starts unselected.
                val getCameraInfos = DeviceManager.getInstance().cameraInfos as List<CameraInfo?>
                addAll(getCameraInfos.map { cameraInfo -> DeviceItem(cameraInfo!!, false) })
            }
            sourceState.copy(feedbackDeviceList = newFeedbackDeviceList, updateTime = System.currentTimeMillis())
        }
    }

    fun initQuestionCategory(questionCategoryId: String, questionCategoryName: String) {
        // Assigning .value directly bypasses emitViewState; the new updateTime keeps the state
        // from comparing equal to the old one.
        _viewStateFlow.value = viewStateFlow.value.copy(updateTime = System.currentTimeMillis(), questionCategoryId = questionCategoryId, questionCategoryName = questionCategoryName)
    }

    fun chooseImage(activity: Activity) {
        val choosePictureUtil = choosePictureUtil ?: ChoosePictureUtil(activity).apply {
            this@FeedbackViewModel.choosePictureUtil = this
        }
        choosePictureUtil.choose("image/*", true)
    }

    fun onChooseImageResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val uris: Array<Uri>? = choosePictureUtil?.parseChooseResult(requestCode, resultCode, intent)
        uris?.let {
            Logger2.log("FeedbackViewModel", "FeedbackViewModel#onChooseImageResult- uris: $it")
            // Each chosen Uri becomes a non-placeholder image, and all of them are passed to
            // addImage in a single call.
            addImage(*(it.map { uri -> FeedbackImage(false, uri) }.toTypedArray()))
        }
    }

    fun addImage(vararg image: FeedbackImage) {
        emitViewState { sourceState ->
            val newImageList = sourceState.imageList.apply {
                Logger2.log("FeedbackViewModel", "FeedbackViewModel#addImage- current imageList=${ this.joinToString { it.uri.toString() } } }}")
                for (feedbackImage in image) {
                    // Example: seven images plus "+" gives size 8, so the "+" is replaced and
                    // eight real images remain. With eight real images the last entry is not "+",
                    // so any further image is silently skipped.
                    if (size == 8) {//当已经有八张时，将最后那张“+”图替换成选择的图片
                        val last = last()
                        if (last.isAddView) {
                            removeAt(lastIndex)
                            add(feedbackImage)
                        }
                    } else {
                        // Inserting at size - 1 puts the image just before the trailing "+". For
                        // example, with two images plus "+", the new image goes to index 2.
                        add(size - 1, feedbackImage)
                    }
                }
            }
            // The list object is the same one the old state holds, so the new updateTime is what
            // makes the emitted state differ.
            sourceState.copy(imageList = newImageList, updateTime = System.currentTimeMillis())
        }
    }

    fun removeImage(position: Int) {
        emitViewState { oldState ->
            val newImageList = oldState.imageList.apply {
                removeAt(position)
                // Once an image is removed from a full list of eight, the "+" entry comes back so
                // the user can add another.
                if (!last().isAddView) {
                    add(FeedbackImage(true))
                }
            }
            oldState.copy(imageList = newImageList, updateTime = System.currentTimeMillis())
        }
    }

    fun updateDetailedQuestions(detailedQuestions: String) {
        emitViewState { sourceState ->
            sourceState.copy(detailedQuestions = detailedQuestions, updateTime = System.currentTimeMillis())
        }
    }

    fun updateContactInformation(contactInformation: String) {
        _viewStateFlow.value = _viewStateFlow.value.copy(contactInformation = contactInformation)
    }

    fun updateFeedbackDevice(position: Int, selected: Boolean) {
        emitViewState { sourceState ->
            val newFeedbackDeviceList = _viewStateFlow.value.feedbackDeviceList.apply {
                for ((index, feedbackDevice) in withIndex()) {
                    // At most one device stays selected. Example: position 2 with selected=true
                    // marks only index 2, while selected=false clears every device.
                    feedbackDevice.selected = index == position && selected
                }
            }
            sourceState.copy(feedbackDeviceList = newFeedbackDeviceList, updateTime = System.currentTimeMillis())
        }
    }

    fun updateUploadLog(uploadLog: Boolean) {
        // No updateTime is set here, unlike most other updates.
        emitViewState { sourceState ->
            sourceState.copy(uploadLog = uploadLog)
        }
    }

    fun sendFeedback(activity: Activity) {
        viewModelScope.launch {
            // The progress circle is shown and hidden on the main thread, around the suspending
            // upload and send work.
            withContext(Dispatchers.Main.immediate) {
                SystemUtils.showProgressCircle(activity)
            }
            Logger2.log("FeedbackViewModel", "FeedbackViewModel#sendFeedback- ${viewStateFlow.value.toString()}")
            val result = uploadLogFileAndSendFeedback()
            withContext(Dispatchers.Main.immediate) {
                SystemUtils.hideProgressCircle()
            }
            // The result is delivered as a one-off event, which the screen reads separately from
            // the view state.
            _feedbackResultEvent.emitBy(result)
        }
    }


    private suspend fun uploadLogFileAndSendFeedback(): Boolean {
        // The state is read once, so all the fields sent come from the same snapshot.
        val viewState = viewStateFlow.value.copy();
        var feedbackImgPath: String? = null
        // If compression fails, upload fails, or either step yields a blank path, the method
        // returns false early and sendFeedbackUseCase is never called.
        if (viewState.uploadLog || viewState.imageList.any { !it.isAddView }) {
            val compressLogFiles = compress(viewState)
            Logger2.log("FeedbackViewModel", "FeedbackViewModel#sendFeedback- 压缩输出文件 ${compressLogFiles}")
            if (compressLogFiles.isFailure) {
                return false
            }
            val zipFilePath = compressLogFiles.getOrNull()
            if (zipFilePath.isNullOrBlank()) {
                return false
            }

            val uploadLogFile = uploadLogFileUseCase(File(zipFilePath))
            Logger2.log("FeedbackViewModel", "FeedbackViewModel#uploadLogFileAndSendFeedback- 上传文件 ${uploadLogFile}")
            if (uploadLogFile.isFailure) {
                return false
            }
            // The uploaded zip's returned path is what gets sent as feedbackImgPath.
            feedbackImgPath = uploadLogFile.getOrNull()
            if (feedbackImgPath.isNullOrBlank()) {
                return false
            }
            Logger2.log("FeedbackViewModel", "FeedbackViewModel#sendFeedback- 上传日志文件 $feedbackImgPath")
        }
        // Only the first selected device's srcId is sent; if no device is selected, srcId is null.
        val srcId: String? = viewState.feedbackDeviceList.firstOrNull { it.selected }?.cameraInfo?.srcId;
        val sendSuccess = sendFeedbackUseCase(
            type = viewState.questionCategoryId,
            contents = viewState.detailedQuestions,
            userEmail = viewState.contactInformation,
            userId = srcId,
            images = feedbackImgPath
        )
        return sendSuccess;
    }

    private suspend fun compress(viewState: FeedbackViewState): Result<String> {
        // The "+" placeholder and images without a Uri are left out of the archive.
        val uriList = viewState.imageList.filter { !it.isAddView }.mapNotNull { it.uri }
        // Log files are collected from LogFileHelper only when the user opted into uploading logs;
        // otherwise only the images are compressed.
        val logFiles = if (viewState.uploadLog) {
            LogFileHelper.getInstance().getLogFiles(IPCamApplication.getContext())
                .toMutableList()
        } else {
            emptyList()
        }
        return compressLogFilesUseCase(uriList, file = logFiles)
    }

    companion object {
        private const val TAG = "FeedbackViewModel"
    }
}
