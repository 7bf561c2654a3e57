package com.arcsoft.closeli.dhmain.viewholder

/**
 * A row shown above the devices of the device list (weather, title, functions, banner, network
 * error, guide, add-new). The view model compares header lists item by item with equals.
 */
interface Header
