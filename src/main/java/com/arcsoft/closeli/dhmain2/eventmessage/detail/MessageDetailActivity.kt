package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutEventDetailNewBinding
import com.arcsoft.closeli.dhmain2.eventmessage.ext.FaceRecognitionExtra
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPEventFeedbackProperty
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.blankj.utilcode.util.ToastUtils
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    companion object {
        const val TAG = "MessageDetailActivity"
    }

    var isLand = false

    private var mEventId: String? = null
    private var mCurrentName: String? = null

    private val viewBindingLazy = ActivityBinderLazy(LayoutEventDetailNewBinding::class.java, this)
    val viewBinding: LayoutEventDetailNewBinding by viewBindingLazy

    private val presenter: BaseDetailPresenter by lazy { BaseDetailPresenter(this) }

    private val fadeInAnim: Animation by lazy { AnimationUtils.loadAnimation(this, android.R.anim.fade_in) }

    private val fadeOutAnim: Animation by lazy { AnimationUtils.loadAnimation(this, android.R.anim.fade_out) }

    private val playerController: CLXPlayerController
        get() = viewBinding.eventPlayerView.playerController

    private var mAIDisplayEffect: Int = 0

    private var mFaceList: MutableList<FaceBaseResult.PersonInfos> = mutableListOf()
    private var mSelectName: FaceBaseResult.PersonInfos? = null

    private fun feedbackUpdateEvents(
        isBirdFeedback: Boolean,
        clickFamilyFace: Boolean,
        clickGood: Boolean
    ) {
        val typeFeedback = CLGPEventFeedbackProperty()

        // Good feedback sends value 1 and AI value "0"; bad sends 2 and "1". The two codes run in
        // opposite directions.
        val feedback = if (clickGood) 1 else 2
        val feedbackValue = if (clickGood) "0" else "1"
        typeFeedback.value = feedback
        // The person fields are set only for family face feedback. They stay null if the face list
        // has not loaded or had no match.
        if (clickFamilyFace) {
            typeFeedback.personId = mSelectName?.personId
            typeFeedback.personName = mSelectName?.personName
        }
        typeFeedback.eventId = mEventId

        CLGPManager.getInstance().send(
            "eventLog",
            typeFeedback,
            "AIEvent",
            "Feedback",
            "Event"
        )

        // The mark panel is hidden at once, before any request completes.
        viewBinding.rlMarkEvent.visibility = View.GONE

        lifecycleScope.launch(Dispatchers.Default) {
            Privarex.getInstance().updateEvents(mEventId, 0, feedback) {
                Logger2.log(
                    TAG,
                    "updateEvents feedback result is ${it?.code}"
                )
                // These are recorded only once the update callback runs, whatever the result code.
                Constant.feedbackEventId = mEventId.toString()
                Constant.feedbackType = feedback.toString()
            }
        }
        // Bird feedback takes precedence, so a call with both flags sends only the bird result
        // (type "2").
        if (isBirdFeedback) {
            lifecycleScope.launch(Dispatchers.Default) {

                val jsonObject = JSONObject()
                jsonObject.put("eventId", mEventId)
                jsonObject.put("suggest", this@MessageDetailActivity.getBirdName())
                Privarex.getInstance().feedbackAiResult(
                    "2",
                    feedbackValue,
                    jsonObject.toString()
                ) {
                    Logger2.log(
                        TAG,
                        "updateEvents feedbackAiResult result is ${it?.code}"
                    )
                }
            }
        } else if (clickFamilyFace) {
            lifecycleScope.launch(Dispatchers.Default) {
                val jsonObject = JSONObject()
                jsonObject.put("eventId", mEventId)
                jsonObject.put("suggest", mCurrentName)
                Privarex.getInstance().feedbackAiResult(
                    "1",
                    feedbackValue,
                    jsonObject.toString()
                ) {
                    Logger2.log(
                        TAG,
                        "updateEvents feedbackAiResult result is ${it?.code}"
                    )
                }
            }
        }

        if (clickGood) {
            ToastUtils.r(R.string.message_ai_feedback_good_tip)
        } else {
            ToastUtils.r(R.string.message_ai_feedback_bad_tip)
        }

    }

    private fun getEventFaceList() {
        lifecycleScope.launch(Dispatchers.Default) {
            Privarex.getInstance().getFaceInfoList {
                if (it.faceList != null && !it.faceList.isNullOrEmpty()) {
                    mFaceList.clear()
                    it.faceList?.forEach { mFaceList.add(it) }
                    // Matched by exact personName against mCurrentName, so this is null when no
                    // face has that name. An empty or null list leaves the previous list and
                    // selection untouched.
                    mSelectName = mFaceList.firstOrNull { it.personName == mCurrentName }
                    Logger2.log(TAG, "getEventFaceList mFaceList size is ${mFaceList.size}")
                }
            }
        }

    }

    private fun getEventFaceRecognitionSubType(data: String): FaceRecognitionExtra? {
        val extra = kotlin.runCatching {
            val personArray = JSONObject(data).optJSONArray("persons")
            // Only an event with exactly one person gets an extra. Zero or several persons, or
            // malformed JSON caught by runCatching, return null.
            if (personArray != null && personArray.length() == 1) {
                val person = personArray.getJSONObject(0)
                FaceRecognitionExtra(person.optInt("personType", -1), person.optString("personName", ""))
            } else {
                null
            }
        }.getOrNull()?.takeIf {
            // A missing personType defaults to -1, so this drops it along with zero.
            it.personType > 0
        } ?: return null
        val (personType, personName) = extra
        // The name is stored for any positive type, even one the when below rejects. It is later
        // used as the face feedback suggestion and to pick mSelectName.
        mCurrentName = personName
        // person type 2 is a stranger, 1 a family member
        val msg = when (extra.personType) {
            2 -> IPCamApplication.getContext().getString(R.string.message_event_face_stranger, personName)
            1 -> IPCamApplication.getContext().getString(R.string.message_event_face_family, personName)
            else -> return null
        }
        // The second field now holds the formatted message, not the raw person name.
        return FaceRecognitionExtra(personType, msg)
    }

    private var hideControllerBarJob: Job? = null

    private fun hideControllerBar(delay: Long = 0L) {
        Logger2.log(TAG, "MessageDetailActivity#hideControllerBar- delay $delay, isLand=$isLand")
        // Cancelling first means only the latest delayed hide runs.
        hideControllerBarJob?.cancel()
        val action = {
            viewBinding.clpv.apply {
                startAnimation(fadeOutAnim)
            }
            if (viewBinding.liveHeader.visibility == View.VISIBLE) {
                viewBinding.liveHeader.startAnimation(fadeOutAnim)
            }
        }
        // With no delay the fade runs at once on the caller's thread.
        if (delay <= 0) {
            action()
        } else {
            // Launched in lifecycleScope, so the pending hide is dropped when the activity is
            // destroyed.
            hideControllerBarJob = lifecycleScope.launch {
                kotlinx.coroutines.delay(delay)
                action()
            }
        }
    }

    private fun applyAIDisplayEffect() {
        playerController.setDisplayEffect(mAIDisplayEffect)
    }


    private fun onAIDisplayEffectClicked(view: View) {
        // 1 means the AI display effect is currently on
        if (mAIDisplayEffect == 1) {
            showAICloseDialog()
        } else {
            setDisplayEffect()
        }
    }

}
