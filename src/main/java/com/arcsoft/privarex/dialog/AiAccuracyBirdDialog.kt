/*
 * A feedback dialog that asks whether a bird recognition was accurate and collects a bird name.
 * Two radio buttons keep one exclusive choice in isAccurateSelected, defaulting to accurate.
 * Confirm hands only the typed name to the registered callback. The name is required only when
 * "accurate" is chosen.
 */
package com.arcsoft.privarex.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.arcsoft.privarex.R
import com.blankj.utilcode.util.ToastUtils

/**
 *
 * @description 鸟类识别情况反馈dialog
 */
class AiAccuracyBirdDialog : DialogFragment() {

    /**
     * Receives the typed name on confirm. If it is unset, confirm still dismisses the dialog.
     */
    private var onConfirmClick: ((String) -> Unit)? = null

    /**
     * Set by the radio listeners; the initial check in setupCheckboxes fires the yes listener,
     * which keeps it true.
     */
    private var isAccurateSelected = true


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_ai_accuracy_bird, container, false)
        setupCheckboxes(view)
        setupButtons(view)
        return view
    }

    private fun setupCheckboxes(view: View) {

        val yesRadioButton = view.findViewById<RadioButton>(R.id.yesRadioButton)
        val noRadioButton = view.findViewById<RadioButton>(R.id.noRadioButton)

        // Each listener unchecks the other button, so the two stay exclusive even if they share no
        // RadioGroup.
        yesRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                noRadioButton.isChecked = false
                isAccurateSelected = true
            }
        }

        noRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                yesRadioButton.isChecked = false
                isAccurateSelected = false
            }
        }

        // Default to 准确
        yesRadioButton.isChecked = isAccurateSelected
    }

    private fun setupButtons(view: View) {
        val cancelBtn = view.findViewById<TextView>(R.id.btn_cancel)
        val confirmBtn = view.findViewById<TextView>(R.id.btn_confirm)

        cancelBtn.setOnClickListener { dismiss() }

        confirmBtn.setOnClickListener {
            val etBirdName = view.findViewById<EditText>(R.id.etBirdName)
            val text = etBirdName.text.toString()
            // When "inaccurate" is chosen, an empty name passes, and the callback gets an empty
            // string.
            if (isAccurateSelected && TextUtils.isEmpty(text)) {
                //选中准确则必须要填写鸟名
                ToastUtils.showShort("请输入鸟的名称")
                return@setOnClickListener
            }
            onConfirmClick?.invoke(text)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout draw the dialog's own shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirmClick = listener
    }

}
