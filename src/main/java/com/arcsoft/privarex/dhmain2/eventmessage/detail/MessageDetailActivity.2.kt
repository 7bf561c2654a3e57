package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutEventDetailNewBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.privarex.devicecomponents.CameraInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.v2.clsdk.common.Logger2
import org.json.JSONObject

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {

    private var mEndTime: Long = 0
    private var mStartTime: Long = 0
    private var mRegion: String? = null
    private var mCameraInfo: CameraInfo? = null
    /**
     * -1 lets the mark-event row be shown; any other value hides it.
     */
    private var mFeedbackType = -1

    private var birdName: String? = null
    private var birdDesc: String? = null

    private var typeListSize = 0;

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    // 列表触摸按下时的 Y 坐标
    private var initialY = 0f
    var isLand = false
    private var mGestureDetector: GestureDetector? = null
    private var mHasReachedPlayLimit = false
    private var mIsReplayingAfterLimit = false
    private var mPlayStartSystemTime: Long = 0
    private val mTimelineArray = LongArray(3)
    private lateinit var channelConfig: IMultiPlayerConfig
    private var bRealesing = false

    @SuppressLint("ClickableViewAccessibility")
    private fun initBottomSheet(params: String?) {
        // A null or empty params leaves the sheet hidden.
        if (TextUtils.isEmpty(params)) return

        val jsonObject: JSONObject
        var hasBird = false
        val typeList: ArrayList<String> = ArrayList() // 用于动态创建 bottomSheet 列表项
        try {
            jsonObject = JSONObject(params)
            // 判断是否包含鸟类检测
            val aiBird = jsonObject.optJSONObject("aiBird")
            if (aiBird != null) {
                birdName = aiBird.optString("name")
                birdDesc = aiBird.optString("desc")
                // A bird with an empty name counts as no bird, so the AI types are read instead.
                if (!TextUtils.isEmpty(birdName)) {
                    hasBird = true;
                }
            }

            /** 如果有鸟不需要请求事件推送的真实 AI 类型 */
            if (!hasBird) {
                // getJSONArray throws when "aiEvents" is missing; the catch below leaves typeList
                // empty, which sends control to the face fallback.
                val jArr = jsonObject.getJSONArray("aiEvents")

                val len = jArr.length()

                for (index in 0 until len) {
                    typeList.add(jArr.getString(index))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var hasFace: Boolean = false

        // The face-recognition fallback is tried only when there is no bird and no AI type. If it
        // also yields nothing, the sheet stays hidden and no listeners are attached.
        if (!hasBird && typeList.size <= 0) {
            val extra = params?.let { getEventFaceRecognitionSubType(it) }
            if (extra != null) {
                hasFace = true
                typeList.add(extra.personName)
            } else {
                return;
            }
        }

        // In the bird case typeList is never filled, so typeListSize stays 0 even though one row
        // is shown.
        typeListSize = typeList.size;

        viewBinding.bottomSheet.visibility = View.VISIBLE
        bottomSheetBehavior = BottomSheetBehavior.from(viewBinding.bottomSheet)

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // 底部表单展开时，将 listview 的透明度设置为完全不透明
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 1.0f
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // 底部表单处在收起位置时，将 listview 的透明度设置为 70%
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 0.3f // 70% 透明度
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                viewBinding.svListContainer.visibility = View.VISIBLE
                // 根据滑动偏移量调整透明度
                if (slideOffset > 0) {
                    // With slideOffset 0.5 the alpha is 0.3 + 0.35 = 0.65, and at 1.0 it reaches
                    // full opacity, matching the expanded state.
                    viewBinding.svListContainer.alpha = 0.3f + (slideOffset * 0.7f) // alpha 从 0.3 渐变到 1.0
                } else {
                    viewBinding.svListContainer.alpha = 0.3f
                }
            }
        })

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        // The sheet was just set to expanded, so the list starts fully opaque to match.
        viewBinding.svListContainer.visibility = View.VISIBLE
        viewBinding.svListContainer.alpha = 1.0f;

        // 动态添加列表项
        val container = findViewById<LinearLayout>(R.id.listContainer)
        var inflater: LayoutInflater

        if (hasBird) {
            inflater = LayoutInflater.from(this)
            val item = inflater.inflate(R.layout.layout_event_detail_ai_item, container, false)

            val title = item.findViewById<TextView>(R.id.event_detail_ai_item_type)
            title.setText(getString(R.string.event_ai_detection_bird_event_title, birdName))

            val detail = item.findViewById<TextView>(R.id.event_detail_ai_item_details)
            detail.setText(birdDesc)

            val toggle = item.findViewById<TextView>(R.id.event_detail_ai_item_toggle)
            toggle.visibility = View.VISIBLE

            val icon = item.findViewById<ImageView>(R.id.event_detail_ai_item_icon_right)
            icon.visibility = View.VISIBLE
            toggle.setOnClickListener {
                if (detail.visibility == View.VISIBLE) {
                    detail.visibility = View.GONE
                    icon.isSelected = false
                } else {
                    detail.visibility = View.VISIBLE
                    icon.isSelected = true
                }
            }

            icon.setOnClickListener {
                if (detail.visibility == View.VISIBLE) {
                    detail.visibility = View.GONE
                    icon.isSelected = false
                } else {
                    detail.visibility = View.VISIBLE
                    icon.isSelected = true
                }
            }

            container.addView(item)
        } else {
            for (type in typeList) {
                inflater = LayoutInflater.from(this)
                val item = inflater.inflate(R.layout.layout_event_detail_ai_item, container, false)
                val title = item.findViewById<TextView>(R.id.event_detail_ai_item_type)
                title.setText(type)

                container.addView(item)
            }
        }

        // A downward drag hands the gesture back to the parent so the sheet can collapse. Up and
        // down both reset the flag so a later gesture starts clean.
        viewBinding.svListContainer.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialY = event.y
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // 计算手指移动的距离
                    val moveY = event.y - initialY
                    if (moveY > 0) {
                        // 手指向下移动，允许父容器拦截事件
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // 手指向上移动，禁止父容器拦截事件
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false keeps the container's own scrolling working.
            false  // 允许事件继续传递
        }

        val builder = if (hasFace)
            // With a face there is no label, so only "AI" gets colored.
            SpannableString("AI ")
        else
            SpannableString("AI  " + getString(if (hasBird) R.string.event_ai_detection_bird else R.string.message_event_ai))

        // Indices 0 to 2 cover "AI". The label span starts at 3, past the two spaces at 2 and 3 of
        // "AI  ", so it covers only the label text.
        builder.setSpan(ForegroundColorSpan(getResources().getColor(R.color.color_FF3E93FF)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!hasFace) builder.setSpan(ForegroundColorSpan(getResources().getColor(R.color.device_list_setting_text_color)), 3, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        viewBinding.bottomSheetTitleTV.setText(builder)

        viewBinding.bottomSheetTitle.setOnClickListener {
            toggleBottomSheet()
        }

        val markEventView = viewBinding.rlMarkEvent
        if (mFeedbackType == -1) {
            // The row shows only while no feedback type is set (-1) and the camera is not a
            // private share; a null camera also counts as not shared.
            markEventView.visibility = if (mCameraInfo?.isPrivateShare() != true) View.VISIBLE else View.GONE
        } else {
            markEventView.visibility = View.GONE
        }
        // hasBird and hasFace are captured here, so feedback reports the kind of result this sheet
        // was built from.
        viewBinding.btnAccurate.setOnClickListener {
            feedbackProcess(hasBird, hasFace, true)
        }

        viewBinding.btnInaccurate.setOnClickListener {
            feedbackProcess(hasBird, hasFace, false)
        }

        if (hasFace) getEventFaceList()
    }

    private fun initCommonPortraitUI_openPaymentPage(activity: MessageDetailActivity, button: View) {
        // Without a camera this does nothing.
        activity.mCameraInfo?.let { cam ->
            val intent = Jump2PayUtil.createIntent(
                activity,
                cam.srcId,
                cam.channelNo,
                15
            )
            activity.startActivity(intent)
        }
    }

    private fun handleGestureTouch(
        binding: LayoutEventDetailNewBinding,
        activity: MessageDetailActivity,
        event: MotionEvent
    ) {
        val x = event.rawX
        val y = event.rawY
        // Touches on the full-screen control are skipped, and in landscape so are touches on
        // tvLandSpeed. This throws if mGestureDetector was never created.
        if (!binding.clpv.isTouchFullScreen(x, y)) {
            if (!activity.isLand || !SystemUtils.isTouchTargetViewLand(binding.tvLandSpeed, x, y)) {
                activity.mGestureDetector!!.onTouchEvent(event)
            }
        }
    }

    private fun onBackClicked(activity: MessageDetailActivity, button: View) {
        activity.onBackPressed()
    }

    private fun onPlayClicked(
        activity: MessageDetailActivity,
        binding: LayoutEventDetailNewBinding,
        button: View
    ) {
        Logger2.log(
            "MessageDetailActivity",
            "user_click 点击播放按钮, bRealesing=${activity.bRealesing}, " +
                    "mHasReachedPlayLimit=${activity.mHasReachedPlayLimit}, playerStatus=${activity.playerController.playStatus}"
        )
        binding.clpv.setPlayCheckBoxChecked(true)
        activity.hidePlayIconView()
        activity.viewBinding.servicePurchase.visibility = View.GONE
        activity.restorePlayerHeight()
        // After a release, the player is prepared again from the saved timeline, and the flag is
        // cleared so the next tap takes one of the other two branches.
        if (activity.bRealesing) {
            activity.releaseAndPreparePlayer(activity.mRegion, activity.mTimelineArray)
            activity.bRealesing = false
        } else if (activity.mHasReachedPlayLimit && isCloudBaseServiceEnable(activity.mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "user_click 触发过6秒限制，seek 回到开始位置并重置时间跟踪")
            activity.mIsReplayingAfterLimit = true
            activity.mHasReachedPlayLimit = false
            activity.mPlayStartSystemTime = 0L
            activity.playerController.seek(0, longArrayOf(1L, activity.mStartTime, activity.mEndTime))
        } else {
            activity.playerController.start()
            activity.startUpdatingTime()
        }
    }

    private fun onControlBarPlayChecked(
        activity: MessageDetailActivity,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        Logger2.log("MessageDetailActivity", "user_click 控制栏播放按钮, isChecked=$isChecked, bRealesing=${activity.bRealesing}, mHasReachedPlayLimit=${activity.mHasReachedPlayLimit}")
        if (isChecked) {
            activity.viewBinding.servicePurchase.visibility = View.GONE
            activity.restorePlayerHeight()
            // This follows the same three-way order as onPlayClicked, but it reads the region from
            // mCameraInfo, so it throws if mCameraInfo is null.
            if (activity.bRealesing) {
                activity.releaseAndPreparePlayer(activity.mCameraInfo!!.region, activity.mTimelineArray)
                activity.bRealesing = false
            } else if (activity.mHasReachedPlayLimit && isCloudBaseServiceEnable(activity.mCameraInfo)) {
                Logger2.log("MessageDetailActivity", "user_click 控制栏：触发过6秒限制，seek 回到开始位置并重置时间跟踪")
                activity.mIsReplayingAfterLimit = true
                activity.mHasReachedPlayLimit = false
                activity.mPlayStartSystemTime = 0L
                activity.playerController.seek(0, longArrayOf(1L, activity.mStartTime, activity.mEndTime))
            } else {
                activity.playerController.start()
                activity.startUpdatingTime()
            }
            // The play icon is hidden only after one of the branches has run; unchecking only
            // pauses and leaves the icon state untouched.
            activity.hidePlayIconView()
        } else {
            activity.playerController.pause()
        }
    }

    private fun onOrientationChecked(
        activity: MessageDetailActivity,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        // Sensor landscape allows both landscape directions, while unchecking locks the screen to
        // portrait.
        activity.requestedOrientation =
            if (isChecked) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun onCollectClicked(activity: MessageDetailActivity, button: View) {
        // Without a camera nothing is collected. channelConfig must already be initialized or this
        // throws.
        activity.mCameraInfo?.let { cam ->
            activity.presenter.collectEvent(
                activity.channelConfig.channelID,
                cam.srcId,
                activity.mStartTime,
                activity.mEndTime,
            )
        }
    }

    private fun configureFishEyeLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // Width -1 is MATCH_PARENT and height 0 is a match-constraint, so the 1:1 ratio makes the
        // height equal the width.
        layoutParams.width = -1
        layoutParams.height = 0
        layoutParams.dimensionRatio = "1:1"
        layoutParams.topMargin = 0
    }

}
