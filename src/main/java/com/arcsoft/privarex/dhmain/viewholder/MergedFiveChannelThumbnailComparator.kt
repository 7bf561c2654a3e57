/*
 * Orders items ascending by thumbnailSort, casting each to IMultiPlayerConfig, so any other item
 * type throws ClassCastException.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig

class MergedFiveChannelThumbnailComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as IMultiPlayerConfig).thumbnailSort, (b as IMultiPlayerConfig).thumbnailSort)
    }
}
