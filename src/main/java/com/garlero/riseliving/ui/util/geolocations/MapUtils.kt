package com.garlero.riseliving.ui.util.geolocations

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.garlero.riseliving.interfaces.OnLocationLoadListener
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

/**
 * Utility class for map
 */
class MapUtils {

    companion object {

        /**
         * Returns location by address
         * @param context current context
         * @param strAddress search address
         */
        fun getLocationFromAddress(context: Context?, strAddress: String?, onLocationLoadListener: OnLocationLoadListener) {
            // Geocoder lookups block on network or disk, so the search runs off the main thread
            // and only the listener call is posted back to the UI thread.
            doAsync {
                val geocoder = Geocoder(context)
                try {
                    Timber.d("getLocationFromAddress, address: %s", strAddress)
                    // Up to five matches are requested but only the first is used; a null or empty
                    // result reports null to the listener.
                    val addressList = geocoder.getFromLocationName(strAddress, 5)
                    if (addressList != null && addressList.isNotEmpty()) {
                        val address = addressList[0]
                        address.latitude
                        address.longitude
                        // If context is null, nothing is posted and the listener is never called,
                        // on either the found or not-found path.
                        context?.runOnUiThread {
                            onLocationLoadListener.onLocationLoaded(LatLng(address.latitude, address.longitude))
                        }
                    } else {
                        context?.runOnUiThread {
                            onLocationLoadListener.onLocationLoaded(null)
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    // On an exception the listener is called with null, so callers waiting for a
                    // result are not left without an answer.
                    ex.printStackTrace()
                    context?.runOnUiThread {
                        onLocationLoadListener.onLocationLoaded(null)
                    }
                }
            }
        }

        /**
         * Returns distance by location coordinate in meters
         * @param lat1 latitude of first point
         * @param lon1 longitude of first point
         * @param lat2 latitude of second point
         * @param lon2 longitude of second point
         */
        fun getDistanceInMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
            // The provider name is irrelevant here; Location is only used for distanceTo, which
            // returns metres along the ellipsoid as a Float.
            val location = Location("")
            location.latitude = lat1
            location.longitude = lon1
            val location2 = Location("")
            location2.latitude = lat2
            location2.longitude = lon2
            return location.distanceTo(location2)
        }
    }

}
