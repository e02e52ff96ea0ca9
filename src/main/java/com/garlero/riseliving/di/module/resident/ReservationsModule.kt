/*
 * Builds reservation request objects for Hilt injection, each pre-filled from the "loginData"
 * shared preferences holding the signed-in user's data. Every provider opens the same preference
 * file, creates a new request and copies the stored property, unit and user fields into it, so
 * callers only add screen-specific fields. The providers have no scope annotation, so Hilt calls
 * them again for each injection point, and each instance holds the preference values as they were
 * at that moment.
 */
package com.garlero.riseliving.di.module.resident

import android.content.Context
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.models.resident.reservations.ListAmenityRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class ReservationsModule {

    /** This method used for set the amenity list requests */
    @Provides
    fun provideConciergeCategoryListRequest(@ApplicationContext appContext: Context): ListAmenityRequest {
        // A missing key yields the empty-string default rather than null, so before login both
        // propertyId and token come back as "".
        val pref = appContext.getSharedPreferences("loginData", 0) // 0 - for private mode
        val listAmenityRequest = ListAmenityRequest()
        listAmenityRequest.propertyId = pref.getString("property_id", "")

        listAmenityRequest.token = pref.getString("token", "")
        return listAmenityRequest
    }

    /** This method used for set the booking item requests */
    @Provides
    fun provideBookingItemRequest(@ApplicationContext appContext: Context): BookingItemRequest {
        val pref = appContext.getSharedPreferences("loginData", 0) // 0 - for private mode
        // Unlike the amenity request, this request gets no token, only the unit, name, user and
        // property fields.
        val listAmenityRequest = BookingItemRequest()
        listAmenityRequest.unitNumber = pref.getString("unit_number", "")
        listAmenityRequest.unitsId = pref.getString("units_id", "")
        listAmenityRequest.firstname = pref.getString("firstname", "")
        listAmenityRequest.lastname = pref.getString("lastname", "")
        listAmenityRequest.usersId = pref.getString("users_id", "")
        listAmenityRequest.propertyId = pref.getString("property_id", "")
        return listAmenityRequest
    }

    /** This method used for set the add reservations requests */
    @Provides
    fun provideAddReservationsRequest(@ApplicationContext appContext: Context): AddReservationsRequest {
        val pref = appContext.getSharedPreferences("loginData", 0) // 0 - for private mode
        val addReservationsRequest = AddReservationsRequest()
        addReservationsRequest.unitNumber = pref.getString("unit_number", "")
        addReservationsRequest.unitsId = pref.getString("units_id", "")
        addReservationsRequest.firstname = pref.getString("firstname", "")
        addReservationsRequest.lastname = pref.getString("lastname", "")
        // The stored "users_id" value goes into a field named userId here, while
        // BookingItemRequest names the same value usersId.
        addReservationsRequest.userId = pref.getString("users_id", "")
        addReservationsRequest.propertyId = pref.getString("property_id", "")
        addReservationsRequest.propertyName = pref.getString("property_name", "")
        // The services category id is a fixed literal rather than a preference read, so every
        // add-reservation request carries the same value whoever is logged in.
        addReservationsRequest.servicesCategoryId = "5629c5583949c780667d5c5f"
        return addReservationsRequest
    }


}
