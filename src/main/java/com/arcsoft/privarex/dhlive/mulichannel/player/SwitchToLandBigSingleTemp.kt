/*
 * Makes the same landscape single-view selection as switchToLandBigSingle, logged under its own
 * name: the target wrapper's index, or the first player.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.switchToLandBigSingleTemp(
    player: MultiPlayer,
    targetPlayer: MultiPlayerWrapper?,
) {
    var selectIndex = targetPlayer?.let {
        player.playerList.indexOf(it)
    } ?: -1
    // Example: a null target, or one missing from playerList, yields -1, so index 0 is chosen.
    selectIndex = if (selectIndex < 0) 0 else selectIndex

    Logger2.debug("MultiPlayer", "MultiPlayer#switchToLandBigSingleTemp- selectIndex=$selectIndex, targetPlayer=$targetPlayer")

    player.selectLandPlayer(selectIndex)

}
