/*
 * Shows a camera event's snapshot full screen, with an optional second snapshot, a cloud-plan
 * notice, share and save actions, and for some events an AI result sheet where the user rates the
 * detection. start() packs the event into intent extras, onCreate resolves the camera from the
 * source id and channel, and initView reads the remaining extras to lay out the images and wire
 * the buttons. When the sheet is built, initBottomSheet parses the AI JSON into bird, plain-type
 * or face mode. That mode then decides which dialog feedbackProcess opens and which reports
 * feedbackUpdateEvents sends. The face fields hold state that the JSON parse, the face-list fetch
 * and the rename picker all read and write.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.deviceProfile
import app.devicemodel.isDBXV1HDevice
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import app.devicemodel.isVerticalDoorbell
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.NoDoubleClickListener
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.databinding.LayoutEventDetailImageBinding
import com.arcsoft.privarex.dhmain.viewholder.DeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.ext.FaceRecognitionExtra
import com.arcsoft.privarex.dialog.AiAccuracyBirdDialog
import com.arcsoft.privarex.dialog.AiAccuracyFaceDialog
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPEventFeedbackProperty
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.privarex.ui.DevicePreviewImageView
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clsdk.common.Logger2
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * @Description: Event message detail page - Image page
 */
class MessageDetailImageActivity : BaseFragmentActivity() {
    companion object {
        private const val TAG = "MessageDetailImageActivity"
        /**
         * Builds the launch intent. A null cameraInfo leaves the source and channel extras null,
         * and onCreate then finishes because the camera lookup fails.
         */
        fun start(activity: Activity, cameraInfo: CameraInfo?, eventInfo: AppEventInfo) {
            Logger2.log(TAG, "MessageDetailImageActivity#start- eventInfo: $eventInfo")
            val intent = Intent(activity, MessageDetailImageActivity::class.java)
            intent.putExtra(".path", eventInfo.picUrl)
            // The secondary image URL is built from the sub-event's own server and event id plus
            // the camera's source id. It is sent only when a sub-event exists.
            eventInfo.subEvent?.run {
                val subImageUrl = SystemUtils.formatDownloadEventUrl(downloadServer, eventId, cameraInfo?.srcId)
                intent.putExtra(".path_sub", subImageUrl)
            }
            intent.putExtra(".src", cameraInfo?.srcId)
            intent.putExtra(".CHANNEL_NO", cameraInfo?.channelNo)
            intent.putExtra(".starttime", eventInfo.startTime)
            intent.putExtra(".endtime", eventInfo.endTime)
            intent.putExtra(".region", eventInfo.downloadServer)
            intent.putExtra(".EVENTTYPE", eventInfo.eventType)
            // Carries the AI JSON string (aiBird, aiEvents or persons) that initBottomSheet and
            // getEventFaceRecognitionSubType parse later.
            intent.putExtra(".AI_EVENT_TAPE_LIST", eventInfo.extraField)
            intent.putExtra(".AI_EVENT_ID", eventInfo.eventId)
            // Passed as a string; initView parses it with toInt() into mFeedbackType.
            intent.putExtra(".AI_EVENT_FEEDBACK_TYPE", eventInfo.feedback)
            activity.startActivity(intent)
        }
    }
    /**
     * Binding is resolved lazily from this activity, so views can only be reached after
     * setContentView in onCreate.
     */
    private val viewBinding: LayoutEventDetailImageBinding by ActivityBinderLazy(LayoutEventDetailImageBinding::class.java, this)
    private var imageUrl: String? = null
    private var subImageUrl: String? = null

    private var cameraInfo: CameraInfo? = null
    private var mEventId: String? = null
    /**
     * Stays -1 unless the feedback extra is non-empty. The mark-event layout is shown only while
     * it is -1.
     */
    private var mFeedbackType: Int = -1 // -1 未反馈
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Count of rows built in the AI sheet; it is assigned only after the JSON has produced at
     * least one row.
     */
    private var typeListSize = 0
    /**
     * Y position of the last ACTION_DOWN on the list container, kept so ACTION_MOVE can tell
     * scroll direction.
     */
    private var initialY: Float = 0F
    /**
     * Filled from the aiBird JSON object. An inaccurate-bird dialog may overwrite birdName, and it
     * is sent as the suggestion in the bird feedback.
     */
    var birdName: String = ""
    var birdDesc: String = ""

