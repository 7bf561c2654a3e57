/*
 * Shows a non-cancelable region wizard that, when no locale info is stored yet, asks the server
 * for countries and time zones and preselects the country whose time zone matches the device.
 * initRegionData fires the request, and its callback hands a valid result to processRegionData.
 * That method picks a country code, updates the label and save button on the UI thread, and passes
 * the country to saveRegionData to be stored. The two buttons only forward this dialog to the
 * callbacks given at construction, and onCreate also layers two blurred, rounded backgrounds over
 * the activity's content.
 */
package com.arcsoft.privarex.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.CountryData
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.databinding.DialogUserNotSelectRegionWizardBinding
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.GetCountriesAndTimeZonesResult
import com.v2.clsdk.common.Logger2

import com.blankj.utilcode.util.SizeUtils

import com.arcsoft.closeli.utils.JsonEncoder

import java.util.TimeZone

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户未选择地区时的引导弹窗，根据系统时区匹配服务端返回的国家并预先选中
 */
class UserNotSelectRegionWizardDialog(
    private val context: FragmentActivity,
    val onSelectCallback: (UserNotSelectRegionWizardDialog) -> Unit,
    val onSaveCallback: (UserNotSelectRegionWizardDialog) -> Unit
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {
    val viewBinding: DialogUserNotSelectRegionWizardBinding by DialogBinderLazy(DialogUserNotSelectRegionWizardBinding::class.java, this)

    /**
     * Gives callers access to the activity the dialog was built with.
     */
    val hostActivity: FragmentActivity
        get() = context

    /**
     * Only starts the request; the result arrives later through the callback, so nothing is shown
     * or saved before it returns. Errors thrown while starting the request are logged and
     * swallowed.
     */
    private fun initRegionData() {
        try {
            Privarex.getInstance().getCountriesAndTimeZones(
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        val result = response as GetCountriesAndTimeZonesResult?
                        try {
                            // A response counts as valid only when it exists, its code is the
                            // string "0" and it carries data; anything else is logged with the
                            // server message and dropped.
                            if (result == null || "0" != result.code || result.data == null) {
                                Logger2.warn(
                                    "UserNotSelectRegionWizardDialog",
                                    "获取国家地区信息失败: ${result?.message}"
                                )
                                return
                            }
                            processRegionData(result)
                        } catch (e: Exception) {
                            Logger2.error("UserNotSelectRegionWizardDialog", "解析国家地区信息失败", e)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            Logger2.error("UserNotSelectRegionWizardDialog", "初始化地区数据失败", e)
        }
    }

    private fun processRegionData(result: GetCountriesAndTimeZonesResult) {
        try {
            val defaultTimeZone = TimeZone.getDefault().getID()
            Logger2.info("UserNotSelectRegionWizardDialog", "当前时区: $defaultTimeZone")
            val timeZones = result.data.timeZones
            var countryCode: String? = null
            if (timeZones != null) {
                // The loop does not stop at the first hit, so if the device zone appears several
                // times the last entry's country code wins; for example, entries mapping the same
                // zone to "AA" and then "BB" leave countryCode as "BB".
                for (timezone in timeZones) {
                    if (timezone.timeZone == defaultTimeZone) {
                        countryCode = timezone.countryCode
                        Logger2.info("UserNotSelectRegionWizardDialog", "匹配到时区对应的国家代码: $countryCode")
                    }
                }
            }
            if (countryCode != null) {
                val countries = result.data.countries
                if (countries != null) {
                    for (country in countries) {
                        // When the abroad config is on, a match on "CN" is skipped, so nothing is
                        // selected or saved. Every country with the matching code is applied in
                        // turn, not only the first.
                        if (country.twoCode == countryCode && (!AppSetting.useAbroadConfig || country.twoCode != "CN")) {
                            // View changes are posted to the activity's UI thread because the
                            // thread that delivers the callback is not fixed here; in this code
                            // the save button is enabled only through this path.
                            context.runOnUiThread {
                                viewBinding.tvRegionSelected.text = country.lo
                                viewBinding.btnSave.isEnabled = true
                            }
                            // 保存地区数据
                            saveRegionData(country)
                            Logger2.info("UserNotSelectRegionWizardDialog", "设置地区: ${country.lo}")
                        }
                    }
                }
            } else {
                Logger2.debug("UserNotSelectRegionWizardDialog", "未找到匹配的时区对应的国家代码")
            }
        } catch (e: Exception) {
            Logger2.error("UserNotSelectRegionWizardDialog", "处理地区数据失败", e)
        }
    }

    /**
     * Missing string fields become empty strings in both the CountryData and the stored JSON,
     * while twoCode goes into CountryData unchanged.
     */
    private fun saveRegionData(country: GetCountriesAndTimeZonesResult.Country) {
        try {
            val countryData = CountryData(
                country.twoCode,
                country.phoneCode ?: "",
                hashMapOf(
                    "lo" to (country.lo ?: ""),
                    "en" to (country.en ?: ""),
                    "cn" to (country.cn ?: "")
                )
            )

            // 保存到本地
            val jsonStr = JsonEncoder.toJson(
                hashMapOf(
                    "twoCode" to (country.twoCode ?: ""),
                    "threeCode" to (country.threeCode ?: ""),
                    "en" to (country.en ?: ""),
                    "cn" to (country.cn ?: ""),
                    "lo" to (country.lo ?: ""),
                    "phoneCode" to (country.phoneCode ?: ""),
                    "phoneSupport" to (country.phoneSupport ?: "")
                )
            )
            // commit writes synchronously, so the stored entry exists when this returns; its
            // presence makes onCreate skip the server lookup in later dialogs.
            EncryptPreference.getInstance(IPCamApplication.context, "GeneralInfo").putString("rn_locale_info", jsonStr).commit()

            // The country manager update runs in GlobalScope, so it is not cancelled when the
            // dialog closes and may finish after the save button is already enabled.
            GlobalScope.launch {
                AppCountryManager.setCountry(countryData)
                Logger2.info("UserNotSelectRegionWizardDialog", "地区数据已保存到本地")
            }
        } catch (e: Exception) {
            Logger2.error("UserNotSelectRegionWizardDialog", "保存地区数据失败", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setGravityCenter(SystemUtils.dp2px(context, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps cannot dismiss the dialog; the user leaves through the two
        // buttons.
        setCancelable(false)

        setContentView(viewBinding.root)

        // 初始化地区数据
        if (EncryptPreference.getInstance(IPCamApplication.context, "GeneralInfo").getString("rn_locale_info", null) == null) {
            // Runs only when no locale info has been stored, which stays true until saveRegionData
            // has written it once.
            initRegionData()
        }

        viewBinding.btnSave.onClick {
            // The enabled check means the save callback fires only after a country has been
            // applied.
            if (viewBinding.btnSave.isEnabled) {
                onSaveCallback(this)
            }
        }


        viewBinding.llBtnSelect.onClick {
            onSelectCallback(this)
        }

        // 配置 BlurView
        viewBinding.vRoot.let { blurView ->
            val rootView = context.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            // Deferred with post so the blur is set up after the root view is laid out; the
            // outline reads the view's current width and height each time it is queried and rounds
            // the corners by 35 dp.
            rootView.post {
                blurView.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: android.graphics.Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, SizeUtils.dp2px(35f).toFloat())
                    }
                }
                blurView.clipToOutline = true

                val radius = 15f
                val alpha = 6
                // Blurs the activity's first content child with radius 15 and keeps refreshing as
                // that content changes; the tint set next is black with alpha 6 out of 255.
                blurView.setupWith(rootView as ViewGroup)
                    .setBlurRadius(radius.toFloat())
                    .setBlurAutoUpdate(true)

                blurView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))

                // 第二层模糊在第一层配置完成后再配置
                viewBinding.vBlurL2.let { blurViewL2 ->
                    rootView.post {
                        // Posted from inside the first layer's runnable, so this second layer is
                        // configured only after the first is done; it uses a radius of 25 and
                        // alpha 8 but the same 35 dp corners.
                        blurViewL2.outlineProvider = object : ViewOutlineProvider() {
                            override fun getOutline(view: View, outline: android.graphics.Outline) {
                                outline.setRoundRect(0, 0, view.width, view.height, SizeUtils.dp2px(35f).toFloat())
                            }
                        }
                        blurViewL2.clipToOutline = true

                        val radiusL2 = 25f
                        val alphaL2 = 8
                        blurViewL2.setupWith(rootView as ViewGroup)
                            .setBlurRadius(radiusL2.toFloat())
                            .setBlurAutoUpdate(true)

                        blurViewL2.setBackgroundColor(Color.argb(alphaL2, 0, 0, 0))
                    }
                }
            }
        }
    }
}
