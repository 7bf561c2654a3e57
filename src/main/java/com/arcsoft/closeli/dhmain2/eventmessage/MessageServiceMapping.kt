/*
 * Gathers event IDs from EventTypeManager into two lookups: the union of all service-package event
 * IDs, and a map from package type to that type's IDs. Both getters return the same mutable
 * collections on every call, so a change made by one caller is seen by all later callers.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType

// 服务包类型与事件ID的对应关系
object MessageServiceMapping {
    private val cloudServiceMessage =
        EventTypeManager.cloudServiceMessage
    private val videoDetectServiceMessage =
        EventTypeManager.videoDetectServiceMessage
    private val smartFilteringMessage =
        EventTypeManager.smartFilteringMessage
    private val aiFilteringMessage =
        EventTypeManager.aiFilteringMessage

    // 所有服务对应的事件ID
    private val allMessage = HashSet<Int>()
        .apply {
            addAll(cloudServiceMessage)
            addAll(videoDetectServiceMessage)
            addAll(smartFilteringMessage)
            addAll(aiFilteringMessage)
        }

    /**
     * Only three package types are mapped, so AI filtering IDs are in allMessage but cannot be
     * reached through this map.
     */
    private val mapping = hashMapOf(
        ServicePackageType.Cloud to cloudServiceMessage,
        ServicePackageType.VideoDetect to videoDetectServiceMessage,
        ServicePackageType.SmartFiltering to smartFilteringMessage
    )

    fun getAllMessage(): HashSet<Int> {
        return allMessage
    }

    fun getMapping(): HashMap<ServicePackageType, HashSet<Int>> {
        return mapping
    }
}
