/*
 * Shows a list of help steps for one camera, followed by a feedback line, in a fragment.
 * onCreateView reads the srcId argument, looks up the camera and only then calls initView. The
 * order matters because createTips picks steps by camera type and the click handler reads
 * cameraInfo. initView adds one text row per step, and a step with a specialString gets a
 * clickable span that opens the change-Wi-Fi add-device flow and finishes the host activity. The
 * feedback line gets a span that opens FeedbackActivity.
 */
package com.arcsoft.privarex.fragment

import com.arcsoft.closeli.fragment.HomeFragment
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.devicemodel.isG4IotCamera
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragDeviceHelpTipsBinding
import com.arcsoft.privarex.databinding.ItemDeviceHelpStepBinding
import com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

class DeviceHelpTipsFragment : HomeFragment() {

    private lateinit var viewBinding: FragDeviceHelpTipsBinding
    /**
     * This stays null when the lookup finds no camera; createTips then builds the five-step list.
     */
    var cameraInfo: CameraInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragDeviceHelpTipsBinding.inflate(inflater, container, false)
        // A missing key gives an empty string, while null arguments give a null srcId; both are
        // passed to the lookup unchanged.
        val srcId = arguments?.getString(".src", "")
        Logger2.info("DeviceHelpTipsFragment", "onCreateView:$srcId")
        cameraInfo = DeviceManager.getInstance().findCameraInfo(srcId, 0x80000000.toInt())
        initView()
        return viewBinding.root
    }

    private fun createTips(): ArrayList<DeviceResetTipItemBean> {
        val contents = ArrayList<DeviceResetTipItemBean>()
        // The comparison with true sends a null camera to the else branch.
        if (cameraInfo?.isG4IotCamera == true) {
            contents.add(DeviceResetTipItemBean(getString(R.string.camera_feed_back_step1)))
            contents.add(DeviceResetTipItemBean(getString(R.string.g4_camera_feed_back_step2)))
        } else {
            contents.add(DeviceResetTipItemBean(getString(R.string.camera_feed_back_step1)))
            contents.add(DeviceResetTipItemBean(getString(R.string.ipc_camera_feed_back_step2)))
            contents.add(DeviceResetTipItemBean(getString(R.string.ipc_camera_feed_back_step3)))
            // The clickable phrase is appended to the step text and also passed as specialString,
            // so initView finds it at the end of the step and turns it into a link.
            contents.add(
                DeviceResetTipItemBean(
                    "${getString(R.string.ipc_camera_feed_back_step4)}${getString(R.string.ipc_camera_feed_back_step4_clickable)}",
                    getString(R.string.ipc_camera_feed_back_step4_clickable)
                )
            )
            contents.add(DeviceResetTipItemBean(getString(R.string.ipc_camera_feed_back_step5)))
        }
        return contents
    }

    private fun initView() {

        // Each row is inflated with attachToRoot false and added to tipsStep only after its text
        // is set.
        createTips().forEachIndexed { index: Int, it: DeviceResetTipItemBean ->
            val bindingItem = ItemDeviceHelpStepBinding.bind(
                LayoutInflater.from(context).inflate(
                    R.layout.item_device_help_step, viewBinding.tipsStep, false
                )
            )
            val content = it.stepContent
            val spannableString = SpannableString(content)
            val specialStr = it.specialString
            // The contains check keeps indexOf from returning -1, which would otherwise give
            // setSpan a negative start.
            if (specialStr != null && content.contains(specialStr, ignoreCase = true)) {
                // The span covers the first case-insensitive match: for a 20-character step whose
                // 6-character phrase starts at 14, it spans 14 up to 20.
                spannableString.setSpan(
                    CustomLineClickSpan(R.color.theme_btn) { _: View ->

                        Logger2.info("DeviceHelpTipsFragment", "changeWifi click:${cameraInfo?.srcId}")
                        val intent = JumpUitl.createAddDeviceListIntentChangeWifi(
                            bindingItem.root.context,
                            cameraInfo?.srcId,
                            -1
                        )
                        bindingItem.root.context.startActivity(intent)
                        // The host activity is finished after the add-device screen is started; a
                        // null mActivity only skips this step.
                        mActivity?.finish()
                    },
                    content.indexOf(specialStr, 0, ignoreCase = true),
                    content.indexOf(specialStr, 0, ignoreCase = true) + specialStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            bindingItem.root.text = spannableString
            // LinkMovementMethod lets the TextView pass taps to the span, and the transparent
            // highlight hides the colour flash on tap.
            bindingItem.root.movementMethod = LinkMovementMethod.getInstance()
            bindingItem.root.highlightColor = Color.TRANSPARENT
            viewBinding.tipsStep.addView(bindingItem.root)
        }

        val feedbackContent = getString(R.string.feed_back_clickable)
        val allTips = "${getString(R.string.feed_back_content)}$feedbackContent"
        val spannableString = SpannableString(allTips)
        // No contains check is needed here because the concatenation always contains
        // feedbackContent; indexOf takes the first match, which is the appended tail unless
        // feed_back_content already contains the phrase.
        spannableString.setSpan(
            CustomLineClickSpan(R.color.color_FFFF9343, true) {
                // If the fragment is detached, activity is null and the tap does nothing.
                activity?.apply {
                    FeedbackActivity.feedback(this)
                }
            },
            allTips.indexOf(feedbackContent, 0, ignoreCase = true),
            allTips.indexOf(feedbackContent, 0, ignoreCase = true) + feedbackContent.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        viewBinding.feedBack.text = spannableString
        viewBinding.feedBack.movementMethod = LinkMovementMethod.getInstance()
        viewBinding.feedBack.highlightColor = Color.TRANSPARENT

    }

}
