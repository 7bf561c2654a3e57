/*
 * Chooses which player fills the landscape single view: the target wrapper's index in the player
 * list, or the first player.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.switchToLandBigSingle(
    player: MultiPlayer,
    targetPlayer: MultiPlayerWrapper?,
) {
    var selectIndex = targetPlayer?.let {
        player.playerList.indexOf(it)
    } ?: -1
    // Example: a null target, or one not in the list, gives -1, which is clamped to index 0.
    selectIndex = if (selectIndex < 0) 0 else selectIndex
    Logger2.debug("MultiPlayer", "MultiPlayer#switchToLandBigSingle- selectIndex=$selectIndex, targetPlayer=$targetPlayer")
    player.selectLandPlayer(selectIndex)
}
