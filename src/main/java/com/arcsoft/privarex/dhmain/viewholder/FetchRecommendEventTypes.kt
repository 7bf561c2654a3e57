/*
 * Asks the server for the AI recommend event list and, on a successful reply, marks bird and face
 * support in the shared EventTypeManager from each event's extend text. The flags only ever change
 * to true, and once either is set, later calls send no request. The reply comes back later in a
 * callback, so the flags may still be false right after this returns.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.ComplexAIRecommendEventList
import com.v2.clsdk.common.Logger2
import com.v2.clhttpclient.api.model.RequestParams
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Requests the AI recommend event list once and records bird / face support in [EventTypeManager].
 */
fun DeviceCommonViewBinder.requestRecommendEventKind() {
        val eventTypeManager = EventTypeManager
        // Only when both flags are false is a request sent.
        if (!eventTypeManager.isBirdSupport && !eventTypeManager.isFaceSupport){
            val eventParam = RequestParams.build(false)
            Privarex.getInstance().getAiRecommendEventList(eventParam, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val `object` = response as ComplexAIRecommendEventList?
                    if (`object` != null && `object`.code == 0 && `object`.data?.customerEvents != null) {
                        Logger2.info("getRecommendEventList", "recommendEvents is " + `object`.data.customerEvents)
                        val customerEvents1 = `object`.data.customerEvents.toList()
                        // An empty list leaves both flags false, so the next call requests again.
                        if (!customerEvents1.isNullOrEmpty()) {
                            //判断是否存在支持鸟类观察
                            var existsBird = customerEvents1.any { return@any (it.extend?.contains("\"birdSupport\":true") == true) }
                            Logger2.info("getRecommendEventList", "existsBird is $existsBird")
                            if (existsBird){
                                eventTypeManager.isBirdSupport = true
                            }

                            //判断是否存在支持人脸
                            var existsFace = customerEvents1.any { return@any (it.extend?.contains("\"faceSupport\":true") == true) }
                            if (existsFace){
                                eventTypeManager.isFaceSupport = true
                            }
                        }
                    }
                }
            })
        }
    }
