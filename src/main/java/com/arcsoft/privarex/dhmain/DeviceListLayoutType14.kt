/*
 * Lambda that ignores both arguments and always returns R.layout.item_dev_group.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.R

internal val layoutType14 = { _: Any, _: Int ->
    R.layout.item_dev_group
}
