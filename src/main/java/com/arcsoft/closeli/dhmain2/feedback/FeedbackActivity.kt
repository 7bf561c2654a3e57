/*
 * Android screen for sending feedback: it gathers a detailed question, optional images, contact
 * details, selected devices and consent to upload logs, and hands every edit to FeedbackViewModel,
 * which also performs the send. onCreate runs initData, initView, bindData and bindEvent in that
 * order, so the view model gets the intent's category before any view reads its initial state.
 * After that, the view state flow drives redraws, and a one-shot result event shows a toast and
 * closes the screen on success. Both lists are given their model lists once from the initial
 * state, and later redraws only call notifyDataSetChanged on them. Image picking comes back
 * through onActivityResult, which forwards the result to the view model.
 */
package com.arcsoft.closeli.dhmain2.feedback

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityFeedbackBinding
import com.arcsoft.closeli.dhmain2.feedback.viewholder.DeviceItem
import com.arcsoft.closeli.dhmain2.feedback.viewholder.FeedbackImage
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.v2.clsdk.common.Logger2
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.flow.debounce

@Route(path = "/personalCenter/feedback")
class FeedbackActivity: BaseFragmentActivity() {

    companion object {
        private const val TAG = "BugReportActivity"

        /**
         * Used only as the denominator of the counter text, such as "37/500"; nothing in this
         * class cuts the input to this length.
         */
        private const val MAX_QUESTION_TEXT = 500//问题题目最大长度

        private const val INTENT_KEY_QUESTION_CATEGORY_ID = "typeId"
        private const val INTENT_KEY_QUESTION_CATEGORY_NAME = "typeName"

        /**
         * Both extras are put even when null; initData applies the category only when both are
         * non-blank.
         */
        fun feedback(context: Context, typeId: String? = null, typeName: String? = null) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra(INTENT_KEY_QUESTION_CATEGORY_ID, typeId)
            intent.putExtra(INTENT_KEY_QUESTION_CATEGORY_NAME, typeName)
            context.startActivity(intent)
        }
    }

    private val viewModel:FeedbackViewModel by viewModels()

    private val viewBinding: ActivityFeedbackBinding by ActivityBinderLazy(ActivityFeedbackBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        bindData()
        bindEvent()
    }

    /**
     * The view model started the picker in chooseImage, so it receives the raw request code,
     * result code and data to match and read them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log(TAG, "FeedbackActivity#onActivityResult- requestCode: $requestCode, resultCode: $resultCode, data: $data")
        viewModel.onChooseImageResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    private fun initData(){
        val questionCategoryId = intent.getStringExtra(INTENT_KEY_QUESTION_CATEGORY_ID)
        val questionCategoryName = intent.getStringExtra(INTENT_KEY_QUESTION_CATEGORY_NAME)
        // A category is applied only when both id and name are present; if only one is given, both
        // are dropped.
        if (!questionCategoryId.isNullOrBlank()
            && !questionCategoryName.isNullOrBlank()) {
            viewModel.initQuestionCategory(questionCategoryId, questionCategoryName)
        }

        // Called after the optional category is set, so whatever it does sees that category.
        viewModel.initData()
    }

    private fun initView(){
        viewBinding.root.onClick {
            KeyboardUtils.hideSoftInput(it)
        }
        viewBinding.layoutHeader.ivBack.onClick {
            finish()
        }

        viewBinding.layoutHeader.tvTitle.setText(R.string.feedback)

        viewBinding.etDetailedQuestions.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable) = Unit
            // Pushes the whole text on each keystroke; the resulting state emissions are thinned
            // by the debounce in bindData.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                viewModel.updateDetailedQuestions(p0.toString())
            }
        })
        // While the finger is down or moving, the parent is told not to intercept, so scrolling
        // inside this field is not taken over by its container; ACTION_UP releases it. Returning
        // false lets the EditText still handle the touch normally.
        viewBinding.etDetailedQuestions.setOnTouchListener {v, event ->
            v.parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
            false
        }

        initFeedbackImageRecycler()

        val contactInformation = viewModel.viewStateFlow.value.contactInformation
        // A stored contact containing "@empty.com" is shown as an empty field. The text is set
        // before the watcher below is added, so this prefill is not written back, and the state
        // keeps its original value until the user types.
        viewBinding.etContactInformation.setText(Editable.Factory.getInstance().newEditable(if(contactInformation.contains("@empty.com")) "" else contactInformation))
        viewBinding.etContactInformation.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(p0: Editable) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                viewModel.updateContactInformation(p0.toString())
            }
        })

        viewBinding.etContactInformation.setOnFocusChangeListener { view, isFocus ->
            if (!isFocus) {
                KeyboardUtils.hideSoftInput(view)
            }
        }

        initFeedbackDeviceRecycler()

        // Only the widget is checked here; the view model is not told, so until the user toggles,
        // the send button follows the state's own uploadLog value.
        viewBinding.cbAgreeUploadLog.isChecked = true //checked by default
        // The checkbox has already toggled itself when this click handler runs, so isChecked is
        // the new value.
        viewBinding.cbAgreeUploadLog.onClick {
            Logger2.log(TAG, "FeedbackActivity#initView- cbAgreeUploadLog check ${viewBinding.cbAgreeUploadLog.isChecked}")
            viewModel.updateUploadLog(viewBinding.cbAgreeUploadLog.isChecked)
        }
        viewBinding.tvAgreeUploadLog.onClick {
            Logger2.log(TAG, "FeedbackActivity#initView- tvAgreeUploadLog onclick")
            // The label does not toggle the box itself, so it flips it by hand and then reports
            // the same value the checkbox handler would.
            viewBinding.cbAgreeUploadLog.isChecked = !viewBinding.cbAgreeUploadLog.isChecked
            viewModel.updateUploadLog(viewBinding.cbAgreeUploadLog.isChecked)
        }

        viewBinding.btSendFeedback.onClick {
            KeyboardUtils.hideSoftInput(it)
            viewModel.sendFeedback(this)
        }

        // On API 28 and later, the status bar turns white and uses dark icons so they stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun initFeedbackDeviceRecycler() {
        viewBinding.rvDeviceList.linear().divider {
            orientation = DividerOrientation.VERTICAL
            startVisible = false
            endVisible = false
            includeVisible = false
            setDivider(1, true)
            setColor(Color.parseColor("#FFF2F4F5"))
        }.setup {
            addType<DeviceItem>(R.layout.item_feedback_device)
            // Tapping either the icon or the name asks for the inverse of the icon's current
            // isSelected for that row's adapter position.
            onClick(R.id.iv_device_selected, R.id.tv_device_name) {
                itemView.findViewById<View>(R.id.iv_device_selected)?.run {
                    viewModel.updateFeedbackDevice(bindingAdapterPosition, !isSelected)
                }
            }
        }.run {
            models = viewModel.viewStateFlow.value.feedbackDeviceList
        }
    }

    private fun initFeedbackImageRecycler() {
        // Four-column grid with 8 dp transparent gaps and no edge spacing.
        viewBinding.rvFeedbackImage.grid(4).divider {
            orientation = DividerOrientation.GRID
            startVisible = false
            endVisible = false
            includeVisible = false
            setDivider(8, true)
            setColor(Color.TRANSPARENT)
        }.setup {
            addType<FeedbackImage>(R.layout.item_feedback_image)
            onClick(R.id.iv_delete) {
                // Removal goes by adapter position, so it relies on the adapter's list matching
                // the view model's image list.
                viewModel.removeImage(bindingAdapterPosition)
            }
            onClick(R.id.iv_feedback_image) {
                // Only the placeholder tile marked isAddView opens the picker; tapping an image
                // that is already added does nothing here.
                val model = getModel<Any>() as? FeedbackImage
                if (model?.isAddView == true) {
                    viewModel.chooseImage(this@FeedbackActivity)
                }
            }
        }.run {
            models = viewModel.viewStateFlow.value.imageList
        }
    }

    private fun bindData() {
        // Renders the current state at once, because the debounced flow below delays even its
        // first value by 144 ms. When typing is fast, only the state left after 144 ms without
        // changes is drawn.
        onStateChanged(viewModel.viewStateFlow.value)
        viewModel.viewStateFlow
            .debounce(144L)
            .collect(lifecycleScope) {
                onStateChanged(it)
            }
    }

    private fun bindEvent() {
        viewModel.feedbackResultEvent.collect(lifecycleScope) {
            // true means the feedback was sent, so the screen closes; false keeps the screen and
            // its input so the user can retry.
            if (it) {
                ToastUtils.showShort(R.string.resend_email_success)
                finish()
            } else {
                ToastUtils.showShort(R.string.quick_reply_send_failed)
            }
        }
    }

    private fun onStateChanged(state: FeedbackViewState) {
        viewBinding.run {
            Logger2.log(TAG, "FeedbackActivity#onStateChanged")
            // The category row is hidden whenever no category name is set, for example when the
            // screen was opened without extras.
            llQuestionCategory.visibility = if (state.questionCategoryName.isNullOrBlank()) View.GONE else View.VISIBLE
            tvQuestionCategory.setText(state.questionCategoryName)
            tvDetailedQuestionsInputCount.setText("${state.detailedQuestions.length}/${MAX_QUESTION_TEXT}")

            rvFeedbackImage.adapter?.notifyDataSetChanged()

            rvDeviceList.adapter?.notifyDataSetChanged()

            // Sending needs a non-blank question and log upload consent; a question made only of
            // spaces, or an unchecked consent, keeps the button disabled.
            btSendFeedback.isEnabled = !state.detailedQuestions.isNullOrBlank() && state.uploadLog
        }
    }
}
