package com.arcsoft.privarex.adddevicenative.ext

import android.app.AlertDialog
import android.content.Context
import android.media.MediaPlayer
import android.text.InputFilter
import android.widget.EditText
import com.arcsoft.privarex.R

/*
 * Helpers of the add-device screens: the device-name field, voice prompts and the help dialogs.
 */

/** Characters a device name may not hold. */
private val specialCharacters = Regex("[\\\\/:*?\"<>|'%&#$^{}\\[\\];]")

/** Drops the characters a device name may not hold as they are typed, keeping other filters. */
fun EditText.setFilterSpecial() {
    val special = InputFilter { source, start, end, _, _, _ ->
        val typed = source.subSequence(start, end).toString()
        val kept = typed.replace(specialCharacters, "")
        if (kept.length == typed.length) null else kept
    }
    filters = filters.filterNot { it.javaClass == special.javaClass }.toTypedArray() + special
}

/** A tap on the filled-in name selects it all, so that typing replaces it. */
fun EditText.setOnClickFilterSpecial() {
    setSelectAllOnFocus(true)
    setOnClickListener { selectAll() }
}

/** Plays the raw voice prompts of the add-device steps, one at a time. */
class SmartAudioPlayer(private val context: Context) {
    private var player: MediaPlayer? = null

    /** A resource id of 0 (no prompt in this language) plays nothing. */
    fun play(rawRes: Int) {
        stop()
        if (rawRes == 0) return
        player = MediaPlayer.create(context, rawRes)?.apply {
            setOnCompletionListener { this@SmartAudioPlayer.stop() }
            start()
        }
    }

    fun stop() {
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
    }
}

/** Explains how to join the device's hot spot, named like apDesc, from the phone's settings. */
fun showApWifiHowToLinkTipDialog(context: Context, apDesc: String) {
    AlertDialog.Builder(context)
        .setTitle(R.string.add_device_ap_connect_title)
        .setMessage(context.getString(R.string.add_device_aplink_desc1, apDesc))
        .setPositiveButton(R.string.guide_i_know, null)
        .show()
}

/** Says what to check when the local network search found no device. */
fun Context.showSearchNoResultTipsDialog() {
    AlertDialog.Builder(this)
        .setTitle(R.string.add_device_lan_search_no_result)
        .setMessage(R.string.add_device_lan_search_no_result_tips)
        .setPositiveButton(R.string.guide_i_know, null)
        .show()
}
