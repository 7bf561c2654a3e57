/*
 * Lambda that ignores both arguments and always returns R.layout.item_seek_ptz.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.R

internal val layoutType2 = { _: Any, _: Int ->
    R.layout.item_seek_ptz
}
