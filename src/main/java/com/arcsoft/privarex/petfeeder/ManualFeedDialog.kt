/*
 * Lets the user pick a number of feeding portions for a pet feeder and send a manual feed command.
 * The picker and the feedCount LiveData keep each other in step: picker changes write the
 * LiveData, and its observer pushes the value back to the picker and refreshes the weight label.
 * Pressing feed sends the current count on an IO coroutine and closes the dialog at once, and a
 * toast appears only when the command returns 0. initView runs from onCreate.
 */
package com.arcsoft.privarex.petfeeder

import android.content.Context
import android.os.Bundle
import android.widget.NumberPicker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogManualFeedBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.PetFeederFeedingArgs

class ManualFeedDialog(
    context: Context,
    val cameraInfo: CameraInfo,
    val feedingArgs: PetFeederFeedingArgs
) : BottomInDialog(context) {
    companion object {
        private const val TAG = "ManualFeedDialog"
    }

    /**
     * Holds the chosen count; it starts at defaultNum, the same value the picker starts at.
     */
    private val feedCount = MutableLiveData<Int>(feedingArgs.defaultNum)
    private val viewBinding by DialogBinderLazy(DialogManualFeedBinding::class.java, this)

    private fun initView() {
        viewBinding.apply {
            npFeedCount.run {
                minValue = feedingArgs.minimum
                maxValue = feedingArgs.maximum
                value = feedingArgs.defaultNum
                wrapSelectorWheel = false
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener { picker, oldValue, newValue ->
                    val fValue = feedCount.value
                    // Writing only on a real change stops the observer from firing again just to
                    // set the picker to the value it already shows.
                    if (fValue == null || fValue != newValue) {
                        feedCount.value = newValue
                    }
                }
            }
            feedCount.observe(this@ManualFeedDialog, Observer<Int> { count ->
                npFeedCount.value = count
                // The label shows count times the per-portion weight, so 3 portions at weight 10
                // show 30.
                tvFeedWeight.text = context.resources.getString(R.string.weighs_about_in_brackets,
                    "${count * feedingArgs.weight}"
                )
            })
            btnFeed.setOnClickListener {
                Logger2.log(TAG, "ManualFeedDialog#initView- feed count = ${feedCount.value}")
                val count = feedCount.value
                count?.also {
                    // This scope is not tied to the dialog, so the request keeps running after
                    // cancel() below.
                    CoroutineScope(Dispatchers.IO).launch {
                        val result = async {
                            CLXDeviceSession(cameraInfo).cmdSession.petFeederManualFeeding(cameraInfo.srcId, count)
                        }.await()
                        Logger2.log(TAG, "ManualFeedDialog#initView- manual feed result=$result")
                        if (result == 0) {
                            withContext(Dispatchers.Main) {
                                SystemUtils.showShortToast(context, R.string.manual_feed_success)
                            }
                        }
                    }
                }
                // Closes the dialog right away, without waiting for the feed result.
                cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
