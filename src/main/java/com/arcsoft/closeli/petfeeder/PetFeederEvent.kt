package com.arcsoft.closeli.petfeeder

import androidx.annotation.StringRes
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R

/** The warnings of a pet feeder that its page shows in turn: offline, out of food, food stuck. */
enum class PetFeederEvent(@StringRes private val messageRes: Int) {
    DEVICE_OFFLINE(R.string.pet_feeder_event_offline),
    FOOD_SHORTAGE(R.string.pet_feeder_event_food_shortage),
    FOOD_STUCK(R.string.pet_feeder_event_food_stuck);

    val message: String
        get() = IPCamApplication.getContext().getString(messageRes)
}
