/*
 * Builds a card of clickable rows from a list of PersonItemInfo, each row showing a title and an
 * icon. The two-argument constructor copies the list and then calls initViews, which builds every
 * row once; the one-argument constructor builds nothing. Clicks go to a listener that is read at
 * click time, so it can be set after the rows are built. If an icon fails to load, the row waits
 * for network change events while its lifecycle is resumed, and reloads the icon once the network
 * is connected.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutMineItemSubitemHorBinding
import com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.v2.clsdk.common.Logger2

import com.squareup.picasso.Callback

import kotlinx.coroutines.cancel

class MinePageItemListView : FrameLayout {

    val TAG: String = "MinePageItemView"

    /**
     * Filled only by the two-argument constructor before initViews runs, so later changes to it
     * are not shown.
     */
    private var infoList = mutableListOf<PersonItemInfo>()

    private var mListener: MinePageItemView.OnClickItemViewListener? = null


    fun setOnClickItemViewListener(listener: MinePageItemView.OnClickItemViewListener) {
        mListener = listener
    }

    /**
     * Delegates to the one-argument constructor first, so the view is built and context is set
     * before the rows are inflated.
     */
    constructor(context: Context, infos: List<PersonItemInfo>) : this(context) {
        infoList.addAll(infos)
        initViews()
    }

    constructor(context: Context) : super(context)

    private fun initViews() {
        val container = LinearLayout(context).apply {
            setBackgroundResource(R.drawable.shape_person_top_frame_bg)
            layoutParams = MarginLayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin =  SystemUtils.dp2px(context, 10f)
                marginStart = SystemUtils.dp2px(context, 15f)
                marginEnd = SystemUtils.dp2px(context, 15f)
            }
            orientation = LinearLayout.VERTICAL
        }
        addView(container)
        infoList.forEachIndexed { index, info ->
            val itemBinding =
                LayoutMineItemSubitemHorBinding.inflate(LayoutInflater.from(context), container, true)
            itemBinding.tvItemTitle.text = info.title
            // A null or empty imageUrl shows the default icon and makes no image request.
            if (TextUtils.isEmpty(info.imageUrl)) {
                itemBinding.ivItemIcon.setImageResource(R.drawable.person_body_item_default_icon)
            } else {
                // A local function, so the retry can repeat the same request; the retry passes a
                // null callback, so a second failure does not start another wait.
                fun loader(callback: Callback?) {
                    val picasso = com.squareup.picasso.Picasso.get()
                        .load(info.imageUrl)
                        .placeholder(R.drawable.person_body_item_default_icon)
                    if (callback == null) picasso.into(itemBinding.ivItemIcon)
                    else picasso.into(itemBinding.ivItemIcon, callback)
                }
                loader(object : Callback {
                    override fun onSuccess() {
                        Logger2.log(TAG, "MinePageItemView#onSuccess- load success")
                    }

                    override fun onError(e: Exception?) {
                        Logger2.log(TAG, "MinePageItemView#onError- wait for network")
                        // Retry once the network is back, then stop listening
                        findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                            NetworkChangeObserver.networkChangedEvent.collect(this) {
                                Logger2.log(
                                    TAG,
                                    "MinePageItemView#onError- try to reload, " +
                                            "network is ${NetworkManager.isNetworkConnected()}"
                                )
                                // A change event alone does not mean the network is connected, so
                                // events that report a disconnection are ignored.
                                if(NetworkManager.isNetworkConnected()) {
                                    loader(null)
                                    cancel()
                                }
                            }
                        }
                    }
                })
            }
            itemBinding.root.setOnClickListener{
                // Passes the info captured for this row, not the one for the last row.
                mListener?.onClick(info)
            }

            // Only the last row hides its divider; with three items, rows 0 and 1 show one.
            itemBinding.viewDivider.visibility = if (index == (infoList.size - 1)) View.GONE else View.VISIBLE
        }
    }
}
