/*
 * A yes/no feedback dialog for AI accuracy. Two checkboxes act as an exclusive pair backed by
 * isAccurateSelected, defaulting to accurate. Confirm passes that flag to the registered callback
 * and dismisses; cancel only dismisses.
 */
package com.arcsoft.privarex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.arcsoft.privarex.R

class AiAccuracyDialog : DialogFragment() {
    /**
     * Gets true for accurate and false for inaccurate. If it is unset, confirm just closes the
     * dialog.
     */
    private var onConfirmClick: ((Boolean) -> Unit)? = null

    private var isAccurateSelected = true


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_ai_accuracy, container, false)
        setupCheckboxes(view)
        setupButtons(view)
        return view
    }

    private fun setupCheckboxes(view: View) {
        val cbAccurate = view.findViewById<CheckBox>(R.id.cb_accurate)
        val cbInaccurate = view.findViewById<CheckBox>(R.id.cb_inaccurate)
        // Checking one box unchecks the other. Unchecking a box by tapping it again does not
        // change the flag, so the last checked choice is what confirm reports.
        cbAccurate.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbInaccurate.isChecked = false
                isAccurateSelected = true
            }
        }
        cbInaccurate.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbAccurate.isChecked = false
                isAccurateSelected = false
            }
        }
        // Default to 准确
        cbAccurate.isChecked = isAccurateSelected
    }

    private fun setupButtons(view: View) {
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
        val confirmBtn = view.findViewById<Button>(R.id.btn_confirm)
        cancelBtn.setOnClickListener { dismiss() }
        confirmBtn.setOnClickListener {
            // The flag is read at click time, so it reflects the last box the user checked.
            onConfirmClick?.invoke(isAccurateSelected)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setOnConfirmListener(listener: (Boolean) -> Unit) {
        this.onConfirmClick = listener
    }
}
