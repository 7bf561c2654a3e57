/*
 * Binds a list item that opens the add-device screen and logs an event when tapped. When
 * ThemeConfig.emptyAddCenter() is true, the item also stretches to fill the rest of the list.
 * onBind saves the holder that resetHeight reads and sets the click targets. In the centered case
 * it runs resetHeight once, then again on every layout change while the item view is attached. The
 * last posted height is cached in lastCalHeight, so layout passes that produce the same size post
 * no update.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.arcsoft.closeli.dhmain2.themeviewbinding.DeviceListAddNewThemeViewBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.elk.ProtoLogManager
import com.drake.brv.item.ItemBind

class HeaderAddNewViewBinder : Header, Footer, ItemBind {
  var viewHolder: BindingAdapter.BindingViewHolder? = null

  /**
   * Height last posted to the item view. Null makes the next resetHeight post even if the size is
   * unchanged.
   */
  private var lastCalHeight: Int? = null
  /**
   * Lower bound for the stretched height. If still null, it is set to 252dp the first time a
   * height is computed.
   */
  var minHeight: Int? = null

  // Stretches the item so it reaches the bottom of the list, but never below minHeight.
  private fun resetHeight() {
    Logger2.e(TAG, "HeaderAddNewViewBinder#resetHeight")
    viewHolder?.let { holder ->
      runCatching {
        holder.adapter.rv?.let { rv ->
          val location = IntArray(2)
          val itemLocation = IntArray(2)
          rv.getLocationInWindow(location)
          holder.itemView.getLocationInWindow(itemLocation)
          // Both window tops must be positive, so a pass where either view sits at y 0 or above
          // the window changes nothing.
          if (location[1] > 0 && itemLocation[1] > 0) {
            minHeight = minHeight ?: SystemUtils.dp2px(holder.context, 252f)
            // Distance from the item's top to the list's bottom. Example: the list's top is at
            // 200, its height is 1600 and the item's top is at 600, so h = 1600 + 200 − 600 =
            // 1200.
            val h = rv.height + location[1] - itemLocation[1]
            val h1 = maxOf(h, minHeight!!)
            if (lastCalHeight == null || h1 != lastCalHeight) {
              lastCalHeight = h1
              // The new size is applied on a later message of the list's queue, not inside the
              // layout callback that triggered this pass.
              rv.post {
                holder.itemView.minimumHeight = h1
                holder.itemView.layoutParams.height = h1
                holder.itemView.invalidate()
              }
            }
          }
        }
      }
    }
  }

  @SuppressLint("NonConstantResourceId")
  override fun onBind(vh: BindingAdapter.BindingViewHolder) {
    viewHolder = vh
    val context = vh.itemView.context
    val onClick: (View) -> Unit = {
      context.startActivity(JumpUitl.createAddDeviceIntent(context))

      sendBI(context)
    }
    with(DeviceListAddNewThemeViewBinding(vh.itemView)) {
      if (ThemeConfig.emptyAddCenter()) {
        ivAddIcon.setOnClickListener(onClick)
        tvAddHint.setOnClickListener(onClick)
        // Clearing the cache makes a rebind post its height even when it matches the previous one.
        lastCalHeight = null
        resetHeight()
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
          resetHeight()
        }
        // The layout listener is added only while the view is attached. At the first detach, both
        // it and this attach listener are removed.
        vh.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
          override fun onViewAttachedToWindow(v: View) {
            vh.itemView.addOnLayoutChangeListener(listener)
          }

          override fun onViewDetachedFromWindow(v: View) {
            vh.itemView.removeOnAttachStateChangeListener(this)
            vh.itemView.removeOnLayoutChangeListener(listener)
          }
        })
      } else {
        vh.itemView.setOnClickListener(onClick)
      }
    }
  }

  /**
   * The request id is committed to the "GeneralInfo" preferences before the eventLog call. The
   * stored id and the logged AddDeviceButton event therefore carry the same value.
   */
  private fun sendBI(context: Context) {
    val requestId = ProtoLogManager.generateRequestId()
    EncryptPreference.getInstance(
      context,
      "GeneralInfo"
    )
      .putString(CLGPDSetupMessage.requestId, requestId)
      .commit()
    CLGPManager.getInstance().send(
      "eventLog",
      CLGPBaseProperty(),
      "AddDevice",
      "AddDeviceButton",
      "Event",
      requestId
    )
  }

  companion object {
    private const val TAG = "HeaderAddNewViewBinder"
  }
}
