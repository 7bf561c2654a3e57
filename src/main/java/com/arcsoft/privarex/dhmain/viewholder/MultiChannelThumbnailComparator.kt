/*
 * Orders items ascending by thumbnailSort. Each item is cast to IMultiPlayerConfig at compare
 * time, so other types throw.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig

class MultiChannelThumbnailComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as IMultiPlayerConfig).thumbnailSort, (b as IMultiPlayerConfig).thumbnailSort)
    }
}
