package com.arcsoft.closeli.dhmain2.country.vh

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.arcsoft.closeli.R
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/** The search row of the country list: each change of its text searches again. */
class HeaderSearch(private val onSearch: (String) -> Unit) : ItemBind {
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val input = holder.findView<EditText>(R.id.et_country_search)
        // The row is rebound after every search, so the watcher is added once per view.
        if (input.tag == null) {
            input.tag = this
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    onSearch(s?.toString().orEmpty())
                }
            })
        }
    }
}
