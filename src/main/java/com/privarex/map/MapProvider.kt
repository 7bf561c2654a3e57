/*
 * The app's map module: a MapProvider hands out one map (MapFunctionApi) per screen, a
 * MapInitializer sets the map SDK up once. The build has no map SDK, so MapModuleProvider hands out
 * EmptyMapProvider, whose maps are blank views.
 */
package com.privarex.map

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner

interface MapProvider {
    fun newMapFunctionInstance(context: Context, lifecycleOwner: LifecycleOwner): MapFunctionApi
}

interface MapFunctionApi {
    fun getListener(): MapListenerApi

    fun findViewById(id: Int): View

    fun updateLocation(locationData: LocationData, locateMode: LocateMode)

    /** The view that shows this map, to be added to a screen's container. */
    fun createMapView(): View = findViewById(View.NO_ID)

    /** Centres the map on a device's position and follows it. */
    fun showLocation(point: MapPoint) =
        updateLocation(LocationData(point.latitude, point.longitude), LocateMode.Following)

    /** The map's own controls and gestures (a display-only map turns both off). */
    fun getUiSettings(): MapUiSettings = MapUiSettings(createMapView())
}

/** The controls and gestures of a map view: gestures off makes the view ignore touches. */
class MapUiSettings(private val mapView: View) {
    fun setControlsEnabled(enabled: Boolean) {
        mapView.isClickable = enabled
    }

    fun setGesturesEnabled(enabled: Boolean) {
        mapView.isEnabled = enabled
    }
}

/** The datum a position is given in. */
enum class CoordinateType { WGS84, GCJ02, BD09 }

/** A position with its bearing, in the datum [type]. */
data class MapPoint(val latitude: Double, val longitude: Double, val bearing: Float, val type: CoordinateType)

interface MapListenerApi {
    fun onFinished(finished: Boolean)

    fun onChanged(status: Boolean)
}

interface MapInitializer {
    fun initMap(context: Context)
}

/** A position to show on the map (degrees). */
class LocationData(val latitude: Double, val longitude: Double)

/** How the map follows the shown position. */
enum class LocateMode {
    Normal, Following
}

/** The map provider of this build. */
object MapModuleProvider {
    private val provider: MapProvider = EmptyMapProvider()

    @JvmStatic
    fun getInstance(): MapProvider = provider
}
