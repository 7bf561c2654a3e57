/*
 * Decides when to ask the user to rate the app on the store, and shows that prompt.
 * remindUsersToRate first checks a build flag and Play services availability, then reads a
 * timestamp from encrypted preferences. The first call only stores the current time. Later calls
 * show the dialog once 30 days have passed, unless the stored value is the never-show marker.
 * showDialogToRemind builds a RemindRateDialog with click handlers supplied through an initializer
 * lambda, and resets the timestamp.
 */
package com.arcsoft.privarex.dhmain2.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogRemindRateAppBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.v2.clsdk.common.Logger2

object RateAppHelper {
    private const val TAG = "RateAppHelper"

    /**
     * Default returned when no timestamp is stored yet, so a first launch can be told apart from a
     * real time.
     */
    private const val TIME_FIRST_LOGIN = -1L
    // 30 days
    private const val TIME_SHOW_REMIND_DIALOG = 2_592_000_000L
    /**
     * Stored after the user opens the store page; it switches the prompt off for good.
     */
    private const val TIME_NEVER_SHOW = 0L

    fun remindUsersToRate(context: Context) {
        if (!AppSetting.SUPPORTRATE) return

        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        if (code != ConnectionResult.SUCCESS) {
            Logger2.log(TAG, String.format("Connect Google play service failed: %s, skip to check rate app", code))
            return
        }

        val preferences = EncryptPreference.getInstance(context.applicationContext, "GeneralInfo")
        val time = preferences.getLong("RateTimestamp", TIME_FIRST_LOGIN)
        val now = System.currentTimeMillis()
        if (time == TIME_FIRST_LOGIN) {
            preferences.putLong("RateTimestamp", now).commit()
            return
        }

        // Example: stored 1,000 and now 2,592,001,000 differ by exactly 30 days, which counts as
        // timed out because the comparison is inclusive.
        val isTimeout = now - time >= TIME_SHOW_REMIND_DIALOG
        // The never-show check is needed because a stored 0 would otherwise always look timed out,
        // since now minus 0 is far beyond 30 days.
        if (time != TIME_NEVER_SHOW && isTimeout) {
            showDialogToRemind(context, preferences)
        }
    }

    fun showDialogToRemind(
        context: Context,
        preferences: EncryptPreference
    ): Boolean {
        RemindRateDialog(context) {
            onRateClick {
                this?.dismiss()
                val uri = Uri.parse("market://details?id=" + context.applicationContext.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(goToMarket)
                // Runs on click, after the fresh timestamp written when the dialog was shown, so
                // it overrides that timestamp.
                preferences.putLong("RateTimestamp", TIME_NEVER_SHOW).commit()
            }
            onCancelClick {
                this?.dismiss()
            }
        }.show()
        // Written as soon as show() returns, before any click, so cancelling leaves another 30-day
        // wait; the result is the commit outcome.
        return preferences.putLong("RateTimestamp", System.currentTimeMillis()).commit()
    }

    class RemindRateDialog(context: Context, val initializer: RemindRateDialogInitializer.() -> Unit) :
        LifecycleDialog(context, R.style.LifecycleDialogStyle) {

        private val viewBinding by DialogBinderLazy(DialogRemindRateAppBinding::class.java, this)

        private var onRateClick: (DialogInterface?.() -> Unit)? = null
        private var onCancelClick: (DialogInterface?.() -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            context.resources.let { resources ->
                setGravityCenter(
                    resources.getDimension(R.dimen.dialog_remind_rate_app_width).toInt(),
                    resources.getDimension(R.dimen.dialog_remind_rate_app_height).toInt()
                )
            }
            // Back key and outside taps cannot close the dialog, so it only closes through the two
            // buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // The listeners read the handler fields at click time, so they pick up the handlers
            // assigned just below.
            viewBinding.cvRateNow.setOnClickListener { onRateClick?.invoke(this) }
            viewBinding.tvCancel.setOnClickListener { onCancelClick?.invoke(this) }
            // Applies the caller's lambda to a new initializer, then copies out the handlers it
            // registered; a handler never registered stays null and its button does nothing.
            RemindRateDialogInitializer().also {
                it.initializer()
                onRateClick = it.onRateClick
                onCancelClick = it.onCancelClick
            }
        }

        /**
         * Receiver for the block passed to RemindRateDialog; calling a setter again replaces the
         * handler set before.
         */
        class RemindRateDialogInitializer {
            internal var onRateClick: (DialogInterface?.() -> Unit)? = null
            internal var onCancelClick: (DialogInterface?.() -> Unit)? = null
            fun onRateClick(listener: DialogInterface?.() -> Unit) {
                onRateClick = listener
            }

            fun onCancelClick(listener: DialogInterface?.() -> Unit) {
                onCancelClick = listener
            }
        }
    }
}
