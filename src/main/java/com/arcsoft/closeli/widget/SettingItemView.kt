/*
 * Builds a row with a title that takes the free width and a switch at the end, and forwards switch
 * changes to one stored listener. setSwitchChecked can change the switch silently by clearing that
 * listener around the change.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * A settings row: a title (android:text) and a switch. setSwitchChecked sets the switch with or
 * without telling the listener.
 */
class SettingItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleView = TextView(context).apply {
        setTextColor(0xFF212121.toInt())
    }
    private val switch = SwitchCompat(context)
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only a resource reference in android:text is read. A literal string there yields 0 and
        // leaves the title empty.
        attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0)
            ?.takeIf { it != 0 }?.let { titleView.setText(it) }
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)
        // The lambda reads listener at each change, so replacing or clearing the listener later
        // needs no new registration.
        switch.setOnCheckedChangeListener { button, checked -> listener?.onCheckedChanged(button, checked) }
    }

    fun setOnSwitchCheckedChangedListener(l: CompoundButton.OnCheckedChangeListener?) {
        listener = l
    }

    fun setSwitchChecked(checked: Boolean, notify: Boolean) {
        if (notify) {
            switch.isChecked = checked
        } else {
            val l = listener
            // While the listener is cleared, the switch's own callback still fires but reaches
            // nothing. The listener is put back right after.
            listener = null
            switch.isChecked = checked
            listener = l
        }
    }

    fun isSwitchChecked(): Boolean = switch.isChecked
}
