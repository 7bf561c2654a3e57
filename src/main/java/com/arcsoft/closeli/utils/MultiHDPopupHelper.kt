/*
 * Shows a pop-up list of option strings and reports which row the user taps. The list and the
 * window are built once in init. show refills hdItemList from the given array and opens the window
 * only when it is not already showing. A tap on a row calls then with the row's position, marks
 * that position as current in every item and closes the window. Tapping the root view also closes
 * it.
 */
package com.arcsoft.closeli.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.PopupwindowHdSelectorBinding
import com.arcsoft.closeli.dhlive.mulichannel.HDItem
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.spinerpopwindow.BasePopupWindow
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.util.ArrayList

class MultiHDPopupHelper(val activity: Activity?,
                           val then: (Int) -> Unit) {
    private var mHDPopupWindow: BasePopupWindow? = null
    private var viewBinding: PopupwindowHdSelectorBinding? = null

    private val hdItemList = ArrayList<HDItem>()

    init {
        initViews()
    }

    private fun initViews() {
        if (null == mHDPopupWindow) {
            val binding = PopupwindowHdSelectorBinding.inflate(LayoutInflater.from(activity))
            binding.hdList.linear(RecyclerView.VERTICAL).setup {
                addType<HDItem> { R.layout.item_sheet_more_action }

                // The position passed to then indexes hdItemList, which skips the null entries of
                // hds; for ["a", null, "b"], tapping "b" gives 1.
                R.id.btnAction.onClick {
                    then(layoutPosition)
                    hdItemList.forEach {
                        it.currentPosition = layoutPosition
                    }
                    notifyDataSetChanged()
                    mHDPopupWindow?.dismiss()
                }
            }.models = hdItemList
            mHDPopupWindow = BasePopupWindow(activity).also {
                it.contentView = binding.root
            }
            binding.root.onClick {
                mHDPopupWindow?.dismiss()
            }

            viewBinding = binding
        }
    }

    fun show(parentView: View, hds: Array<String?>?, mCurrentH: Int) {
        val popupWindow = mHDPopupWindow ?: return
        // A call while the window is already visible does nothing, so show never toggles the
        // window closed.
        val show = !popupWindow.isShowing
        if (show) {
            hdItemList.clear()
            hds?.forEach {
                if (it != null) {
                    hdItemList.add(HDItem(it, mCurrentH))
                }
            }
            viewBinding?.hdList?.adapter?.notifyDataSetChanged()
            popupWindow.showAsDropUpWithAnimate(parentView, viewBinding?.hdList)
        }
    }

    companion object {
        const val TAG = "DateTimerPopupHelper"
    }
}
