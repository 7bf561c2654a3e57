/*
 * Shows a dialog prompting about the SD card format. When created, it wires the confirm and cancel
 * buttons to the optional listeners. If a listener is unset, the button cancels the dialog. It
 * then applies the builder lambda to the binding for any further setup.
 */
package com.arcsoft.privarex.dhlive

import android.content.Context
import android.os.Bundle
import android.view.View
import com.arcsoft.privarex.databinding.DialogPromptFormatSdcardBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.CameraInfo

class PromptFormatSDCardDialog(
    context: Context,
    val cameraInfo: CameraInfo,
    val builder: (DialogPromptFormatSdcardBinding.() -> Unit)? = null
) : LifecycleDialog(context) {

    companion object {
        private const val TAG = "PromptFormatSDCardDialog"
    }

    private val viewBinding: DialogPromptFormatSdcardBinding by DialogBinderLazy(
        DialogPromptFormatSdcardBinding::class.java,
        this
    )

    /**
     * Read at click time, so these can be assigned after the dialog is shown.
     */
    public var onPositiveClickListener: ((view: View) -> Unit)? = null
    public var onNegativeClickListener: ((view: View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        viewBinding.btConfirm.onClick {
            (onPositiveClickListener ?: {
                cancel()
            }).invoke(it)
        }
        viewBinding.btCancel.onClick {
            (onNegativeClickListener ?: {
                cancel()
            }).invoke(it)
        }
        // Runs last, after the default button handlers are set.
        builder?.invoke(viewBinding)
    }
}
