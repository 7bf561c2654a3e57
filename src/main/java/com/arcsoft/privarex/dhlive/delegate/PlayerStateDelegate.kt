/*
 * Translates CLXPlayerDelegate callbacks into calls on a PlayerStateCallback. Play messages are
 * mapped on the calling thread. State changes are relaunched in the given scope on
 * Dispatchers.Main.immediate, so listeners receive them on the main thread, and not at all once
 * the scope is cancelled. Each state change first reports the raw state through onStateChanged and
 * then, for known states, a specific event. Video size reports are filtered against the last width
 * and height kept here. BasePlayerStateCallback lets a listener override only some events and pass
 * the rest to an optional wrapped callback.
 */
package com.arcsoft.privarex.dhlive.delegate

import com.cmmf.MediaPlayer.CMMFMediaPlayer
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Desc  设备视频播放状态抽离
 */
class PlayerStateDelegate(playerStateCallback: PlayerStateCallback, val scope: CoroutineScope): CLXPlayerDelegate {

    private var mPlayerStateCallback: PlayerStateCallback? =playerStateCallback

    private var mVideoWidth = 0
    private var mVideoHeight = 0
    companion object {
        private const val TAG = "PlayerStateDelegate"
    }

    override fun onPlayMessage(code: Int, extra: Int) {
        Logger2.debug(TAG,"PlayerStateDelegate#onPlayMessage- code=" + code + ", extra" + extra)
        // Codes other than 12, 13, 14 and 16 are only logged. Unlike state changes, these
        // callbacks run directly on whatever thread the player calls from.
        when (code) {
            12 -> {
                Logger2.debug(TAG, "receive MESSAGE_TIMELINE_NEAR_END")
                mPlayerStateCallback?.onPlayTimelineNearEnd()
            }
            13 -> {
                var showCruiseView = false
                // Only extra 1 shows the cruise view; 0 or any other value hides it.
                if (1 == extra) {
                    showCruiseView = true
                }
                mPlayerStateCallback?.setFishEyeCruiseViewStatus(showCruiseView)
            }

            14 -> {
                mPlayerStateCallback?.onPlayVCodec()
            }
            // 双目镜头切换的时候出来的消息
            16->{
                // Prefixes the current time in milliseconds, so extra 2 becomes "<millis>_2". The
                // resulting string changes over time even when the same extra repeats.
                val extraValue: String = System.currentTimeMillis().toString() + "_" + extra
                Logger2.debug(TAG,"zoomtest--PlayerStateDelegate#onBinocularCameraChangeShot- onPlayMessage extra $extraValue")
                mPlayerStateCallback?.onBinocularCameraChangeShot(extraValue)
            }
        }
    }

    override fun onPlayStateChanged(playerState: Int, code: Int) {
        Logger2.debug("LivePlayer", String.format("onPlayStateChanged, playState=[%s], code=[%s]", playerState, code))
        // 状态 2 且 code 为 100016 时不做处理
        if (playerState == 2 && code == 100016) {
            // Returns before anything is launched, so this combination reaches neither
            // onStateChanged nor onPlayError.
            return
        }
        scope.launch(Dispatchers.Main.immediate) {
            // Runs for every state that gets past the early return, including states not listed
            // below, and always before the specific callback.
            mPlayerStateCallback?.onStateChanged(playerState)
            when (playerState) {
                2 -> {
                    mPlayerStateCallback?.onPlayError(code)
                }
                11 -> {
                    mPlayerStateCallback?.onPlayCompleted()
                }
                5 -> {
                    mPlayerStateCallback?.onPlayerPrepared()
                }
                6 -> {
                    mPlayerStateCallback?.onPreparedToStart()
                }
                8 -> {
                    mPlayerStateCallback?.onLiveFinishLog()
                }
                9 -> {
                    // For state 9, onPlayerPlaying is always called before onPlaySuccess.
                    mPlayerStateCallback?.onPlayerPlaying()
                    mPlayerStateCallback?.onPlaySuccess()
                }
            }
        }
    }

    override fun onPlayerDataCollection(
        player: CMMFMediaPlayer?,
        key: String?,
        value: String?
    ) {

    }

    override fun onPlayerVideoSize(clxpi: CLXPlayerInterface?, width: Int, height: Int) {
        Logger2.info(TAG,"player width = $width, height = $height")
        // Fires only when the size differs from the previous report. Both fields start at 0, so an
        // initial 0x0 report is not passed on, and 1920x1080 reported twice in a row is passed on
        // once.
        if (mVideoWidth != width || mVideoHeight != height) {
            mPlayerStateCallback?.onVideoSizeChanged(width,height)
        }
        mVideoWidth = width
        mVideoHeight = height
    }

    /**
     * With a null impl every method is a no-op. Subclasses can override any of these methods,
     * because overriding members stay open.
     */
    open class BasePlayerStateCallback constructor(private val impl: PlayerStateCallback? = null) : PlayerStateCallback {
        override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
            impl?.onBinocularCameraChangeShot(cameraChangeExtra)
        }
        override fun onLiveFinishLog() {
            impl?.onLiveFinishLog()
        }

        override fun onPlayCompleted() {
            impl?.onPlayCompleted()
        }

        override fun onPlayError(code: Int) {
            impl?.onPlayError(code)
        }

        override fun onPlaySuccess() {
            impl?.onPlaySuccess()
        }

        override fun onPlayTimelineNearEnd() {
            impl?.onPlayTimelineNearEnd()
        }

        override fun onPlayVCodec() {
            impl?.onPlayVCodec()
        }

        override fun onPlayerPlaying() {
            impl?.onPlayerPlaying()
        }

        override fun onPlayerPrepared() {
            impl?.onPlayerPrepared()
        }

        override fun onPreparedToStart() {
            impl?.onPreparedToStart()
        }

        override fun onStateChanged(playState: Int) {
            impl?.onStateChanged(playState)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            impl?.onVideoSizeChanged(width, height)
        }

        override fun setFishEyeCruiseViewStatus(show: Boolean) {
            impl?.setFishEyeCruiseViewStatus(show)
        }
    }

    interface PlayerStateCallback {
        /**
         * 设置FishEye 巡视view显隐
         */
        fun setFishEyeCruiseViewStatus(show: Boolean)
        /**
         * 播放状态改变回调
         */
        fun onStateChanged(playerState: Int)

        /**
         * 监听播放错误
         */
        fun onPlayError(code: Int)

        /**
         * 监听播放完成
         */
        fun onPlayCompleted()
        /**
         * 监听视频播放当前时间接近结束
         */
        fun onPlayTimelineNearEnd()
        /**
         * 监听播放器准备状态
         */
        fun onPlayerPrepared()
        /**
         * 监听播放器开始View展示
         */
        fun onPreparedToStart()
        /**
         * 直播结束日志回调
         */
        fun onLiveFinishLog()
        /**
         * 监听播放成功回调
         */
        fun onPlaySuccess()
        /**
         * 监听视频播放正在播放
         */
        fun onPlayerPlaying()
        /**
         * 监听视频播放大小
         */
        fun onVideoSizeChanged(width: Int, height: Int)
        /**
         * 监听设备的解码器更换
         */
        fun onPlayVCodec()
        /**
         * 双目摄像头视角变化回调
         */
        fun onBinocularCameraChangeShot(extra: String)

    }
}
