/*
 * Binds a mixed list of add-device rows, choosing a layout for each row from the AddDeviceItemType
 * ordinal registered in init. convert reads the holder's view type and hands the row to a private
 * binder that fills it from its AddDeviceBean. Taps on the add button and on the enable-bluetooth
 * card are registered as child clicks for whoever owns the adapter. The scanning row's hint text
 * carries a clickable span that passes a new DeviceAddScanHelpFrag to the gotoFragment callback.
 */
package com.arcsoft.privarex.adddevicenative.adpter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.doOnAttach
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceItemType
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddScanHelpFrag
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.v2.clsdk.common.Logger2

/**
 * add device list adapter
 */
open class AddDeviceListAdapter(data: MutableList<AddDeviceBean>?, val gotoFragment: ((AddDeviceFragment<*>) -> Unit)) : BaseMultiItemQuickAdapter<AddDeviceBean, BaseViewHolder>(data) {
    companion object {
        private const val TAG = "AddDeviceListAdapter"
    }

    /**
     * Layouts are keyed by enum ordinal, and convert compares against the same ordinals, so the
     * two stay matched even if the enum order changes.
     */
    init {
        addItemType(AddDeviceItemType.ScanningDevice.ordinal, R.layout.item_add_device_scanning)
        addItemType(AddDeviceItemType.EnableBluetooth.ordinal, R.layout.item_add_device_enable_bluetooth)
        addItemType(AddDeviceItemType.Title.ordinal, R.layout.item_add_device_title)
        addItemType(AddDeviceItemType.AddWay.ordinal, R.layout.item_add_device)
        addItemType(AddDeviceItemType.AddWayNew.ordinal, R.layout.item_add_device_new)
        addItemType(AddDeviceItemType.BluetoothDevice.ordinal, R.layout.item_add_device_bluetooth_device)
        addItemType(AddDeviceItemType.BluetoothDeviceNew.ordinal, R.layout.item_add_device_bluetooth_device_new)
        // Only these two view ids report child clicks; taps on other views in a row are not
        // forwarded through this mechanism.
        addChildClickViewIds(R.id.bt_add_device)
        addChildClickViewIds(R.id.cv_enable_bluetooth)
    }

    /**
     * Formats the hint1 string with hint2 as its argument, then marks the first occurrence of
     * hint2 as clickable. For example, if hint2 is 6 characters long and starts at index 10 of the
     * formatted text, the span covers 10 to 16.
     */
    private fun getScanningTips(context: Context): SpannableString {
        val appName = context.resources.getString(R.string.searching_device_hint1)
        val appBrandName = context.resources.getString(R.string.searching_device_hint2)
        val tips = String.format(appName, appBrandName)
        return SpannableString(tips).apply {
            // Tapping the highlighted part opens the scan-help screen through the callback the
            // adapter was built with.
            setSpan(CustomLineClickSpan(R.color.app_base) {
                Logger2.log(TAG, "AddDeviceListAdapter#getScanningTips- go to scan help")
                gotoFragment(DeviceAddScanHelpFrag())
            }, tips.indexOf(appBrandName), tips.indexOf(appBrandName) + appBrandName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * init scanning view
     */
    private fun initScanningView(holder: BaseViewHolder, bean: AddDeviceBean) {
        // LinkMovementMethod is what lets the span receive taps. The transparent highlight stops
        // the text view from tinting the tapped span.
        holder.getViewOrNull<TextView>(R.id.tv_title)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            text = getScanningTips(context)
        }
        // The rotation is started only on an attached view. When the row is bound before it is
        // attached, the start is deferred to doOnAttach, which runs once on the next attach.
        holder.getViewOrNull<ImageView>(R.id.iv_scanning)?.apply {
            if (isAttachedToWindow) {
                AnimationUtils.loadAnimation(context, R.anim.rotate).apply {
                    interpolator = LinearInterpolator()
                    startAnimation(this)
                }
            } else {
                doOnAttach { view ->
                    AnimationUtils.loadAnimation(view.context, R.anim.rotate).apply {
                        interpolator = LinearInterpolator()
                        view.startAnimation(this)
                    }
                }
            }
        }
    }


    /**
     * Title rows show only the bean's string resource.
     */
    private fun initTitleView(holder: BaseViewHolder, bean: AddDeviceBean)
            = holder.setText(R.id.tv_title, bean.typeTitleRes)


    /**
     * init add way view
     */
    private fun initAddWayView(holder: BaseViewHolder, bean: AddDeviceBean) =
        holder.setText(R.id.tvTypeTitle, bean.typeTitleRes)
            .setImageResource(R.id.ivType, bean.imgRes)

    /**
     * init bluetooth device view
     */
    private fun initBluetoothDeviceView(holder: BaseViewHolder, bean: AddDeviceBean) =
        holder.setText(R.id.tvTypeTitle, bean.bluetoothDevice?.scanRecord?.deviceName)
            .setImageResource(R.id.ivType, bean.imgRes)

    /**
     * The plain and "New" variants share a binder and differ only in the layout registered in
     * init. A view type with no branch here is left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: AddDeviceBean) {
        when (holder.itemViewType) {
            AddDeviceItemType.ScanningDevice.ordinal -> initScanningView(holder, item)
            AddDeviceItemType.EnableBluetooth.ordinal -> initEnableBluetoothView(holder, item)
            AddDeviceItemType.Title.ordinal -> initTitleView(holder, item)
            AddDeviceItemType.AddWay.ordinal -> initAddWayView(holder, item)
            AddDeviceItemType.AddWayNew.ordinal -> initAddWayView(holder, item)
            AddDeviceItemType.BluetoothDevice.ordinal -> initBluetoothDeviceView(holder, item)
            AddDeviceItemType.BluetoothDeviceNew.ordinal -> initBluetoothDeviceView(holder, item)
        }
    }


    /**
     * init enable bluetooth item view holder
     * @param holder BaseViewHolder
     * @param bean AddDeviceBean
     */
    private fun initEnableBluetoothView(holder: BaseViewHolder, bean: AddDeviceBean) {
            // A title resource of zero or less means there is nothing to show, so the card is
            // hidden. Both branches set visibility explicitly because a recycled holder may carry
            // the other state.
            if (bean.typeTitleRes <= 0) {
                holder.getViewOrNull<CardView>(R.id.cv_enable_bluetooth)?.visibility = View.GONE
            } else {
                holder.getViewOrNull<CardView>(R.id.cv_enable_bluetooth)?.visibility = View.VISIBLE
                holder.setText(R.id.tv_title, bean.typeTitleRes)
            }
    }

}
