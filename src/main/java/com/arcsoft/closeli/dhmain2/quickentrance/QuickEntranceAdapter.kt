/*
 * Shows quick-entrance ad entries as icon-and-title tiles in a RecyclerView. When the player
 * reports no hardware decoding, the constructor first drops every entry whose redirect route is
 * the split-screen video page. Binding loads each icon with Glide, falling back to a default
 * drawable. A tap passes the entry to SystemUtils for navigation, so the adapter must be built
 * with an Activity context.
 */
package com.arcsoft.closeli.dhmain2.quickentrance

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.video.PlayerUtils
import com.bumptech.glide.Glide
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean

class QuickEntranceAdapter(private val mContext: Context, list: List<AdsBean>) :
    RecyclerView.Adapter<QuickEntranceAdapter.ViewHolder>() {
    private var mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Set once in init and never replaced afterwards, so the adapter does not react to later
     * changes in the caller's list.
     */
    private var mDatas: List<AdsBean>

    init {
        mDatas = list
        // Without hardware decoding, split-screen entries are hidden
        if (!PlayerUtils.isSupportHwDecode()) {
            // Matching entries are collected first and removed in one pass below; filterNot uses
            // equality, so any entry equal to a split-screen entry is removed as well.
            val temp = mutableListOf<AdsBean>()
            list.forEach {
                val routePath = SystemUtils.getRoutePath(it.redirectUrl)
                if (routePath != null && routePath == "/video/splitScreen") {
                    temp.add(it)
                }
            }
            // When nothing matches, mDatas keeps the exact list passed in rather than a copy.
            if (temp.isNotEmpty()) {
                mDatas = mDatas.filterNot {
                    temp.contains(it)
                }.toMutableList()
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemIcon: ImageView = view.findViewById(R.id.item_icon)
        var itemTitle: TextView = view.findViewById(R.id.item_title)
    }


    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mDatas[position].let { item ->
            if (!TextUtils.isEmpty(item.imageUrl)) {
                Glide.with(mContext)
                    .load(item.imageUrl)
                    .placeholder(R.drawable.home_icn_more)
                    .into(holder.itemIcon)
            } else {
                holder.itemIcon.setImageResource(R.drawable.home_icn_more)
            }
            holder.itemTitle.text = item.documents
            holder.itemView.setOnClickListener {
                // This cast throws ClassCastException on tap if the adapter was built with a
                // non-Activity context.
                SystemUtils.goToTargetActivityWithAds(mContext as Activity, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_top_entrance, parent, false)
        return ViewHolder(view)
    }

}
