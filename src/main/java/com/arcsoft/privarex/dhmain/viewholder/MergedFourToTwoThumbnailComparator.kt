/*
 * Orders items ascending by thumbnailSort; each item is cast to IMultiPlayerConfig, so other types
 * throw ClassCastException.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig

class MergedFourToTwoThumbnailComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as IMultiPlayerConfig).thumbnailSort, (b as IMultiPlayerConfig).thumbnailSort)
    }
}
