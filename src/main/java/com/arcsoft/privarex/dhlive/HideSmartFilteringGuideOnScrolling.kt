/*
 * Hides the smart-filtering guide view held in the fragment's view binding.
 */
package com.arcsoft.privarex.dhlive

import androidx.core.view.isVisible

private inline fun LiveFragment.hideSmartFilteringGuideOnScrolling() {
    viewBinding.smartFilteringGuide.isVisible = false
}
