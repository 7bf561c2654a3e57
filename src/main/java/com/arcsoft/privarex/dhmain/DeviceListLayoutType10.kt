/*
 * Lambda that ignores both arguments and always returns R.layout.item_dev_normal.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.R

internal val layoutType10 = { _: Any, _: Int ->
    R.layout.item_dev_normal
}
