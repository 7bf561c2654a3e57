/*
 * A face-recognition feedback dialog. It offers an exclusive accurate/inaccurate choice,
 * defaulting to accurate, and shows a tappable person name. Confirm reports the choice through
 * onConfirmClick. Tapping the name calls onNameClick so the host can pick a name and push it back
 * through setCurrentName.
 */
package com.arcsoft.privarex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.arcsoft.privarex.R

/**
 * Modal dialog for AI accuracy feedback
 */
class AiAccuracyFaceDialog : DialogFragment() {

    private var onConfirmClick: ((Boolean) -> Unit)? = null
    /**
     * Called with true whenever the name field is tapped; the dialog itself changes nothing.
     */
    private var onNameClick: ((Boolean) -> Unit)? = null

    private var isAccurateSelected = true


    /**
     * Holds the name so that a value set before the view exists is applied when setupButtons runs.
     */
    private var mCurrentName: String = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_ai_accuracy_face, container, false)
        setupCheckboxes(view)
        setupButtons(view)
        return view
    }

    private fun setupCheckboxes(view: View) {

        val yesRadioButton = view.findViewById<RadioButton>(R.id.yesRadioButton)
        val noRadioButton = view.findViewById<RadioButton>(R.id.noRadioButton)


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
        val nameSpinner = view.findViewById<TextView>(R.id.nameSpinner)
        cancelBtn.setOnClickListener { dismiss() }
        confirmBtn.setOnClickListener {
            onConfirmClick?.invoke(isAccurateSelected)
            dismiss()
        }
        // The tap leaves the dialog open, so the host can update the name in place.
        nameSpinner.setOnClickListener {
            onNameClick?.invoke(true)
        }
        // Applies the stored name; an empty default leaves the field blank.
        view.findViewById<TextView>(R.id.nameSpinner).setText(mCurrentName)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * @param name 人员姓名
     */
    fun setCurrentName(name: String) {
        mCurrentName = name
        // Before onCreateView, view is null and only mCurrentName changes; the text is applied
        // later in setupButtons.
        val nameSpinner = view?.findViewById<TextView?>(R.id.nameSpinner)
        nameSpinner?.setText(name)
    }

    fun setOnConfirmListener(listener: (Boolean) -> Unit) {
        onConfirmClick = listener
    }

    fun setOnNameListener(listener: (Boolean) -> Unit) {
        onNameClick = listener
    }
}
