/*
 * Extension functions on notification and template beans that turn a message's msgType and pkgType
 * strings into analytics codes, display names and icons, and send a tapped message to its target
 * screen. gotoRedirectPage is the entry point. It logs a click event built from getLogMessageType
 * and getLogService, and stops with a popup if checkIsActivity reports the event window has
 * passed. Otherwise it dispatches on the template's jumpType. pkgType may hold comma-separated
 * ids: getLogService reads only the first, getServiceName reads all, and the redirect and icon
 * code compare the whole string.
 */
package com.arcsoft.closeli.dhmain2.notifymessage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import com.arcsoft.closeli.h5.PostDataHelper

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.notifymessage.model.NotifyMessageObjectTask
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPSystemMessageProperty
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.servicepackage.getGotoH5ServicePage
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.arcsoft.closeli.timealbum.TimeAlbumActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clsdk.common.Logger2

import org.json.JSONObject

/**
 * Returns false only when both bounds are positive and the current epoch-millisecond time lies
 * outside them. A zero or negative bound leaves the window open, so the result is true. Example:
 * start 1000, end 2000, now 2500 gives false; now 1500 gives true.
 */
fun NotifyMessageBean.checkIsActivity(): Boolean {

    //处理时间问题
    if (activityStartTime > 0 && activityEndTime > 0) {
        val tempStartTime = activityStartTime
        val tempEndTime = activityEndTime
        val nowTime = System.currentTimeMillis()
        // Both bounds are inclusive: a time equal to the start or the end still counts as active.
        if (tempStartTime > nowTime || nowTime > tempEndTime) {
            return false
        }
    }
    return true
}

/**
 * Matching ignores case, so "PKG2" yields "3". Any msgType not listed yields an empty string,
 * which the click log then carries.
 */
fun NotifyMessageBean.getLogMessageType(): String {

    return when (msgType.lowercase()) {
        "odr1" -> "1"
        "pkg1" -> "2"
        "pkg2" -> "3"
        "pkg3" -> "4"
        "operation" -> "5"// 运营系统推送的消息
        "highlight" -> "6"// 时光相册(精彩集锦)消息

        else -> ""
    }
}

/**
 * Only the first comma-separated id is used, so "a,b" is coded by "a" alone. A null pkgType, or an
 * id that matches no branch, leaves the result as an empty string.
 */
fun NotifyMessageBean.getLogService(): String {

    var service: String = ""
    pkgType?.split(",")?.first()?.let {
        when (it.lowercase()) {
            ServicePackageType.Cloud.id.toString() -> {
                service = "1"
            }
            ServicePackageType.VideoDetect.id.toString() -> {
                service = "2"
            }
            ServicePackageType.SmartFiltering.id.toString() -> {
                service = "3"
            }
            UserServicePackageType.PhoneAlert.id.toString() -> {
                service = "4"
            }
            ServicePackageType.OnlineDuty.id.toString() -> {
                service = "5"
            }
            UserServicePackageType.PhoneAlertTime.id.toString() -> {
                service = "6"
            }
            ServicePackageType.SimPackage.id.toString() -> {
                service = "7"
            }
            ServicePackageType.AccompanyElves.id.toString() -> {
                service = "8"
            }
            ServicePackageType.TimeAlbum.id.toString() -> {
                service = "9"
            }
            UserServicePackageType.AI.id.toString() -> {
                service = "13"
            }
            ServicePackageType.SOS.id.toString() -> {
                service = "14"
            }

        }
    }



    return service
}

/**
 * Each comma-separated id is mapped to a localized name and the names are joined with "&". Two
 * known ids give "NameA&NameB". Gateway type 2 URLs use the result to replace the "p_pkg_name"
 * placeholder.
 */
fun NotifyMessageBean.getServiceName(context: Context): String {

    var serviceName = ""
    val pkgTypeArray = pkgType.split(",")
    val resultArray = mutableListOf<String>()
    pkgTypeArray.forEach { type ->

        val resultStrRes: Int = when (type.lowercase()) {
            ServicePackageType.Cloud.id.toString() -> {
                R.string.record_page_storage_cloud_title
            }
            ServicePackageType.SimPackage.id.toString() -> {

                R.string.live_sim_package_title
            }
            ServicePackageType.VideoDetect.id.toString() -> {
                R.string.live_service_video_detect
            }
            ServicePackageType.SmartFiltering.id.toString() -> {
                R.string.live_service_smart_filter
            }
            ServicePackageType.AccompanyElves.id.toString() -> {
                R.string.accompany_elves
            }
            UserServicePackageType.PhoneAlert.id.toString() -> {
                R.string.live_service_phone_alert
            }
            UserServicePackageType.PhoneAlertTime.id.toString() -> {
                R.string.live_service_phone_times_alert
            }
            ServicePackageType.OnlineDuty.id.toString() -> {
                R.string.live_service_online_duty
            }
            ServicePackageType.TimeAlbum.id.toString() -> {
                R.string.time_album
            }
            // Branches are tried top to bottom, so an id is matched by the first branch it equals.
            UserServicePackageType.PhoneAlert.id.toString() -> {

                R.string.message_event_type_ai
            }
            UserServicePackageType.AI.id.toString() -> {

                R.string.message_event_notify_ai_package_name
            }
            ServicePackageType.SOS.id.toString() -> {

                R.string.noonlight_service
            }
            else -> {
                // Any unrecognised id falls back to the cloud storage title, so every id adds one
                // name to the list.
                R.string.record_page_storage_cloud_title

            }
        }
        resultArray.add(context.getString(resultStrRes))
    }

    serviceName = resultArray.joinToString(separator = "&")
    return serviceName
}

