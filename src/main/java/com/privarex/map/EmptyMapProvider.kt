/*
 * Supplies a map function that shows no map. Each newMapFunctionInstance call returns a new
 * MapFunction and ignores the lifecycle owner. That MapFunction's view is a blank View, created
 * lazily on first request and then reused. Its location updates and listener callbacks do nothing.
 */
package com.privarex.map

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner

class EmptyMapProvider : MapProvider {
    companion object {
        private const val TAG = "BaiduMapProvider"
    }
    override fun newMapFunctionInstance(context: Context, lifecycleOwner: LifecycleOwner): MapFunctionApi {
        return MapFunction(context)
    }

    class MapFunction(context: Context) : MapFunctionApi {
        private val lazyView: View by lazy {
            createView(context)
        }

        private fun createView(context: Context): View {
            return View(context)
        }

        /**
         * 获取view
         */
        private fun getView(): View {
            return lazyView
        }

        override fun getListener(): MapListenerApi {
            return MapListener()
        }

        /**
         * Ignores the id and always returns the same blank view, so callers never get null.
         */
        override fun findViewById(id: Int): View {
            return getView()
        }

        override fun updateLocation(locationData: LocationData, locateMode: LocateMode) {}


        class MapListener() : MapListenerApi {
            override fun onFinished(finished: Boolean) {
            }

            override fun onChanged(status: Boolean) {
            }
        }
    }


}
