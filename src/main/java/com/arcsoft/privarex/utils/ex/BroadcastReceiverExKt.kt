/*
 * Wraps a lambda in a BroadcastReceiver and registers it with the app-local LocalBroadcastManager
 * for the given actions. The receiver that registration returns is the one to pass to
 * unregisterBroadcastReceiver to stop delivery.
 */
package com.arcsoft.privarex.utils.ex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

fun broadcastReceiver(receiver: (Context?, Intent?) -> Unit): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            receiver(context, intent)
        }
    }
}

fun registerBroadcastReceiver(context: Context, vararg actions: String, receiver: (Context?, Intent?) -> Unit): BroadcastReceiver {
    val intentFilter = IntentFilter()
    // All actions go into one filter, so any of them triggers the lambda. With no actions, the
    // filter matches no broadcast.
    actions.forEach { intentFilter.addAction(it) }
    val broadcastReceiver = broadcastReceiver(receiver)
    LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter)
    return broadcastReceiver
}

fun unregisterBroadcastReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
}
