/*
 * Shows a bottom sheet where the user reorders a list of tab menus by dragging and saves each new
 * order in an encrypted preference store under sortKey. The drag callback moves the entry inside
 * the caller's tabList and saves it right away. The restore button copies originSort back into
 * tabList, rebuilds the adapter items and saves. Closing by dismiss or by cancel calls the
 * caller's then callback first.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.GunballTabListDialogBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.listener.DefaultItemTouchCallback
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2

/**
 * tabList is changed in place, so the caller's own list always holds the current order; originSort
 * is only read.
 */
class TabSortDialog(
    val mContext: Context,
    val tabList: ArrayList<BottomTabMenu>,
    val originSort: ArrayList<BottomTabMenu>,
    val sortKey: String,
    val then: () -> Unit,
) : DialogFragment() {
    companion object {
        const val TAG = "TabSortDialog"
    }

    // Android makes the sheet again without its caller's lists when it restores the page; it closes then.
    constructor() : this(IPCamApplication.getContext(), arrayListOf(), arrayListOf(), "", {})

    private var mScreenHeight = 0
    private lateinit var viewBinding: GunballTabListDialogBinding

    val preferences =
        EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "LiveFunctionSort"
        )
    /**
     * onDrag uses adapter model positions as tabList indices, so this list must keep the same
     * length and order as tabList.
     */
    val itemList = tabList.mapTo(ArrayList()) { MultiChannelTabSortItem(it) }

    private fun initView() {
        // Four fifths of the screen height is the ceiling that the list height is cut from.
        val listHeight = ScreenUtils.getScreenHeight() * 4 / 5
        // Posting waits for layout, since measuredHeight is 0 before the views have been measured.
        viewBinding.root.post {
            val titleHeight = viewBinding.close.measuredHeight
            val restoreHeight = viewBinding.restoreSort.measuredHeight +
                    ((viewBinding.restoreSort.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    ((viewBinding.restoreSort.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            val tabHeight = BarUtils.getStatusBarHeight()
            val safeBottomHeight = Math.min(BarUtils.getNavBarHeight(), 50)
            // The list gets what is left of four fifths of the screen height after the title, the
            // restore button with its margins, the status bar, and the navigation bar capped at 50. For example, 1280 - 48 - 60 - 56 -
            // 50 = 1066.
            viewBinding.recyclerView.setMaxHeight(listHeight - titleHeight - restoreHeight - tabHeight - safeBottomHeight)
        }
        viewBinding.close.setOnClickListener { dismiss() }

        viewBinding.recyclerView.linear().setup {
            // register the item layout for MultiChannelTabSortItem
            addType<MultiChannelTabSortItem>(R.layout.item_gunball_sort_tab)
            itemTouchHelper = ItemTouchHelper(object : DefaultItemTouchCallback() {
                override fun onDrag(
                    source: BindingAdapter.BindingViewHolder,
                    target: BindingAdapter.BindingViewHolder
                ) {
                    val startPosition = source.modelPosition
                    val endPosition = target.modelPosition
                    Logger2.log(TAG, "onDrag start startPosition=$startPosition， endPosition=$endPosition")
                    // The entry is taken out and put back at the target index; for example, with
                    // [A, B, C], start 0 and end 2 give [B, C] and then [B, C, A].
                    val item = tabList[startPosition]
                    tabList.remove(item)
                    tabList.add(endPosition, item)
                    Logger2.log(TAG, "onDrag end = $tabList")
                    // The order is saved after every single move, not only when the sheet closes.
                    saveTabModelSortList()
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    super.onSelectedChanged(viewHolder, actionState)
                    // Only the start of a drag vibrates; idle and swipe states return after the
                    // super call.
                    if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) return
                    Logger2.log(TAG, "initView- on long click at ${viewHolder?.layoutPosition}")
                    // activity is null once the sheet is detached, and the safe call then skips
                    // the 70 ms vibration.
                    val vib = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                    vib?.vibrate(70)
                }
            })
        }.models = itemList

        viewBinding.restoreSort.onClick {
            // tab 恢复默认顺序
            val list = mutableListOf<BottomTabMenu>()
            list.addAll(tabList)
            // Clearing and refilling keeps the same list object, so the caller's reference sees
            // the default order.
            this.tabList.clear()
            this.tabList.addAll(originSort)
            list.removeAll(originSort.toSet())
            // The item wrappers are rebuilt in place so that they match tabList again before the
            // refresh.
            this.itemList.clear()
            this.itemList.addAll(tabList.map { MultiChannelTabSortItem(it) })
            saveTabModelSortList()
            // A full refresh is used because every row may have moved.
            viewBinding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun saveTabModelSortList() {
        // The order is stored as each tab's toString joined with ", ", so tabs [A, B] are saved as
        // "A, B".
        preferences.putString(sortKey, tabList.joinToString()).commit()
    }

    override fun dismiss() {
        // The callback runs before the sheet closes, on the dismiss path.
        then()
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling by back press or outside touch does not go through dismiss() above, so the
        // callback is also called here.
        then()
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle)
        // A sheet that is restored after recreation has empty lists and an empty key, so it closes
        // itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        mScreenHeight = SystemUtils.getDeviceHeight(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = GunballTabListDialogBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so the sheet's placement is set here: full width,
        // at the bottom edge, with no padding.
        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.horizontalMargin = 0f
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }
}
