/*
 * Maps a camera to the set of per-channel player configurations its live view uses. Each sealed
 * object ties one config enum type to the `configs` array it exposes, so callers get both a
 * type-safe config type and the channel list. `getConfig` inspects the camera's device-model flags
 * in a fixed priority order and returns the first matching object. Any camera matching no
 * multi-channel or gun-ball rule falls back to `SingleCamera`.
 */
package com.arcsoft.privarex.dhlive.common

import app.devicemodel.isFiveChannelCamera
import app.devicemodel.isFiveChannelCamera2
import app.devicemodel.isFourChannelCamera
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera
import app.devicemodel.isThreeChannelCamera2
import app.devicemodel.isThreeChannelCameraVariant
import com.privarex.devicecomponents.CameraInfo

/**
 * `T` fixes which config enum an object's `configs` holds, so a caller with a concrete object gets
 * typed entries, while `getConfig` returns `MultiPlayerConfig<*>`.
 */
sealed class MultiPlayerConfig<T : IMultiPlayerConfig> {

    data object GunBallCamera : MultiPlayerConfig<GunBallCameraConfig>() {
        override val configs: Array<GunBallCameraConfig>
            get() = GunBallCameraConfig.entries.toTypedArray()
    }

    data object ThreeChannelCamera : MultiPlayerConfig<ThreeChannelCameraConfig>() {
        override val configs: Array<ThreeChannelCameraConfig>
            get() = ThreeChannelCameraConfig.entries.toTypedArray()
    }

    data object FakeThreeChannelCamera :
        MultiPlayerConfig<FakeThreeChannelCameraConfig>() {
        override val configs: Array<FakeThreeChannelCameraConfig>
            get() = FakeThreeChannelCameraConfig.entries.toTypedArray()
    }

    data object FourChannelCamera : MultiPlayerConfig<FourChannelCameraConfig>() {
        override val configs: Array<FourChannelCameraConfig>
            get() = FourChannelCameraConfig.entries.toTypedArray()
    }

    data object Merged4To2ChannelLPCCamera :
        MultiPlayerConfig<Merged4To2ChannelLPCCameraConfig>() {
        override val configs: Array<Merged4To2ChannelLPCCameraConfig>
            get() = Merged4To2ChannelLPCCameraConfig.entries.toTypedArray()
    }

    data object FiveChannelCamera : MultiPlayerConfig<FiveChannelCameraConfig>() {
        override val configs: Array<FiveChannelCameraConfig>
            get() = FiveChannelCameraConfig.entries.toTypedArray()
    }

    data object MergedFiveChannelCamera :
        MultiPlayerConfig<MergedFiveChannelCameraConfig>() {
        override val configs: Array<MergedFiveChannelCameraConfig>
            get() = MergedFiveChannelCameraConfig.entries.toTypedArray()
    }

    data object RealChannel3MergedCamera :
        MultiPlayerConfig<RealChannel3MergedCameraConfig>() {
        override val configs: Array<RealChannel3MergedCameraConfig>
            get() = RealChannel3MergedCameraConfig.entries.toTypedArray()
    }

    /**
     * Unlike the other objects, this exposes only `Channel720p`, not every `SingleCameraConfig`
     * entry.
     */
    data object SingleCamera : MultiPlayerConfig<SingleCameraConfig>() {
        override val configs: Array<SingleCameraConfig>
            get() = arrayOf(SingleCameraConfig.Channel720p)
    }

    /**
     * Most objects build the array from `entries` on each read, so every access returns a new
     * array in enum declaration order.
     */
    abstract val configs: Array<T>

    companion object {

        // Order decides the result when a camera sets several flags, because only the first true
        // test wins. For example, a camera with both `isFiveChannelCamera2` and
        // `isFiveChannelCamera` gets `MergedFiveChannelCamera`.
        fun getConfig(cameraInfo: CameraInfo): MultiPlayerConfig<*> {
            return if (cameraInfo.isFourChannelLpcCam) {
                // 4-2 lpc camera
                Merged4To2ChannelLPCCamera
            } else if (cameraInfo.isThreeChannelCameraVariant) {
                // The variant flag is tested before plain `isThreeChannelCamera`, so a variant
                // never reaches `ThreeChannelCamera`.
                RealChannel3MergedCamera
            } else if (cameraInfo.isFiveChannelCamera2) {
                MergedFiveChannelCamera
            } else if (cameraInfo.isFiveChannelCamera) {
                // 5 channel camera
                FiveChannelCamera
            } else if (cameraInfo.isThreeChannelCamera2) {
                // This runs before the four- and three-channel tests, so a camera with
                // `isThreeChannelCamera2` gets the fake three-channel layout even if it also sets
                // those flags.
                FakeThreeChannelCamera
            } else if (cameraInfo.isFourChannelCamera) {
                // 4 channel camera
                FourChannelCamera
            } else if (cameraInfo.isThreeChannelCamera) {
                // 3 channel camera
                ThreeChannelCamera
            } else if (cameraInfo.isGunBall && !cameraInfo.isGunBallOfTypeA) {
                // A gun-ball camera of type A fails this test and falls through to `SingleCamera`.
                GunBallCamera
            } else {
                SingleCamera
            }
        }
    }
}
