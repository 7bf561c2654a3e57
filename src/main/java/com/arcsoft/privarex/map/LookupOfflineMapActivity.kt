/*
 * Shows one offline-map city on a map screen: the city id comes from the launching intent and is
 * looked up through OfflineMapDownloadManager, and the screen closes at once if no city is found.
 * Otherwise a map view from MapModuleProvider is placed in the container and locate is called on
 * the city entity.
 */
package com.arcsoft.privarex.map

import android.os.Bundle
import com.arcsoft.privarex.databinding.ActivityLookupOfflineMapBinding
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.map.MapModuleProvider
import com.privarex.map.offline.OfflineMapDownloadManager

class LookupOfflineMapActivity : BaseFragmentActivity() {
    companion object {
        private const val TAG = "LookupOfflineMapActivity"

        val INTENT_KEY_CITY_ID = "cityId"
    }

    val viewBinding by ActivityBinderLazy(ActivityLookupOfflineMapBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields -1, which goes to findCity like any other id; a null result ends
        // the activity before any view setup.
        val cityId = intent.getIntExtra(INTENT_KEY_CITY_ID, -1)
        val cityEntity = OfflineMapDownloadManager.findCity(cityId)
        if (cityEntity == null) {
            finish()
            return
        }
        viewBinding.ivBack.onClick {
            finish()
        }
        // The map view is created and attached before locate is called, so locating happens once a
        // view exists.
        MapModuleProvider.getInstance().newMapFunctionInstance(this, this).createMapView().also {
            viewBinding.flMapContainer.addView(it)
        }
        cityEntity.locate()
    }
}
