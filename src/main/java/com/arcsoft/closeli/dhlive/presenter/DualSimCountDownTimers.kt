package com.arcsoft.closeli.dhlive.presenter

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView

/**
 * The five seconds of the dual-SIM tip dialog: the tip counts down each second (getTimeOutText)
 * and the live page closes when it runs out, unless the dialog was left first (cancel()).
 */
class TimeOutCountDownTimer(
    private val textView: TextView,
    private val presenter: LivePlayerPresent
) : CountDownTimer(5000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        textView.text = presenter.getTimeOutText(((millisUntilFinished + 999) / 1000).toString())
    }

    override fun onFinish() {
        textView.text = presenter.getTimeOutText("0")
        (presenter.mContext as? Activity)?.finish()
    }
}

/**
 * How long a 4G camera with little SIM data left may play (the time in milliseconds that the SIM
 * check allowed); then the live page shows the dual-SIM tip dialog.
 */
class DualSimPlayCountDownTimer(
    duration: Long,
    private val presenter: LivePlayerPresent
) : CountDownTimer(duration, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        presenter.mHandler.sendEmptyMessage(presenter.MSG_DUAL_SIM_DIALOG)
    }
}