/**
 * Does nothing if the activity is already finishing, so no dialog is attached to a closing window.
 */
private fun showEventEndPopup(activity: Activity) {
    if (activity.isFinishing) {
        return
    }
    val dialog = Dialog(activity, R.style.CustomDialog)
    val view =
        LayoutInflater.from(activity).inflate(R.layout.event_end_popup, null).apply {
            // The only button closes the dialog; there is no other callback.
            findViewById<View>(R.id.i_know).onClick {
                dialog.dismiss()
            }
        }
    dialog.setContentView(view)
    dialog.show()
    // Width is changed after show() and set to 70% of the device width, truncated. A device 1080
    // px wide gives 756 px.
    dialog.window?.let { window ->
        window.attributes = dialog.window?.attributes?.apply {
            width = (SystemUtils.getDeviceWidth(activity) * 0.7).toInt()
        }
    }
}


/**
 * Parameter context must be an Activity on the expired path and on the detail-lookup path, because
 * both cast it directly.
 */
fun MessageTemplateBean.gotoRedirectPage(context: Context, messageBean: NotifyMessageBean) {

    //点击了消息的埋点
    val clgpSystemMessageProperty = CLGPSystemMessageProperty(0).apply {
        this.jumpType = this@gotoRedirectPage.jumpType.toString()
        this.deviceMAC = messageBean.deviceId
        this.messageType = messageBean.getLogMessageType()
        this.service = messageBean.getLogService()

        if (messageBean.deviceId == null) {
            messageBean.deviceId = ""
        }

    }

    // The click is logged before the expiry check, so taps on expired events are still recorded.
    CLGPManager.getInstance().send(
        "eventLog",
        clgpSystemMessageProperty,
        "SystemMessage",
        "MessageClick",
        "Event")


    //如果活动已经失效,就提示,不跳转
    if (!messageBean.checkIsActivity()) {
        (context as Activity).let { showEventEndPopup(it) }
        return
    }

    // 1 opens native or service pages, 2 opens the in-app web view and 3 opens the system browser.
    // Any other jumpType does nothing after logging.
    when (jumpType) {
        1 -> {

            //高亮消息
            if (messageBean.msgType == "highlight") {
                TimeAlbumActivity.tryToGo(context, messageBean)
                return
            }
            if (messageBean.msgType.equals("odr1")) {
                context.startActivity(JumpUitl.createOrderListPageIntent(context))
                return
            }

            //这个地方要调用个接口请求详情
            (context as Activity).let { SystemUtils.showProgressCircle(it) }
            // The spinner shown above is hidden first in the callback, whether or not the lookup
            // matched.
            NotifyMessageObjectTask.getRelevanceDetail(messageBean) { match, errorStringRes ->
                SystemUtils.hideProgressCircle()

                if (match) {
                    when {
                        // The whole pkgType string must equal one id. A comma-separated value
                        // matches no branch and opens nothing, with no toast.
                        messageBean.pkgType == ServicePackageType.Cloud.id.toString() -> {
                            // getGotoH5ServicePage may return null, in which case the safe call
                            // opens nothing.
                            getGotoH5ServicePage(ServicePackageType.Cloud)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.SimPackage.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.SimPackage)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.VideoDetect.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.VideoDetect)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.SmartFiltering.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.SmartFiltering)?.invoke(context, messageBean.deviceId, 17)
                        }
                        // Online duty opens a native device page rather than a service web page.
                        messageBean.pkgType == ServicePackageType.OnlineDuty.id.toString() -> {
                            (context as Activity).startActivity(JumpUitl.createOnlineDutyDevicePageIntent(context, messageBean.deviceId))
                        }
                        messageBean.pkgType == UserServicePackageType.PhoneAlert.id.toString() -> {
                            getGotoH5ServicePage(UserServicePackageType.PhoneAlert)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == UserServicePackageType.PhoneAlertTime.id.toString() -> {
                            getGotoH5ServicePage(UserServicePackageType.PhoneAlertTime)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.AccompanyElves.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.AccompanyElves)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.TimeAlbum.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.TimeAlbum)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == UserServicePackageType.AI.id.toString() -> {
                            getGotoH5ServicePage(UserServicePackageType.AI)?.invoke(context, messageBean.deviceId, 17)
                        }
                        messageBean.pkgType == ServicePackageType.SOS.id.toString() -> {
                            getGotoH5ServicePage(ServicePackageType.SOS)?.invoke(context, messageBean.deviceId, 17)
                        }
                    }
                    return@getRelevanceDetail
                }

                // On a mismatch, the lookup's error text is shown, or goods_not_match when none is
                // given.
                UIApiUtils.showNewStyleToast(context, context.getString(errorStringRes ?: R.string.goods_not_match), 0)


            }
            return
        }
        2 -> {
            //如果跳转链接是空的,就不跳转了
            if (jumpUrl.isNullOrEmpty()) return
            val intent = Intent(context, DHWebActivity::class.java)
            // The web view receives encoded post data built from an empty JSON object.
            val wd = PostDataHelper.encode(JSONObject())
            var url: String = jumpUrl
            // Each key is a literal placeholder inside jumpUrl, and replace swaps every
            // occurrence. "p_pkg_name" becomes the joined service names. Other keys take their
            // templateKvs value, or "" when absent. Example: "...?n=p_pkg_name" becomes
            // "...?n=NameA&NameB".
            jumpUrlParams.forEach { key ->
                if ("p_pkg_name".equals(key, ignoreCase = false)) {
                    url = url.replace(key, messageBean.getServiceName(context))
                    // return@forEach acts as a continue, so the templateKvs lookup is skipped for
                    // this key.
                    return@forEach
                }
                val res = messageBean.templateKvs[key] ?: ""
                url = url.replace(key, res)
            }
            intent.putExtra("..url", url)
            intent.putExtra("..WebViewPostData", wd)
            context.startActivity(intent)
            return
        }
        3 -> {
            // Any Throwable, such as no app able to open the URI, is logged and swallowed, so a
            // bad link never crashes the tap.
            try {
                //如果跳转链接是空的,就不跳转了
                if (jumpUrl.isNullOrEmpty()) return
                var url: String = jumpUrl
                // The placeholder substitution is the same as in the type 2 branch.
                jumpUrlParams.forEach { key ->
                    if ("p_pkg_name".equals(key, ignoreCase = false)) {
                        url = url.replace(key, messageBean.getServiceName(context))
                        return@forEach
                    }
                    val res = messageBean.templateKvs[key] ?: ""
                    url = url.replace(key, res)
                }
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            } catch (e: Throwable) {
                Logger2.w("gotoH5ServicePage", "MESSAGE_OPEN_SYSTEM_BROWSER", e)
            }


            return
        }

    }
    return
}


