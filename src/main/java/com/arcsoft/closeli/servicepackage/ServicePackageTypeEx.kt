/*
 * Maps each service package type to an optional action that opens that service's page for a
 * device. Callers resolve the action once and then call it with a context, a source id and an
 * operation code. The interface-level property hands off to the two per-enum properties, which
 * return a lambda, or null for types that have no page. Most lambdas start an intent for result
 * with the same request code. The SIM package entry may instead look up company info
 * asynchronously and open a web page from the callback.
 */
package com.arcsoft.closeli.servicepackage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.common.logi
import app.devicemodel.CameraCapabilityUtils

/**
 * In each branch the smart cast makes gotoH5ServicePage resolve to the more specific extension
 * below, so this property does not call itself. Any other implementation gets null.
 */
val IServicePackageType.gotoH5ServicePage: ((Context, srcId: String, operation: Int) -> Unit)?
	get() {
		return when (this) {
			is ServicePackageType -> {
				gotoH5ServicePage
			}
			is UserServicePackageType -> {
				gotoH5ServicePage
			}
			else -> {
				null
			}
		}
	}

/**
 * Both phone alert types open the same reminder page, and no entry in this property uses the
 * operation argument.
 */
val UserServicePackageType.gotoH5ServicePage: ((Context, srcId: String, operation: Int) -> Unit)?
	get() {
		return when (this) {

			UserServicePackageType.PhoneAlert -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createPhoneReminderPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			UserServicePackageType.PhoneAlertTime -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createPhoneReminderPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			UserServicePackageType.AI -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createAIPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			UserServicePackageType.Undefined -> {
				null
			}
		}
	}

/**
 * Only Cloud, AccompanyElves, TimeAlbum and SOS forward the caller's operation; the other entries
 * ignore it.
 */
val ServicePackageType.gotoH5ServicePage: ((Context, srcId: String, operation: Int) -> Unit)?
	get() {
		return when (this) {

			ServicePackageType.Cloud -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = Jump2PayUtil.createIntent(ctx, srcId, Int.MIN_VALUE, operation)
				ctx.startActivityForResult(intent, 0x1000)
			}

			// With no cached camera info or no SIM company id, the purchase page opens at once.
			// Otherwise the company's redirect page is looked up first.
			ServicePackageType.SimPackage -> { ctx, srcId, operation ->
				val cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
				if(cameraInfo==null || CameraCapabilityUtils.getSimCardCompanyId(cameraInfo)==null) {
					ctx as Activity
					// Passes 0 here rather than the caller's operation.
					val intent = Jump2PayUtil.createSimPackagePurchaseIntent(ctx, srcId, Int.MIN_VALUE, 0)
					ctx.startActivityForResult(intent, 0x1000)
				}else {
					logi("servicepackage", "getSIMCardCompanyInfo is " + CameraCapabilityUtils.getSimCardCompanyId(cameraInfo))
					// The lookup is asynchronous, so the lambda returns before the response
					// arrives. The callback opens the page with startActivity, so no result comes
					// back to the caller.
					Privarex.getInstance().getSimCardCompanyInfo(
							CameraCapabilityUtils.getSimCardCompanyId(cameraInfo),
							object : CLCallback {
								override fun onResponse(resultInfo: Any?) {
									// A null result, a code other than 200, missing data or an
									// empty URL all end the callback without opening anything.
									if (resultInfo != null) {
										resultInfo as SimCardCompanyResult
										if (resultInfo.getCode().toInt() == 200) {
											logi(
													"servicepackage", "getSIMCardCompanyInfo resultInfo " +
													"code is " + resultInfo.getCode() + ", data " +
													"is "
													+ resultInfo.getData()
											)
											val companyInfoUrl = if(resultInfo.getData()!=null) {
												resultInfo.getData()!!.getRedirectUrl()
											}else {
												null
											}
											logi(
													"servicepackage", "getSIMCardCompanyInfo companyInfoUrl is "
													+ companyInfoUrl
											)
											if (!TextUtils.isEmpty(companyInfoUrl)) {
												val intent=Intent(ctx,DHWebActivity::class.java)
												intent.putExtra("..url",companyInfoUrl)
												// The same URL is set both as the extra and as the
												// intent data.
												intent.data=Uri.parse(companyInfoUrl)
												ctx.startActivity(intent)
											}
										}
									}
								}
							}
					)
				}
			}

			ServicePackageType.VideoDetect -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createAbnormalInspectionPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			ServicePackageType.SmartFiltering -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createIntelligentFilteringPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			ServicePackageType.OnlineDuty -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createOnlineDutyPageIntent(ctx, srcId)
				ctx.startActivityForResult(intent, 0x1000)
			}

			// DrivingRecorder and Undefined have no page, so callers get null and must skip
			// navigation.
			ServicePackageType.DrivingRecorder -> {
				null
			}
			ServicePackageType.AccompanyElves -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createAccompanyElvesIntent(ctx, srcId, Int.MIN_VALUE, operation)
				ctx.startActivityForResult(intent, 0x1000)
			}

			ServicePackageType.TimeAlbum -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createTimeAlbumIntent(ctx, srcId, Int.MIN_VALUE, operation)
				ctx.startActivityForResult(intent, 0x1000)
			}

			ServicePackageType.SOS -> { ctx, srcId, operation ->
				ctx as Activity
				val intent = JumpUitl.createSosIntent(ctx, srcId, Int.MIN_VALUE, operation)
				ctx.startActivityForResult(intent, 0x1000)
			}

			ServicePackageType.Undefined -> {
				null
			}
		}
	}

/** The page of [type], in the form that callers name it with the type as an argument. */
@JvmName("gotoH5ServicePageOf")
fun getGotoH5ServicePage(type: ServicePackageType) = type.gotoH5ServicePage

/**
 * Both overloads can share this JVM name because their parameter types differ.
 */
@JvmName("gotoH5ServicePageOf")
fun getGotoH5ServicePage(type: UserServicePackageType) = type.gotoH5ServicePage
