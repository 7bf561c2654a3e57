/*
 * Turns a device pic-focus setting, given as either a PicFocus or a SupportValue<Float>, into a
 * PicFocusWrapper. Both invoke overloads pass the support key and current scale to one parser. The
 * parser returns null when either input is missing or unparsable, or when a parsed scale is not
 * above 1.
 */
package com.arcsoft.privarex.dhlive.presenter.usecase

import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.PicFocus
import com.v2.settings.bean.SupportValue

/**
 * 分析设备返回的[PicFocus]，得到可用于组件处理的[PicFocusWrapper]
 */

class PicFocusSettingUseCase {

    companion object {
        private const val TAG = "AnalyzePicFocusSettingUseCase.kt"
    }

    operator fun invoke(picFocus: PicFocus) =
        processPicFocusConfig(picFocus.supportKey, picFocus.value)

    operator fun invoke(picFocusConfig: SupportValue<Float>) =
        processPicFocusConfig(
            picFocusConfig.supportKey,
            picFocusConfig.value
        )

    private fun processPicFocusConfig(
        supportKey: String?,
        picFocusScale: Float?
    ): PicFocusWrapper? {
        if (supportKey == null || picFocusScale == null) return null
        try {
            // The key is expected as "real|show". For example, "12|8" yields a realMaxScale of 10
            // after the cap and a showMaxScale of 8.
            val supportKeys = supportKey.split("|")
            val realMaxScale = supportKeys[0].toInt().coerceAtMost(10)
            val showMaxScale = supportKeys[1].toInt()
            Logger2.info(TAG,
                "handlePicFocusSetting- supportKey=$supportKey, picFocusScale=$picFocusScale, realMaxScale=$realMaxScale, showMaxScale=$showMaxScale"
            )
            // Both scales must exceed 1, so "1|4" produces null.
            if (realMaxScale > 1 && showMaxScale > 1) {
                return PicFocusWrapper(realMaxScale, showMaxScale, 100, picFocusScale)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "handlePicFocusSetting- parse fail", e)
        }
        return null
    }


}
