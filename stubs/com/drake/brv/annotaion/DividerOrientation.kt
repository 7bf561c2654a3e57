// Stand-in for BRV's com.drake.brv.annotaion.DividerOrientation: where a divider is drawn.
package com.drake.brv.annotaion

enum class DividerOrientation { VERTICAL, HORIZONTAL, GRID }