    /**
     * Replaced only when getFaceInfoList returns a non-empty list. While it is empty, inaccurate
     * face feedback skips the rename dialog.
     */
    private val mFaceList = mutableListOf<FaceBaseResult.PersonInfos>()
    /**
     * Person chosen for face feedback; its id and name go into the analytics body. It is set by
     * matching mCurrentName or from the picker.
     */
    private var mSelectName: FaceBaseResult.PersonInfos? = null
    /**
     * Raw person name from the event JSON, not the formatted display text. It is matched against
     * mFaceList names and sent as the face suggestion.
     */
    private var mCurrentName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_event_detail_image)
        // Channel defaults to Int.MIN_VALUE when the extra is missing. The lookup must succeed
        // before initData and initView run, since both use cameraInfo.
        cameraInfo = DeviceManager.getInstance().getCameraInfo(intent.getStringExtra(".src"),
            intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE))
        if (cameraInfo == null) {
            finish()
            return
        }
        initData()
        initView()
    }


    /**
     * The coroutine resumes once. The result is whatever saveBitmap returns, so it can be null,
     * or null when the load fails or is cleared first.
     */
    private suspend fun downloadImage(oriUrl: String, destFileName: String): File? {
        return suspendCoroutine { continuation ->
            Glide.with(this)
                .asBitmap()
                .load(oriUrl)
                .into(object : CustomTarget<Bitmap>() {
                    // Guards the continuation: resuming it a second time throws. onLoadCleared can
                    // still fire after onResourceReady has already resumed it.
                    private var resumed = false
                    private fun resumeOnce(file: File?) {
                        if (!resumed) { resumed = true; continuation.resume(file) }
                    }
                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                        resumeOnce(null)
                    }
                    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                        resumeOnce(null)
                    }
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {

                        // Three-channel merged cameras deliver a combined frame, so the saved file
                        // is rebuilt into the merged layout, just as shareImage does.
                        val bitmapOri = if (cameraInfo?.isThreeChannelCamera2Merged == true) {
                            DevicePreviewImageView.createMergedThreeChannelAllBitmap(resource)
                        } else {
                            resource
                        }
                        resumeOnce(SystemUtils.saveBitmap(bitmapOri, destFileName))
                    }

                })
        }

    }


    /**
     * Only the two URLs are read here; the feedback and event-type extras are read later inside
     * initView.
     */
    private fun initData() {
        imageUrl = intent.getStringExtra(".path")
        subImageUrl = intent.getStringExtra(".path_sub")
    }


    /**
     * Runs once from onCreate after cameraInfo is known. It sets image sizing, loads both images,
     * wires share and download, and decides whether the AI sheet is built.
     */
    private fun initView() {
        viewBinding.apply {
            initCloudMessage()
            ivBack.onClick { onBackPressed() }
            // Fisheye counts only when the camera is fisheye and its imageType is not 1. Such
            // images are stretched with FIT_XY and get the fisheye placeholder.
            val isFishEye = cameraInfo?.run {
                isFishEyeCamera && imageType != 1
            } == true
            
            ivEventDetail.scaleType =
                if (isFishEye) ImageView.ScaleType.FIT_XY else ImageView.ScaleType.CENTER_CROP
            val layoutParams = ivEventDetail.layoutParams as ConstraintLayout.LayoutParams
            // The first matching branch wins. A camera that is both gun-ball type A and
            // three-channel merged gets 16:18. A camera matching none keeps the ratio from the
            // layout.
            when {
                cameraInfo?.isGunBallOfTypeA == true -> layoutParams.dimensionRatio = "16:18"
                cameraInfo?.isDBXV1HDevice() == true -> layoutParams.dimensionRatio = "16:18"
                cameraInfo.isVerticalDoorbell -> layoutParams.dimensionRatio = "9:16"
                cameraInfo.isThreeChannelCamera2Merged -> layoutParams.dimensionRatio = "16:16.5"
            }
            ivEventDetail.layoutParams = layoutParams
            // Tells the preview view to draw the merged three-channel layout for the bitmap it
            // receives through setBitmap.
            if (cameraInfo.isThreeChannelCamera2Merged) {
                ivEventDetail.previewType = PreviewType.MergedThreeChannelAll
            }
            
            
            // Falls back to IPC resources when there is no camera, so a default placeholder image
            // always exists.
            val deviceItemRes = cameraInfo?.getDeviceItemRes() ?: DeviceItemRes.IPC
            // The secondary image is shown only for gun-ball and pet-feeder profiles, and only
            // when the sub URL is not blank.
            if (cameraInfo?.deviceProfile is DeviceProfile.GunBallType
                || cameraInfo?.deviceProfile is DeviceProfile.PetFeederType) {
                if (subImageUrl.isNullOrBlank().not()) {
                    ivSubEventDetail.visibility = View.VISIBLE
                    Glide.with(this@MessageDetailImageActivity)
                        .load(subImageUrl)
                        .placeholder(deviceItemRes.defaultImg)
                        .into(ivSubEventDetail)
                }
            }
            // Three-channel variants hide both normal image views and show the merged scroll view
            // instead; the bitmap callback below routes to match.
            if (cameraInfo.isThreeChannelCameraVariant){
                ivSubEventDetail.visibility = View.GONE
                ivEventDetail.visibility = View.GONE
                svEventDetailMerged.visibility = View.VISIBLE
                
            }
            // Loads as a bitmap into a custom target, so the result can be sent to whichever view
            // the three-channel check picks.
            Glide.with(this@MessageDetailImageActivity)
                .asBitmap()
                .load(imageUrl)
                .placeholder( if (isFishEye) R.drawable.news_defaultimg_fisheye_n else deviceItemRes.defaultImg)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                        
                    }
                    
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        // Must use the same check as the visibility switch above, or the bitmap
                        // would land in a hidden view.
                        if (cameraInfo.isThreeChannelCameraVariant) {
                            ivEventDetailMerged.setImageBitmap(resource)
                        }else{
                            ivEventDetail.setBitmap(resource)
                        }
                        
                        
                    }
                })
            
            // The no-double-click wrapper keeps a fast double tap from starting two shares or
            // downloads.
            ivShare.setOnClickListener(object: NoDoubleClickListener(){
                override fun onNoDoubleClick(view: View) {
                    shareImage()
                }
            })
            ivDownload.setOnClickListener(object: NoDoubleClickListener(){
                override fun onNoDoubleClick(view: View) {
                    saveImage()
                }
            })
            
            // mEventId is read here, before the sheet's feedback buttons can be pressed, because
            // every feedback report needs it.
            val aiEventTypeList = intent.getStringExtra(".AI_EVENT_TAPE_LIST")
            mEventId = intent.getStringExtra(".AI_EVENT_ID")
            val type = intent.getStringExtra(".AI_EVENT_FEEDBACK_TYPE")
            if (!type.isNullOrEmpty()) {
                mFeedbackType = type.toInt()
            }
            // Clears the shared feedback result each time this page opens. Only a later
            // updateEvents callback fills it again.
            Constant.feedbackEventId = ""
            Constant.feedbackType = "-1"
            val eventType = intent.getIntExtra(".EVENTTYPE", 1)
            // The default event type is 1, so a missing extra hides the AI sheet. Only the type
            // checked here shows it and parses the AI JSON.
            if (eventType == 86){
                bottomSheetImage.visibility = View.VISIBLE
                initBottomSheet(aiEventTypeList)
            }else{
                bottomSheetImage.visibility = View.GONE
            }
            
            
        }
        

    }
    
    
    /**
     * Switches to the main dispatcher, registers the saved file in the media store, then
     * broadcasts a scan for it and shows a success toast.
     */
    private suspend fun notifyAlbum(file: File){
        withContext(GlobalDispatchers.Main){
            try {
                // If the file is missing, insertImage throws and the block returns early, so
                // neither the scan broadcast nor the toast happens.
                MediaStore.Images.Media.insertImage(baseContext.contentResolver, file.absolutePath, file.name, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return@withContext
            }
            
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(file)
            intent.data = uri
            baseContext.sendBroadcast(intent)
            SystemUtils.showShortToast(this@MessageDetailImageActivity, R.string.record_page_download_success)
            
        }
    }

    /**
     * Runs on the shared main scope rather than the activity's lifecycle scope. The main image is
     * saved first, then the sub image, one after the other.
     */
    private fun saveImage() = globalMainScope.launch{
        imageUrl?.takeIf { it.isNotEmpty() }?.run {
            val currentTime = System.currentTimeMillis()
            // File names use seconds since the epoch. For example, 12345678 ms gives "12345" for
            // the main image and "12345_sub" for the secondary one, so both saves in one second
            // get distinct names.
            val saveFile = downloadImage(this, (currentTime/1000).toString())
            saveFile?.let { notifyAlbum(it) }
        }

        // Skipped when the sub URL is null or empty, so single-image events save one file.
        subImageUrl?.takeIf { it.isNotEmpty() }?.run {
            val currentTime = System.currentTimeMillis()
            val saveFileSub = downloadImage(this,"${(currentTime/1000)}_sub")
            saveFileSub?.let { notifyAlbum(it) }
        }
        
        
    }
    
    /**
     * Loads the main image again, rebuilds it for merged cameras, saves it as "eventImage" and
     * offers it through a system chooser.
     */
    private fun shareImage() {
        Glide.with(this@MessageDetailImageActivity)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                    
                }
                
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    
                    val bitmapOri = if (cameraInfo?.isThreeChannelCamera2Merged == true) {
                        DevicePreviewImageView.createMergedThreeChannelAllBitmap(resource)
                    } else {
                        resource
                    }
                    
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/*"
                    // If saving fails, the stream extra is null and the chooser still opens.
                    // Otherwise the file is exposed through the app's FileProvider authority,
                    // which is the package name plus ".fileProvider".
                    val file = SystemUtils.saveBitmap(bitmapOri, "eventImage")
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        if (file == null) null
                        else FileProvider.getUriForFile(
                            baseContext, baseContext.packageName + ".fileProvider", file
                        )
                    )
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.video_edit_share)))
                }
                
            })
    }

    /**
     * Builds the cloud notice. The purchase phrase is made tappable and opens the payment screen
     * for this camera.
     */
    private fun initCloudMessage() {
        viewBinding.apply {
            if (AppSetting.hideCloud()) {
                eventCloudLayout.visibility = View.GONE
            } else {
                // Hidden when there is no camera, when cloud service is available, or when the
                // camera is a G4 IoT device that fails the SIM-card company check. Shown only when
                // cloud service is unavailable and no exclusion applies.
                eventCloudLayout.visibility =
                    if (cameraInfo == null || !cameraInfo!!.isCloudServiceNotAvailable() || (cameraInfo!!.isG4IOTCamera && !isJuhuiyanSIMCardCompanyInfo(cameraInfo!!))) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                // 设置textview
                val text = getString(R.string.cloud_event_message) +
                        getString(R.string.live_purchase_dvr_plan)
                // The span's range comes from finding the purchase string inside the joined text.
                // For example, notice text of length 20 plus a 10-character phrase spans 20 to 30.
                val builder = SpannableString(text)
                val visitPurchaseSpan = CustomLineClickSpan(colorResourceId = R.color.theme_btn_event) {
                    cameraInfo?.apply {
                        val intent = Jump2PayUtil.createIntent(this@MessageDetailImageActivity, srcId, channelNo, 1)
                        startActivity(intent)
                    }
                }
                // The click span calls Jump2PayUtil with the camera's source id, channel and 1,
                // then starts the returned intent.
                builder.setSpan(
                    visitPurchaseSpan,
                    text.indexOf(getString(R.string.live_purchase_dvr_plan)),
                    text.indexOf(getString(R.string.live_purchase_dvr_plan)) +
                            getString(R.string.live_purchase_dvr_plan).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                eventCloudMessage.text = builder
                // Without LinkMovementMethod the TextView would not deliver taps to the click
                // span.
                eventCloudMessage.movementMethod = LinkMovementMethod.getInstance()
                // An ARGB value with zero alpha, so pressing the link shows no highlight.
                eventCloudMessage.highlightColor = 0x000000
            }
        }
    }
    

    /**
     * Any state other than expanded, including collapsed or settling, is moved to expanded. The
     * top padding is set only on expanding and is left in place on collapse.
     */
    private fun toggleBottomSheet() {
        bottomSheetBehavior.apply {
            Logger2.log(TAG, "toggleBottomSheet: current state=$state")
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                Logger2.log(TAG, "toggleBottomSheet: changing to COLLAPSED")
                state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                Logger2.log(TAG, "toggleBottomSheet: changing to EXPANDED")
                state = BottomSheetBehavior.STATE_EXPANDED
                viewBinding.bottomSheetImage.setPadding(0, 20, 0, 0)
            }
        }
    }

    /**
     * The touch listener returns false and does not call performClick, which is why the
     * accessibility lint warning is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initBottomSheet(aiEventList: String?) {
        Logger2.log(TAG, "initBottomSheet: start, aiEventTypeList=$aiEventList")
        if (TextUtils.isEmpty(aiEventList)) {
            Logger2.log(TAG, "initBottomSheet: aiEventTypeList is empty, returning")
            return
        }
        // Mode priority is bird, then the aiEvents type list, then a single recognized face. Only
        // one mode builds the rows, the title and the feedback path.
        var isBird = false
        var isFace = false
        val eventTypeList = mutableListOf<String>()
        try {
            // Any JSON error is caught below. A missing aiEvents array makes getJSONArray throw,
            // which leaves the list empty and lets the face fallback run.
            val jsonObject = aiEventList?.let { JSONObject(it) }
            val aiBirdObject = jsonObject?.optJSONObject("aiBird")
            if (aiBirdObject != null) {
                birdName = aiBirdObject.optString("name")
                birdDesc = aiBirdObject.optString("desc")
                if (!TextUtils.isEmpty(birdName)) {
                    isBird = true
                }
            }
            if (!isBird) {
                // For example, {"aiEvents":["a","b"]} adds two rows and typeListSize becomes 2.
                jsonObject?.getJSONArray("aiEvents")?.run {
                    for (i in (0 until length())) {
                        val item = getString(i)
                        eventTypeList.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The face parse reads the same string. If it yields null, the method returns before
        // bottomSheetBehavior is set, so nothing else may touch the sheet behavior on that path.
        if (!isBird && eventTypeList.size <= 0) {
            val extra = aiEventList?.let { getEventFaceRecognitionSubType(it) }
            if (extra == null) {
                return
            } else {
                isFace = true
                eventTypeList.add(extra.personName)
            }
        }
        // The face row text is the formatted display name, while mCurrentName keeps the raw name
        // for matching and feedback.
        typeListSize = eventTypeList.size
        Logger2.log(TAG, "initBottomSheet: typeListSize=$typeListSize, setting bottomSheetImage visibility to VISIBLE")
        viewBinding.bottomSheetImage.visibility = View.VISIBLE
        val tvTitle = viewBinding.bottomSheetTitleTV
        val mBottomSheet = viewBinding.bottomSheetImage
        Logger2.log(TAG, "initBottomSheet: creating BottomSheetBehavior from bottomSheet")
        // The behavior is taken from the sheet view's layout params, so the sheet must sit in a
        // CoordinatorLayout with a bottom-sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet)

        // Setup bottom sheet callback to handle state changes and slide events
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Logger2.log(TAG, "BottomSheet onSlide: slideOffset=$slideOffset")
                viewBinding.svListContainer.visibility = View.VISIBLE
                // Change alpha on slide
                if (slideOffset > 0) {
                    // slideOffset runs from 0 when collapsed to 1 when expanded, so alpha runs
                    // from 0.3 to 1.0. For example, 0.5 gives 0.3 + 0.35 = 0.65.
                    val alpha = 0.3f + (0.7f * slideOffset) // From 0.3 to 1.0 as it expands
                    viewBinding.svListContainer.alpha = alpha
                    Logger2.log(TAG, "BottomSheet onSlide: setting alpha=$alpha")
                } else {
                    viewBinding.svListContainer.alpha = 0.3f
                    Logger2.log(TAG, "BottomSheet onSlide: setting alpha=0.3f")
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger2.log(TAG, "BottomSheet onStateChanged: newState=$newState")
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        Logger2.log(TAG, "BottomSheet STATE_EXPANDED: setting visibility=VISIBLE, alpha=1f")
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 1f
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Logger2.log(TAG, "BottomSheet STATE_COLLAPSED: setting visibility=VISIBLE, alpha=0.3f")
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 0.3f
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> Logger2.log(TAG, "BottomSheet STATE_HIDDEN")
                    BottomSheetBehavior.STATE_DRAGGING -> Logger2.log(TAG, "BottomSheet STATE_DRAGGING")
                    BottomSheetBehavior.STATE_SETTLING -> Logger2.log(TAG, "BottomSheet STATE_SETTLING")
                }
            }
        })

        // Set initial state to EXPANDED
        Logger2.log(TAG, "BottomSheet: Setting initial state to EXPANDED")
        // The sheet opens expanded. Visibility and alpha are also set by hand below, since the
        // callback may not report this first state.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        
        // Force initial visibility and alpha for the list container
        Logger2.log(TAG, "BottomSheet: Manually setting initial visibility=VISIBLE, alpha=1f")
        viewBinding.svListContainer.visibility = View.VISIBLE
        viewBinding.svListContainer.alpha = 1f
        
        // Add event list
        var desTv: TextView
        val listContainer = findViewById<LinearLayout>(R.id.listContainer)
        // Bird mode makes one row with a description that both the label and the arrow can expand
        // or collapse. The arrow's selected state follows whether the description is visible.
        if (isBird) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.layout_event_detail_ai_item, listContainer, false)
            itemView.findViewById<TextView>(R.id.event_detail_ai_item_type).text = getString(R.string.event_ai_detection_bird_event_title, birdName)
            desTv = itemView.findViewById<TextView>(R.id.event_detail_ai_item_details)
            desTv.text = birdDesc
            val tvToggle = itemView.findViewById<TextView>(R.id.event_detail_ai_item_toggle)
            tvToggle.visibility = View.VISIBLE
            val ivToggle = itemView.findViewById<ImageView>(R.id.event_detail_ai_item_icon_right)
            ivToggle.visibility = View.VISIBLE
            tvToggle.setOnClickListener {
                if (desTv.visibility == View.VISIBLE) {
                    desTv.visibility = View.GONE
                    ivToggle.isSelected = false
                } else {
                    desTv.visibility = View.VISIBLE
                    ivToggle.isSelected = true
                }
            }
            ivToggle.setOnClickListener {
                if (desTv.visibility == View.VISIBLE) {
                    desTv.visibility = View.GONE
                    ivToggle.isSelected = false
                } else {
                    desTv.visibility = View.VISIBLE
                    ivToggle.isSelected = true
                }
            }
            listContainer.addView(itemView)
        } else {
            // In non-bird mode each entry becomes one plain row. In face mode this is exactly one
            // row holding the display name.
            for (type in eventTypeList) {
                val itemView = LayoutInflater.from(this).inflate(R.layout.layout_event_detail_ai_item, listContainer, false)
                itemView.findViewById<TextView>(R.id.event_detail_ai_item_type).text = type
                listContainer.addView(itemView)
            }
        }
        // init svListContainer event
        viewBinding.svListContainer.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The start Y is stored so later moves can be measured against it. The parent
                    // is blocked from intercepting, so the list gets the gesture first.
                    initialY = event.y
                    // Request parent not to intercept
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // A positive delta means the finger moved down since ACTION_DOWN. Only then
                    // may the parent, such as the sheet's drag, take over.
                    val deltaY = event.y - initialY
                    // If scrolling down (deltaY > 0), allow parent to intercept
                    if (deltaY <= 0) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Allow parent to intercept again
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls
            // normally.
            false
        }
        // Face mode's title is just "AI ". Other modes use "AI", two spaces, then the bird or
        // generic label.
        val spannableString : SpannableString;
        if (isFace) {
            spannableString = SpannableString("AI ")
        } else {
            val content = if (isBird) R.string.event_ai_detection_bird else R.string.message_event_ai
            spannableString = SpannableString("AI  " + getString(content))
        }
        // Indexes 0 to 2 color the "AI" prefix.
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_FF3E93FF)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!isFace) {
            // Starts at index 3, the second space, and runs to the end, covering the label. This
            // is skipped in face mode, whose string is only 3 long.
            spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.device_list_setting_text_color)), 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvTitle.text = spannableString
        viewBinding.bottomSheetTitle.setOnClickListener { toggleBottomSheet() }
        //显示feedback布局
        viewBinding.rlMarkEvent.visibility = if (mFeedbackType == -1 && cameraInfo?.isPrivateShare != true) View.VISIBLE else View.GONE
        //点击feedback
        viewBinding.btnAccurate.setOnClickListener {
            feedbackProcess(isBird, isFace, true)
        }
        viewBinding.btnInaccurate.setOnClickListener {
            feedbackProcess(isBird, isFace, false)
        }
        // Starts the face-list fetch only after mCurrentName was set by the face parse above, so
        // the fetch can match the selected person.
        if (isFace) {
            getEventFaceList()
        }
    }

    /**
     * Runs on the IO dispatcher inside the lifecycle scope. An empty or null result leaves the
     * previous list and selection unchanged.
     */
    private fun getEventFaceList() {
        lifecycleScope.launch(Dispatchers.IO) {
            Privarex.getInstance().getFaceInfoList { result ->
                result.faceList?.takeIf { it.isNotEmpty() }?.run {
                    // The list is cleared and refilled from the result, then the selection is
                    // re-matched by the raw name from the event.
                    mFaceList.clear()
                    mFaceList.addAll(result.faceList)
                    // Null when no listed person has that name, so the face analytics body then
                    // carries null id and name.
                    mSelectName = mFaceList.find { it.personName == mCurrentName }
                    Logger2.log(TAG, "getEventFaceList mFaceList size is ${mFaceList.size}")
                }
            }
        }
    }

    /**
     * Chooses the path for one accurate or inaccurate tap. Only inaccurate bird, and inaccurate
     * face with a loaded face list, open a dialog before feedbackUpdateEvents is called.
     */
    private fun feedbackProcess(
        isBird: Boolean,
        isFace: Boolean,
        feedback: Boolean
    ) {
        // A blank name from the bird dialog keeps the parsed birdName. Either way the bird
        // feedback is sent as inaccurate.
        if (isBird) {
            if (!feedback) {
                val dialog = AiAccuracyBirdDialog()
                dialog.setOnConfirmListener {
                    if (!TextUtils.isEmpty(it)) {
                        birdName = it
                    }
                    feedbackUpdateEvents(true, false, feedback)
                }
                dialog.show(supportFragmentManager, "AiAccuracyBirdDialog")
            } else {
                feedbackUpdateEvents(true, false, feedback)
            }
        } else if (isFace) {
            // When the face list is empty or the tap was accurate, feedback goes out directly with
            // the current selection.
            if (!feedback && mFaceList.size > 0) {
                val dialog = AiAccuracyFaceDialog()
                dialog.setOnConfirmListener {
                    feedbackUpdateEvents(false, true, it)
                }
                // The picker lists mFaceList names. The current index comes from mCurrentName, and
                // is -1 when that name is absent.
                dialog.setOnNameListener {
                    val list = arrayListOf<String>()
                    list.addAll(mFaceList.map {
                        it.personName
                    })
                    // Picked indexes map straight into mFaceList, since the name list was built
                    // from it in the same order.
                    val currentItem = list.indexOf(mCurrentName)
                    MoreActionSheet.show(dialog.activity, list, currentItem)
                        .setOnActionClickListener {
                            // A pick updates the selection, the raw name used as the suggestion,
                            // and the dialog's label together.
                            mSelectName = mFaceList[it]
                            mCurrentName = mSelectName!!.personName
                            dialog.setCurrentName(mSelectName!!.personName)
                        }
                }
                mCurrentName?.let { dialog.setCurrentName(it) }
                dialog.show(supportFragmentManager, "AiAccuracyFaceDialog")
            } else {
                feedbackUpdateEvents(false, true, feedback)
            }
        } else {
            feedbackUpdateEvents(false, false, feedback)
        }
    }

    /**
     * Sends one analytics event, hides the rating row, and starts the event update. Bird or face
     * mode also sends an AI-result suggestion; each network call runs in its own IO coroutine.
     */
    private fun feedbackUpdateEvents(isBird: Boolean, isFace: Boolean, feedback: Boolean) {
        // Accurate maps to 1 and "0", inaccurate to 2 and "1". For example, inaccurate bird
        // feedback sends value 2 to updateEvents and "1" to feedbackAiResult.
        val feedbackValue = if (feedback) 1 else 2
        val feedbackValueComplex = if (feedback) "0" else "1"
        val bodyBean = CLGPEventFeedbackProperty().apply {
            value = feedbackValue
            eventId = mEventId
            if (isFace) {
                personId = mSelectName?.personId
                personName = mSelectName?.personName
            }
        }
        // The analytics body carries the value and event id. In face mode it also carries the
        // selected person's id and name.
        CLGPManager.getInstance().send("eventLog", bodyBean, "AIEvent", "Feedback", "Event")

        // Hidden at once, before any network reply, so a second rating can't be sent from this
        // page.
        viewBinding.rlMarkEvent.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.IO) {
            Privarex.getInstance().updateEvents(mEventId, 0, feedbackValue) {
                Logger2.log(TAG, "updateEvents feedback result is ${it?.code}")
                // The shared feedback fields are filled only in this callback, whatever its result
                // code.
                Constant.feedbackEventId = mEventId.toString()
                Constant.feedbackType = feedbackValue.toString()
            }
        }
        // Bird suggestions pass "2" and face suggestions pass "1" as the first argument. The
        // suggestion is birdName or the raw mCurrentName.
        if (isBird) {
            lifecycleScope.launch(Dispatchers.IO) {
                val feedbackArgs = JSONObject().apply {
                    put("eventId", mEventId)
                    put("suggest", birdName)
                }
                Privarex.getInstance().feedbackAiResult(
                    "2", feedbackValueComplex, feedbackArgs.toString()) {
                    Logger2.log(TAG, "updateEvents feedbackAiResult result is ${it?.code}")
                }
            }
        } else if (isFace) {
            lifecycleScope.launch(Dispatchers.IO) {
                val feedbackArgs = JSONObject().apply {
                    put("eventId", mEventId)
                    put("suggest", mCurrentName)
                }
                Privarex.getInstance().feedbackAiResult(
                    "1", feedbackValueComplex, feedbackArgs.toString()) {
                    Logger2.log(TAG, "updateEvents feedbackAiResult result is ${it?.code}")
                }
            }
        }

        if (feedback) {
            ToastUtils.showShort(R.string.message_ai_feedback_good_tip)
        } else {
            ToastUtils.showShort(R.string.message_ai_feedback_bad_tip)
        }
    }

    /**
     * 解析获取人员信息
     * 结构
     * {
     *   "persons": [
     *     {
     *       "personType": 2,
     *       "personName": "Name 2"
     *     }
     *   ]
     * }
     * */
    private fun getEventFaceRecognitionSubType(aiEventList: String): FaceRecognitionExtra? {
        // Accepts exactly one person. Zero, several, or any JSON error gives null, so
        // initBottomSheet then returns without a sheet.
        return runCatching {
            val jsonObject = JSONObject(aiEventList)
            val persons = jsonObject.optJSONArray("persons")
            // Missing fields fall back to personType -1 and an empty name, and a type of -1 is
            // rejected below.
            if (persons != null && persons.length() == 1) {
                val pInfo = persons.getJSONObject(0)
                val type = pInfo.optInt("personType", -1)
                val name = pInfo.optString("personName", "")
                FaceRecognitionExtra(type, name)
            } else null
        }.getOrNull()?.let {
            // A positive type stores the raw name in mCurrentName even when the type is neither 1
            // nor 2, although null is returned for those.
            if (it.personType > 0) {
                val type = it.personType
                val name = it.personName
                // For example, personType 2 with name "X" stores "X" here and returns the stranger
                // string formatted with "X" as the display name.
                mCurrentName = name
                val result: FaceRecognitionExtra?
                when (type) {
                    1 -> {//家人
                        val showName = IPCamApplication.getContext().getString(R.string.message_event_face_family, name)
                        result = FaceRecognitionExtra(type, showName)
                        return result
                    }
                    2 -> {//陌生人
                        val showName = IPCamApplication.getContext().getString(R.string.message_event_face_stranger, name)
                        result = FaceRecognitionExtra(type, showName)
                        return result
                    }
                    else -> {
                        return null
                    }
                }
            } else null
        }
    }
}
