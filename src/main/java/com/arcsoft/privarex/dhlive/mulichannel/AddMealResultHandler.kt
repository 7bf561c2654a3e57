package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import kotlinx.coroutines.CoroutineScope

internal class AddMealResultHandler(
    private val fragment: MultiChannelLiveFragment,
    private val result: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // The flag is cleared first, so updateAddMealButtonState sees the request as finished.
        fragment.isAddMealInProgress = false
        fragment.updateAddMealButtonState()
        fragment.handleAddMealResult(result)
    }
}
