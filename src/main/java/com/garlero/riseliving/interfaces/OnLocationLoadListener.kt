/*
 * Receives a Google Maps coordinate, which may be null.
 */
package com.garlero.riseliving.interfaces

import com.google.android.gms.maps.model.LatLng

interface OnLocationLoadListener {
    fun onLocationLoaded(latLng: LatLng?)
}
