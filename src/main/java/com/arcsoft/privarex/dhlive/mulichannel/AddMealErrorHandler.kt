package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.privarex.R
import kotlinx.coroutines.CoroutineScope

internal class AddMealErrorHandler(
    private val fragment: MultiChannelLiveFragment
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // This follows the same order as the result path, and every error shows one generic
        // message.
        fragment.isAddMealInProgress = false
        fragment.updateAddMealButtonState()
        val errorMessage = fragment.getString(R.string.feeder_error_food_other)
        fragment.showAddMealErrorDialog(errorMessage)
    }
}
