/*
 * Runs a per-account resend countdown for verification codes, starting at 90 and dropping by one
 * each second. An account is keyed by its email, by "countryCode-phone", or by whichever of these
 * an AccountViewModel resolves to. start adds or restarts a key, listener hands out that key's
 * LiveData, and checkAccount says whether a new code may be requested. One coroutine on
 * Dispatchers.Default ticks every key together, removes a key when it reaches 0, and ends once the
 * map is empty, so the next start launches a fresh one.
 */
package com.arcsoft.closeli.login.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.login.country.CountryManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AccountCountdownManager {

    private const val TAG = "AccountCountdownManager"

    private const val INIT_RESEND_TIME_COUNT = 90 // 验证码初始重发时间
    private const val END_RESEND_TIME = 0 // 重发结束时间
    private val accountMap = hashMapOf<String, MutableLiveData<Int>>()
    private var countDownJob: Job? = null

    @Synchronized
    private fun startCountDown() {
        if (countDownJob?.isActive == true) {
            return
        }
        countDownJob = CoroutineScope(Dispatchers.Default).launch {
            if (accountMap.isEmpty()) {
                countDownJob = null
                return@launch
            }
            delay(1000)
            while (true) {
                accountMap.let {
                    synchronized(it) {
                        val temp = it.iterator()
                        while (temp.hasNext()) {
                            val item = temp.next()
                            // postValue delivers later, so the 90 posted by addAccount may not be
                            // readable yet. A null value therefore counts as 90, giving 89 on the
                            // first tick; a key started at 90 reaches 0 and is removed on the 90th
                            // tick.
                            val value =
                                (item.value.value ?: INIT_RESEND_TIME_COUNT) - 1
                            Logger2.debug(TAG, "AccountCountdownManager#startCountDown- ${item.key}-$value")
                            item.value.postValue(value)
                            if (value <= END_RESEND_TIME) {
                                temp.remove()
                            }
                        }
                    }
                }

                // Takes the same lock as startCountDown while deciding to stop, so an account
                // added meanwhile is either seen by this loop or starts a new job once
                // countDownJob is cleared.
                synchronized(this@AccountCountdownManager) {
                    if (synchronized(accountMap) { accountMap.isEmpty() }) {
                        countDownJob = null
                        return@launch
                    }
                }
                delay(1000)
            }

        }
    }

    private fun addAccount(account: String) {
        Logger2.info(TAG, "AccountCountdownManager#addAccount- $account")
        synchronized(accountMap) {
            // Reuses an existing LiveData, so observers of a running countdown see it reset to 90
            // instead of losing their source.
            accountMap[account] = accountMap[account] ?: MutableLiveData<Int>()
            accountMap[account]!!.postValue(INIT_RESEND_TIME_COUNT)
        }
        startCountDown()
    }

    private fun getAccount(account: String, countryCode: Int) = "$countryCode-$account"
    /**
     * A view model whose account is null maps to no key: listener then gives null, checkAccount
     * allows a request and start does nothing.
     */
    private fun getAccount(viewModel: AccountViewModel): String? {
        return when (viewModel.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> viewModel.account
            LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                // Without phone login support the key uses -1 as the country code, so account abc
                // becomes "-1-abc".
                val countryCode = if (viewModel.supportPhoneLogin) {
                    CountryManager.getInstance().countryCode
                } else {
                    -1
                }
                viewModel.account?.let { getAccount(it, countryCode) }
            }
        }
    }

    /**
     * true: 可以继续请求验证码， false：不可以继续请求验证吗
     * 管理的是同一时间的列表，所以结束清除
     */
    fun checkAccount(email: String): Boolean {
        val data = accountMap[email] ?: return true
        return data.value == END_RESEND_TIME
    }


    /**
     * Returns null once the key has been removed, while an observer that got the LiveData earlier
     * keeps it, with 0 as its last posted value.
     */
    fun listener(email: String): LiveData<Int>? {
        return accountMap[email]
    }

    fun start(email: String) {
        addAccount(email)
    }

    fun checkAccount(phoneNumber: String, countryCode: Int): Boolean {
        val data = accountMap[getAccount(phoneNumber, countryCode)] ?: return true
        return data.value == END_RESEND_TIME
    }

    fun listener(phoneNumber: String, countryCode: Int): LiveData<Int>? {
        return accountMap[getAccount(phoneNumber, countryCode)]
    }

    fun start(phoneNumber: String, countryCode: Int) {
        addAccount(getAccount(phoneNumber, countryCode))
    }

    fun checkAccount(viewModel: AccountViewModel): Boolean {
        val account = getAccount(viewModel) ?: return true
        val data = accountMap[account] ?: return true
        return data.value == END_RESEND_TIME
    }

    fun listener(viewModel: AccountViewModel): LiveData<Int>? {
        val account = getAccount(viewModel) ?: return null
        return accountMap[account]
    }

    fun start(viewModel: AccountViewModel) {
        addAccount(getAccount(viewModel) ?: return)
    }

}
