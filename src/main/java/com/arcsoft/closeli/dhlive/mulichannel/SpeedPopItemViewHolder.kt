package com.arcsoft.closeli.dhlive.mulichannel

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder

/**
 * A row of the playback speed popup of MultiChannelLiveViewModel.showSpeedPop: shows one speed and
 * is selected when its position is the speed position in use of the cloud or SD-card player.
 */
class SpeedPopItemViewHolder(
    itemView: View,
    private val viewModel: MultiChannelLiveViewModel,
    private val isSDCardPlayer: Boolean
) : RecyclerViewHolder<String>(itemView) {
    override fun onBind(position: Int, item: String?) {
        super.onBind(position, item)
        itemView.findViewById<TextView>(R.id.tv_speed).text = item.orEmpty()
        itemView.isSelected = position == viewModel.getCurrentSpeedPosition(isSDCardPlayer)
    }
}
