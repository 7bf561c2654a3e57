package com.arcsoft.closeli.dhmain.viewholder

/**
 * A row shown below the devices of the device list (time album, information-flow ad, spacer,
 * guide, add-new). The view model compares footer lists item by item with equals.
 */
interface Footer