/**
 * msgType checks run before the pkgType ones, so an "operation" message gets the events icon
 * whatever its pkgType. Unknown or comma-separated pkgType values fall back to the same order icon
 * used for "odr1".
 */
fun NotifyMessageBean.serviceItemRes(): Int {

    when {
        msgType == "operation" -> {
            return R.drawable.order_icn_events
        }
        msgType == "highlight" -> {
            return R.drawable.message_type_time_album_generated
        }
        msgType == "odr1" -> {
            return R.drawable.imfo_ico_order
        }
        pkgType == ServicePackageType.Cloud.id.toString() -> {
            return R.drawable.message_service_type_cloud
        }
        pkgType == ServicePackageType.SimPackage.id.toString() -> {

            return R.drawable.message_service_type_sim
        }
        pkgType == ServicePackageType.VideoDetect.id.toString() -> {
            return R.drawable.message_service_type_video_detect
        }
        pkgType == ServicePackageType.SmartFiltering.id.toString() -> {
            return R.drawable.message_service_type_smart
        }
        pkgType == ServicePackageType.OnlineDuty.id.toString() -> {
            return R.drawable.message_service_type_duty
        }
        pkgType == ServicePackageType.AccompanyElves.id.toString() -> {
            return R.drawable.message_service_type_accompany_elves
        }
        // Both phone alert package types share one icon.
        pkgType == UserServicePackageType.PhoneAlert.id.toString() || pkgType == UserServicePackageType.PhoneAlertTime.id.toString() -> {
            return R.drawable.message_service_type_phone

        }
        pkgType == ServicePackageType.TimeAlbum.id.toString() -> {

            return R.drawable.message_service_type_time_album
        }
        pkgType == UserServicePackageType.AI.id.toString() -> {

            return R.drawable.message_service_type_ai
        }
        pkgType == ServicePackageType.SOS.id.toString() -> {

            return R.drawable.message_service_type_sos
        }
        else -> {
            return R.drawable.imfo_ico_order
        }
    }
}
