package org.brirelia

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Stand-in for Google Maps' renderer, which Play services provides on a device and the JVM host lacks: getMapAsync
 * calls back on the main thread with a GoogleMap that draws nothing and keeps what the app put on it. A test reads
 * the map's [markers] and [polylines] (cleared for each test by the shadow application, and by the map's clear()). Art that the app draws at its own size, such as a
 * marker's icon, needs a size: a shape with its <size>, or a PNG in drawable-nodpi where the code decodes it.
 */
@Implements(MapView::class)
class ShadowGoogleMap : ShadowViewGroup() {
    /**
     * MapView takes the same path as SupportMapFragment, so both kinds of map behave alike.
     */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = mapReady(callback)

    companion object {
        // Static and shared by every map in the class loader. They persist between tests unless
        // reset() runs.
        val markers = mutableListOf<MarkerOptions>()
        val polylines = mutableListOf<PolylineOptions>()

        fun reset() {
            markers.clear()
            polylines.clear()
        }

        fun mapReady(callback: OnMapReadyCallback) {
            // Sets up the camera and icon factories before the app's onMapReady can use them.
            ShadowMapsInitializer.initialize(null)
            // Posted rather than called, so the callback comes after getMapAsync returns, as on a
            // device. A test must run the main looper to receive it.
            Handler(Looper.getMainLooper()).post { callback.onMapReady(GoogleMap(standIn(IGoogleMapDelegate::class.java))) }
        }

        /** A delegate that answers every call with an empty value (another stand-in where an interface is due). */
        fun <T> standIn(type: Class<T>): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), Delegate))
    }

    private object Delegate : InvocationHandler {
        /**
         * addMarker and addPolyline are recorded, and then fall through to a default return.
         * clear() empties the shared lists for every map. An interface return type gets another
         * proxy, so results such as an added marker are non-null objects whose calls also answer
         * with defaults.
         */
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            when (method.name) {
                "addMarker" -> markers.add(args!![0] as MarkerOptions)
                "addPolyline" -> polylines.add(args!![0] as PolylineOptions)
                "clear" -> reset()
                "equals" -> return proxy === args!![0]
                "hashCode" -> return System.identityHashCode(proxy)
                "toString" -> return "map stand-in"
            }
            val type = method.returnType
            return when {
                type.isInterface -> standIn(type)
                // A non-null position at 0,0 with zoom, tilt and bearing 0.
                type == CameraPosition::class.java -> CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
                type == java.lang.Boolean.TYPE -> false
                type == java.lang.Float.TYPE -> 0f
                type == java.lang.Double.TYPE -> 0.0
                type == java.lang.Long.TYPE -> 0L
                // Void methods and other object types return null.
                type.isPrimitive && type != Void.TYPE -> 0
                else -> null
            }
        }
    }

}

/**
 * Fragment maps get the same recorded map as MapView ones.
 */
@Implements(SupportMapFragment::class)
class ShadowSupportMapFragment {
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = ShadowGoogleMap.mapReady(callback)
}

/** Maps' factories of camera moves and marker icons, set up as Play services does. */
@Implements(MapsInitializer::class)
class ShadowMapsInitializer {
    companion object {
        @JvmStatic @Implementation
        fun initialize(context: Context?): Int {
            // Runs again on every mapReady.
            CameraUpdateFactory.zza(ShadowGoogleMap.standIn(ICameraUpdateFactoryDelegate::class.java))
            BitmapDescriptorFactory.zza(ShadowGoogleMap.standIn(com.google.android.gms.internal.maps.zze::class.java))
            // 0 is ConnectionResult.SUCCESS.
            return 0
        }
    }
}
