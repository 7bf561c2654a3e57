/*
 * Builds one section of a "mine" page: an optional title above a grid of icon-and-label cards, one
 * per PersonItemInfo given to the secondary constructor. initViews runs once from that
 * constructor, and the listener and content type are read only when a tap happens, so both can be
 * set afterwards. Cards are split into rows of lineSize equal-weight cells and capped at MAX_SIZE.
 * When the list is longer than the cap, the title gets a chevron and a title tap reports
 * onClickMore. Remote icons load through Picasso and reload after the network reconnects, while
 * the view's lifecycle owner is resumed.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutMineItemBinding
import com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.SizeUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.cancel

class MinePageItemView : LinearLayout {

    /**
     * Tap callbacks: onClick receives the tapped card's item, and onClickMore receives the value
     * given to setContentType.
     */
    interface OnClickItemViewListener {
        fun onClick(personItemInfo: PersonItemInfo)
        fun onClickMore(contentType: Int)
    }

    /**
     * Tag for the Logger2 calls made in the image load callbacks.
     */
    val TAG = "MinePageItemView"
    private val viewBinding: LayoutMineItemBinding
    private var mListener: OnClickItemViewListener? = null
    /**
     * Filled from the constructor's list; items past MAX_SIZE are kept but never shown.
     */
    private val infoList = mutableListOf<PersonItemInfo>()
    /**
     * Cards per row, also used as each row's weightSum, so every card with weight 1 gets an equal
     * share of the row width.
     */
    private var lineSize = 4
    /**
     * Cap on shown cards: 8 with a title, lowered to 5 by initViews when there is no title.
     */
    private var MAX_SIZE = 8
    private var titleResId = 0
    /**
     * Passed back unchanged through onClickMore; stays 0 unless setContentType is called.
     */
    private var contentType = 0

    /**
     * Inflates and attaches the layout only; no title or cards are built unless the other
     * constructor runs initViews.
     */
    constructor(context: Context?) : super(context) {
        viewBinding = LayoutMineItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Stores the list and settings before initViews, which reads them; a titleResId of 0 or less
     * hides the title.
     */
    constructor(
        context: Context?,
        infos: List<PersonItemInfo>,
        titleResId: Int,
        lineSize: Int
    ) : this(context) {
        infoList.addAll(infos)
        this.lineSize = lineSize
        this.titleResId = titleResId
        initViews()
    }

    /**
     * Read only when the title is tapped, so calling this after construction still takes effect.
     */
    fun setContentType(contentType: Int) {
        this.contentType = contentType
    }

    fun setOnClickItemViewListener(listener: OnClickItemViewListener) {
        this.mListener = listener
    }

    /**
     * Adds the title settings and all rows; it removes nothing, so it is meant to run once per
     * view.
     */
    private fun initViews() {
        val viewBinding = this.viewBinding
        if (titleResId > 0) {
            viewBinding.itemTitle.visibility = VISIBLE
            viewBinding.itemTitle.setText(titleResId)
        } else {
            viewBinding.itemTitle.visibility = GONE
            // Without a title at most 5 cards show, e.g. 7 items at 4 per row give a row of 4 and
            // a row of 1.
            MAX_SIZE = 5

        }
        viewBinding.itemTitle.layoutParams = (viewBinding.itemTitle.layoutParams as LinearLayout.LayoutParams).apply {
            marginStart = if (ThemeConfig.isMineItemFullWidth()) SizeUtils.dp2px(28f) else SizeUtils.dp2px(14f)
        }
        // The chevron appears only when some items are hidden, e.g. 9 items in a titled section
        // where the cap is 8.
        viewBinding.itemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (infoList.size > MAX_SIZE) R.drawable.my_icon_next_grey else 0, 0)
        // The title gets a click listener only when it is visible and items exceed the cap;
        // otherwise tapping it does nothing.
        if (viewBinding.itemTitle.visibility == VISIBLE && infoList.size > MAX_SIZE) {
            viewBinding.itemTitle.setOnClickListener {
                mListener?.onClickMore(contentType)
            }
        }
        // This local shadows the field; it is the index of the last row, while this.lineSize is
        // the number of items per row. For example, 8 items at 4 per row gives (8 - 1) / 4 = 1, so
        // rows 0 and 1 hold items 0–3 and 4–7. With 3 items it gives 0, so there is one row. An
        // empty list still adds one empty row.
        val lineSize = (infoList.size.coerceAtMost(MAX_SIZE) - 1) / lineSize
        // Walks row indexes 0 to the last row; the break at the end of the body stops at that same
        // index.
        for (i in 0..lineSize) {
            val loi = LinearLayout(context).apply {
                // Qualified to reach the field (cards per row), not the local row index that
                // shadows it.
                weightSum = this@MinePageItemView.lineSize.toFloat()
            }
            // Covers the item indexes of row i, e.g. row 1 at 4 per row covers 4 to 7; the check
            // below stops early on a short last row.
            for (j in i * this.lineSize until ((i + 1) * this.lineSize)) {
                if (j >= infoList.size.coerceAtMost(MAX_SIZE)) break
                val personItemInfo = infoList[j]
                 // Each card is inflated without attaching, then added to the row at the end of
                 // this block.
                 LayoutInflater.from(context).inflate(R.layout.layout_mine_item_subitem, loi, false).run newSubItemCard@{
                    this.findViewById<TextView>(R.id.item_title).text = personItemInfo.title
                    findViewById<ImageView>(R.id.item_icon).apply {
                        // Icons are 44dp square in titled sections and 32dp otherwise.
                        layoutParams.height = SystemUtils.dp2px(context, if (titleResId > 0) 44f else 32f)
                        layoutParams.width = SystemUtils.dp2px(context, if (titleResId > 0) 44f else 32f)
                    }
                    if (TextUtils.isEmpty(personItemInfo.imageUrl)) {
                        this.findViewById<ImageView>(R.id.item_icon)
                            .setImageResource(R.drawable.person_body_item_default_icon)
                    } else {
                        // Kept as a function so the retry path can call it again; passing null
                        // loads without a callback, so a failed reload starts no further retry.
                        val loader: (Callback?) -> Unit = { callback: Callback? ->
                            Picasso.get()
                                .load(personItemInfo.imageUrl)
                                .placeholder(R.drawable.person_body_item_default_icon)
                                .apply {
                                    if (callback == null) {
                                        into(findViewById<ImageView>(R.id.item_icon))
                                    } else {
                                        into(findViewById<ImageView>(R.id.item_icon), callback)
                                    }
                                }
                        }
                        loader(object : Callback.EmptyCallback() {
                            override fun onSuccess() {
                                Logger2.log(TAG, "MinePageItemView#onSuccess- load success")
                            }

                            override fun onError(e: Exception?) {
                                Logger2.log(TAG, "MinePageItemView#onError- wait for network")
                                // Retry loading once the network is connected again
                                this@newSubItemCard.findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
                                    // Collection pauses while the lifecycle is below resumed; if
                                    // no lifecycle owner is found for the card, no retry is set
                                    // up.
                                    launchWhenResumed {
                                        collect(NetworkChangeObserver.networkChangedEvent, this) {
                                            Logger2.log(TAG, "MinePageItemView#onError- try to reload, network is ${NetworkManager.isNetworkConnected()}")
                                            // Network events that report no connection are
                                            // ignored; only a connected state triggers the reload.
                                            if(NetworkManager.isNetworkConnected()) { //reload
                                                loader(null)
                                                cancel()
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                    setOnClickListener {
                        mListener?.onClick(personItemInfo)
                    }
                    loi.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        // Cards in row i get a top margin of 10dp times i, e.g. 20dp in row 2, on
                        // top of the 4dp each row gets.
                        topMargin = SystemUtils.dp2px(context, 10f) * i
                    })
                 }

            }
            // Rows go into item_content when that view exists, otherwise into the root; the
            // full-width theme insets each row by 28dp on both sides.
            val fullWidthMargin = if (ThemeConfig.isMineItemFullWidth()) SizeUtils.dp2px(28f) else 0
            (viewBinding.root.findViewById<LinearLayout>(R.id.item_content) ?: viewBinding.root).addView(
                loi,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = SystemUtils.dp2px(context, 4f) }.apply {
                    marginStart = fullWidthMargin
                    marginEnd = fullWidthMargin
                }
            )
            // This runs once, after the last row.
            if (ThemeConfig.isMineItemFullWidth() && i == lineSize) {
                (viewBinding.root.layoutParams as LinearLayout.LayoutParams).apply {
                    // Clears the root's own margins so the section spans the width; this cast
                    // needs the root to hold LinearLayout params.
                    marginStart = 0
                    marginEnd = 0
                    topMargin = 0
                }.run { viewBinding.root.layoutParams = this }
                viewBinding.root.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
                // A 1dp divider inset 20dp is appended below the rows; without a title it is
                // INVISIBLE, so it still takes up its space.
                val lineView = View(context)
                lineView.setBackgroundColor(context.getColor(R.color.color_ffdfdfdf))
                viewBinding.root.addView(
                    lineView,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(1f)

                    ).apply {
                        topMargin = SizeUtils.dp2px(14f)
                        marginStart = SizeUtils.dp2px(20f)
                        marginEnd = SizeUtils.dp2px(20f)
                    })
                lineView.visibility = if (viewBinding.itemTitle.visibility != VISIBLE) {
                    View.INVISIBLE
                } else  {
                    View.VISIBLE
                }
            }
            // Untitled sections turn transparent when the theme asks for it, both on the root and
            // on the content area.
            if (viewBinding.itemTitle.visibility != VISIBLE && ThemeConfig.isMineTitleItemTransparent()) {
                viewBinding.root.setBackgroundColor(Color.TRANSPARENT)
                viewBinding.root.findViewById<View>(R.id.item_content)?.setBackgroundColor(Color.TRANSPARENT)
            }

            // Stops at the last row index, matching the end of the range.
            if (i == lineSize) break
        }
    }

}
