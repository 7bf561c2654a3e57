package com.arcsoft.privarex.operation

import android.content.Context
import android.graphics.Bitmap
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.privarex.dhlive.common.Merged4To2ChannelLPCCameraConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

private const val TAG = "SnapshotManagerEx"

/**
 * 多播放器截屏
 */
suspend fun SnapshotManager.screenshotMultiPlayer(
    context: Context,
    // (config, playController)
    multiPlayerWrappers: List<MultiPlayerWrapper>,
    saveToPath: String,
): List<SnapshotManager.CaptureResult> = withContext(GlobalDispatchers.IO) {
    // Each wrapper's capture starts in its own async child of this scope, and awaiting them in a
    // second map keeps the pairs in the same order as the input wrappers.
    val bitmapLists = multiPlayerWrappers.map { wrapper ->
        async {
            // A wrapper with no player controller yields a null bitmap instead of being skipped,
            // so it still gets a save attempt and a result.
            Pair(wrapper.config, wrapper.playerController?.captureFrame())
        }
    }.map {
        it.await()
    }
    bitmapLists.forEach {
        Logger2.d(TAG, "screenshotMultiPlayer- ${it.first.name} -> ${it.second != null}")
    }
    // ring is called only after every capture has finished and before any file is saved.
    ring(context)
    bitmapLists.map {
        // Every case-sensitive ".jpg" occurrence gets the channel suffix. For example,
        // "/a/shot.jpg" with suffix "ball" becomes "/a/shot_ball.jpg". A path without a lowercase
        // ".jpg" stays unchanged, so all channels share it.
        val saveTo = saveToPath.replace(
            ".jpg", "_${it.first.screenShotSuffix}.jpg",
            false
        )
        // Saves run one after another, each suspending until its listener reports, so the results
        // follow the wrapper order.
        syncDoSave(context, saveTo, it.second)
    }
}

/**
 * This variant has two fixed channels: playerController is tagged Channel720p and
 * playerControllerBall is tagged ChannelBall.
 */
suspend fun SnapshotManager.screenshotPlayers(
    context: Context,
    playerController: CLXPlayerController?,
    playerControllerBall: CLXPlayerController?,
    saveToPath: String,
): List<SnapshotManager.CaptureResult> = withContext(GlobalDispatchers.IO) {
    val bitmapLists = listOf(
        async {
            Pair(Merged4To2ChannelLPCCameraConfig.Channel720p, playerController?.captureFrame())
        },
        async {
            Pair(
                Merged4To2ChannelLPCCameraConfig.ChannelBall,
                playerControllerBall?.captureFrame()
            )
        }
    ).map {
        it.await()
    }

    bitmapLists.forEach {
        Logger2.d(TAG, "screenshotPlayers- ${it.first.name} -> ${it.second != null}")
    }
    ring(context)
    bitmapLists.map {
        val saveTo = saveToPath.replace(
            ".jpg", "_${it.first.screenShotSuffix}.jpg",
            false
        )
        // The returned list always has two entries, with 720p first.
        syncDoSave(context, saveTo, it.second)
    }
}


/**
 * 非UI线程中同步截屏模式
 */
suspend fun SnapshotManager.syncDoSave(
    context: Context,
    saveTo: String,
    bitmap: Bitmap?,
): SnapshotManager.CaptureResult = suspendCoroutine {
    // The caller stays suspended until doSave invokes onEnd, which turns the listener callback
    // into a return value.
    doSave(
        context, saveTo, bitmap,
        object : SnapshotManager.ISnapshotListener {
            override fun onEnd(result: SnapshotManager.CaptureResult) {
                Logger2.d(TAG, "syncDoSave- $saveTo -> $result")
                it.resume(result)
            }
        })
}
