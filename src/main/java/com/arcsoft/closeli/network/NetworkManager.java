/*
 * Tracks whether the device has any connected network and tells the rest of the app when that
 * changes. updateNetworkState is the entry point: under a lock it compares the real state from
 * isNetworkConnected() with the cached static flag. On a change, notifyNetworkChanged updates the
 * flag, informs NetworkChangeObserver, sends a local broadcast and calls every listener registered
 * through addListener. The ethernet, mobile and Wi-Fi checks are separate queries that don't touch
 * the cached flag.
 */
package com.arcsoft.closeli.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.closeli.ApplicationManager;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.OSUtil;
import com.arcsoft.privarex.network.NetworkChangeObserver;
import com.v2.clsdk.common.Logger2;

import java.util.HashMap;

public class NetworkManager {

	private static final String TAG = "NetworkManager";

	/**
	 * Last known state. It starts true, so if the first check finds no network, that counts as a
	 * change and listeners are notified.
	 */
	private static boolean isNetworkConnected = true;

	private static Object lock = new Object();

	public static void addListener(INetworkStatusListener listener) {
		sListeners.put(listener, null);
	}

	public static void init(Context context){
		// Sets the cache without notifying anyone, so a later updateNetworkState reports only
		// changes from this point on.
		isNetworkConnected = isNetworkConnected();
	}

	private static boolean isEthernetActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		boolean ethernetActive = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		return ethernetActive;
	}

	public static boolean isMobileActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobileActive = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		return mobileActive;
	}

	public static boolean isNetworkConnected() {
		Context mContext = IPCamApplication.getContext();
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == mConnectivityManager) {
			return false;
		}
		// Returns true at the first network in the CONNECTED state, whatever its type. A network
		// whose info lookup throws NullPointerException is logged and skipped.
		Network[] networks = mConnectivityManager.getAllNetworks();
		if (networks != null && networks.length > 0) {
			for (Network network : networks) {
				NetworkInfo networkInfo = null;
				try {
					networkInfo  =  mConnectivityManager.getNetworkInfo(network);
				} catch (NullPointerException e) {
					Logger2.error(TAG, "isNetworkConnected NullPointerException: " + e.getMessage());
				}
				if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo == null) {
			return false;
		}
		boolean wifiNetworkInfo = false;
		// Wi-Fi counts as active when it is connected, and otherwise whenever the OSUtil device
		// check passes, even if the Wi-Fi info says disconnected.
		if (networkInfo.isConnected()) {
			wifiNetworkInfo = true;
		} else {
			//小米
			if (OSUtil.isUsefulXiaoMi()) {
				wifiNetworkInfo = true;
			}
		}
		return wifiNetworkInfo;
	}

	private static void notifyNetworkChanged(Context context, boolean state) {
		isNetworkConnected = state;
		Logger2.info(TAG, "notifyNetworkChanged: " + state);

		// The observer is told before the broadcast and the listeners, and all of this runs while
		// updateNetworkState holds the lock.
		NetworkChangeObserver.INSTANCE.onNetworkChanged();

		Intent intent = new Intent(".NetworkStateChanged");
		intent.putExtra(".NetworkCurrentState",isNetworkConnected);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		//遍历所有注册的监听器并通知
		for (INetworkStatusListener listener : sListeners.keySet()) {
			// Listeners run on the calling thread. They must not add or remove listeners inside
			// the callback, because this loop walks the map's key set directly, and any exception
			// lands in updateNetworkState's catch.
			listener.onNetworkStatusChanged(isNetworkConnected);
		}
	}

	public static void removeListener(INetworkStatusListener listener) {
		sListeners.remove(listener);
	}

	/**
	 * Used as a set: only the keys matter and every value is null, so adding the same listener
	 * twice keeps one entry.
	 */
	private static HashMap<INetworkStatusListener, Object> sListeners = new HashMap<INetworkStatusListener, Object>();

	public interface INetworkStatusListener {
		void onNetworkStatusChanged(boolean networkConnected);
	}

	public static void updateNetworkState(Context context) {
		Logger2.debug(TAG, "NetworkManager#updateNetworkState- now state = " + isNetworkConnected);
		NetworkChangeObserver.INSTANCE.updateNetworkState();
		try {
			synchronized (lock) {
				if (isNetworkConnected()) {
					Logger2.info(TAG, "network real state: true");
					if (!isNetworkConnected) {
						notifyNetworkChanged(context, true);
					} else { //state updated to the same state
						// Real and cached state are both connected here, so there is no state
						// broadcast. A ".NetworkConnectedChanged" broadcast goes out unless the
						// app is suspended, in which case nothing is sent.
						if (!ApplicationManager.getInstance().isAppSuspended()) {
							Logger2.info(TAG, "notifyNetworkConnectedChanged: ");
							Intent intent = new Intent(".NetworkConnectedChanged");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						} else {
							Logger2.info(TAG, "App is suspended, notify all when come back");
						}
					}
				} else {
					Logger2.info(TAG, "network real state: false");
					if (isNetworkConnected) {
						notifyNetworkChanged(context, false);
					} else {
						Logger2.info(TAG, "skipped");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
