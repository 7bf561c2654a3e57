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
import java.lang.reflect.Modifier
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.GunballTabListDialogBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.e_2
import com.blankj.utilcode.util.y_2
import com.v2.clsdk.common.Logger2
import ma.j
import ma.l

/**
 * Reorders the caller's tabList in place, saves the order under sortKey, and runs then() when the
 * dialog is dismissed or cancelled.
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

    private var mScreenHeight = 0
    private lateinit var viewBinding: GunballTabListDialogBinding

    val preferences =
        EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "LiveFunctionSort"
        )
    /**
     * One sort item per tab, built once in tabList order at construction.
     */
    val itemList = tabList.mapTo(ArrayList()) { MultiChannelTabSortItem(it) }

    private fun initView() {
        val listHeight = y_2.a() * 4 / 5
        val titleHeight = viewBinding.close.measuredHeight
        val restoreHeight = viewBinding.restoreSort.measuredHeight +
                ((viewBinding.restoreSort.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                ((viewBinding.restoreSort.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        val tabHeight = e_2.h()
        val safeBottomHeight = Math.min(e_2.f(), 50)
        // The list gets what is left of four fifths of y_2.a() after the title, the restore button
        // with its margins, e_2.h(), and e_2.f() capped at 50. For example, 1280 - 48 - 60 - 56 -
        // 50 = 1066.
        viewBinding.recyclerView.setMaxHeight(listHeight - titleHeight - restoreHeight - tabHeight - safeBottomHeight)
        viewBinding.close.setOnClickListener { dismiss() }

        viewBinding.recyclerView.j().l {
            // register the item layout for MultiChannelTabSortItem
            if (Modifier.isInterface(MultiChannelTabSortItem::class.java.modifiers)) {
                C()[MultiChannelTabSortItem::class] = { R.layout.item_gunball_sort_tab }
            } else {
                K()[MultiChannelTabSortItem::class] = { R.layout.item_gunball_sort_tab }
            }
            W { startPosition, endPosition ->
                Logger2.log(TAG, "onDrag start startPosition=$startPosition， endPosition=$endPosition")
                // Moves the dragged tab by index. Removing before inserting lets endPosition count
                // against the shortened list.
                val item = tabList[startPosition]
                tabList.remove(item)
                tabList.add(endPosition, item)
                Logger2.log(TAG, "onDrag end = $tabList")
                saveTabModelSortList()
            }
            Z { _, _ ->
            }
            Y {
                Logger2.log(TAG, "initView- on long click at ${p()}")
                // A 70 ms buzz on long press. It is skipped when the fragment has no activity.
                val vib = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                vib?.vibrate(70)
            }
        }.k0(itemList)

        viewBinding.restoreSort.onClick {
            // tab 恢复默认顺序
            val list = mutableListOf<BottomTabMenu>()
            list.addAll(tabList)
            // tabList is cleared and refilled rather than replaced, so the caller's list sees the
            // default order.
            this.tabList.clear()
            this.tabList.addAll(originSort)
            list.removeAll(originSort.toSet())
            this.itemList.clear()
            this.itemList.addAll(tabList.map { MultiChannelTabSortItem(it) })
            saveTabModelSortList()
            viewBinding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun saveTabModelSortList() {
        // Saved as each tab's toString() joined by ", ". commit() writes before returning.
        preferences.putString(sortKey, tabList.joinToString()).commit()
    }

    /**
     * then() runs before the fragment is torn down.
     */
    override fun dismiss() {
        then()
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        then()
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle)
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
        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        // Full-width window pinned to the bottom edge.
        attributes.gravity = Gravity.BOTTOM
        attributes.horizontalMargin = 0f
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }
}
