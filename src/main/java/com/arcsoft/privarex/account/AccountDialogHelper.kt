/*
 * Builds and shows alert dialogs for the account screens and attaches them to the activity of the
 * given fragment node. No dialog is shown when that activity is missing or finishing, and strings
 * come back empty when the fragment is detached. The activation and email-confirm dialogs are kept
 * in `dialog`, and any earlier one is dismissed first. Warning dialogs are returned to the caller
 * instead.
 */
package com.arcsoft.privarex.account

import android.app.Activity
import android.content.DialogInterface

import androidx.annotation.StringRes

import com.arcsoft.privarex.R
import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils

import java.util.Locale

class AccountDialogHelper(
    val fragmentViewNode: BaseFragmentViewNode<*>
) {

    /**
     * 当前显示的弹窗
     */
    var dialog: ThemeAlertDialog? = null

    /**
     * Activity不为空，且没有finish
     */
    private fun getActiveActivity(): Activity? {
        return fragmentViewNode.activity?.takeIf { !it.isFinishing }
    }

    /**
     * Returns "" when the fragment is not added, so callers never need to guard against a detached
     * fragment.
     */
    private fun getStringSafe(@StringRes id: Int, vararg args: Any): String {
        return if (fragmentViewNode.isAdded) {
            if (args.isNotEmpty()) {
                fragmentViewNode.getString(id, args)
            } else {
                fragmentViewNode.getString(id)
            }
        } else ""
    }


    fun showActivateDialog(
        action: (ThemeAlertDialog) -> Unit
    ) {
        val activeActivity = getActiveActivity() ?: return

        // Dismisses the dialog shown before, so at most one tracked dialog is open and none is
        // left orphaned.
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
        //去激活
        val dialog = UIApiUtils.createAlertBuilder(activeActivity)
            .setTitle(R.string.login_failed_ed)
            .setMessage(R.string.confirm_email_user_not_activate_ed)
            .setPositiveButton(R.string.common_btn_continue) { di: DialogInterface, _: Int ->
                di.dismiss()
                dialog!!.run(action)
                dialog = null
            }
            .setNegativeButton(R.string.motion_region_cancel) { di: DialogInterface, _: Int ->
                di.dismiss()
                dialog = null
            }.create()
        // The property is assigned only after show, which the positive button's `dialog!!` depends
        // on.
        dialog.show()
        this.dialog = dialog
    }

    fun showCountryNotSupportTip() {

        // Shows the tip only while the fragment is marked visible to the user. Otherwise nothing
        // happens.
        if (fragmentViewNode.userVisibleHint) {
            showWarningMessageDialog(
                getStringSafe(R.string.common_careful),
                getStringSafe(R.string.country_not_support)
            )
        }

    }

    fun showDialogToEmailConfirmPage(
        action: () -> Unit
    ) {
        val activeActivity = getActiveActivity() ?: return

        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
        //去激活
        val dialog = UIApiUtils.createAlertBuilder(activeActivity)
            .setMessage(getStringSafe(R.string.account_inactivated_please_check_email))
            .setPositiveButton(
                getStringSafe(R.string.resend_email),
                DialogInterface.OnClickListener { di, _ ->
                    di.cancel()
                    // The callback runs after the dialog is cancelled. The negative button cancels
                    // without clearing the property.
                    action.invoke()
                    dialog = null
                }).setNegativeButton(
                getStringSafe(R.string.motion_region_cancel),
                DialogInterface.OnClickListener { di: DialogInterface, _: Int -> di.cancel() })
            .create()
        dialog.show()
        this.dialog = dialog
    }

    fun showNetInvalidDialog() {
        // An active activity is needed to look up the app name, which fills the format placeholder
        // in the connection message.
        val activeActivity = getActiveActivity() ?: return
        showWarningMessageDialog(
            getStringSafe(R.string.common_cant_connect),
            String.format(
                Locale.getDefault(),
                getStringSafe(R.string.common_wifi_3g_invalid),
                SystemUtils.getAppName(activeActivity)
            )
        )
    }

    fun showWarningAlertDialog(
        title: String?,
        message: String
    ): ThemeAlertDialog? {
        // Delegates with no click callback, so OK only dismisses.
        return showWarningMessageDialog(title, message)
    }

    fun showWarningMessageDialog(
        title: String?,
        message: String,
        errType: Int,
        onCustomClickCallback: ((DialogInterface, Int) -> Unit)? = null
    ): ThemeAlertDialog? {

        // errType fills the placeholder expected in the appended error-code text. The message is
        // kept as plain text.
        return showWarningMessageDialog(
            title,
            message + "\r" + String.format(
                getStringSafe(R.string.login_error_code_ed),
                errType
            ),
            onCustomClickCallback
        )
    }

    /**
     * These dialogs are never stored in `dialog`. The caller owns the returned instance, and it is
     * null when there is no active activity.
     */
    fun showWarningMessageDialog(
        title: String?,
        alertMessage: String?,
        onCustomClickCallback: ((DialogInterface, Int) -> Unit)? = null
    ): ThemeAlertDialog? {
        val activeActivity = getActiveActivity() ?: return null
        val dialog = UIApiUtils.createAlertBuilder(activeActivity)
            .setTitle(title)
            .setMessage(alertMessage)
            .setPositiveButton(
                getStringSafe(R.string.common_btn_ok),
                DialogInterface.OnClickListener { di: DialogInterface, which ->
                    di.dismiss()
                    // The optional callback runs after dismiss and gets the same interface and
                    // button id.
                    onCustomClickCallback?.invoke(di, which)
                })
            .create()
        // Non-cancelable, so back or an outside tap cannot close it. Only OK does.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
