/*
 * Supplies the concierge request objects to Hilt, each created fresh and pre-filled with
 * property_id, users_id and token from the "loginData" SharedPreferences. All six providers follow
 * one pattern: open the file, construct the request, and assign those three keys inside apply. No
 * other field is touched here. Since none of the providers is scoped, each injection reads
 * whatever values are stored at that moment.
 */
package com.garlero.riseliving.di.module.resident

import android.content.Context

import com.garlero.riseliving.models.resident.concierge.CategoryListRequest
import com.garlero.riseliving.models.resident.concierge.DeleteVendorReviewRequest
import com.garlero.riseliving.models.resident.concierge.InsertVendorReviewRequest
import com.garlero.riseliving.models.resident.concierge.VendorDetailsRequest
import com.garlero.riseliving.models.resident.concierge.VendorListRequest
import com.garlero.riseliving.models.resident.concierge.VendorReviewsForUserRequest

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class ConciergeRequestsModule{

    @Provides
    fun provideConciergeCategoryListRequest(@ApplicationContext appContext: Context): CategoryListRequest {
        // getString returns String?, which is assigned directly, so these request fields must be
        // nullable. For a missing key, the field receives the default passed here.
        return CategoryListRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }

    @Provides
    fun provideConciergeVendorListRequest(@ApplicationContext appContext: Context): VendorListRequest {
        return VendorListRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }

    @Provides
    fun provideConciergeVendorDetailsRequest(@ApplicationContext appContext: Context): VendorDetailsRequest {
        // Vendor details receive only the session identity from this provider; which vendor is
        // requested is not set here.
        return VendorDetailsRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }

    @Provides
    fun provideConciergeVendorReviewsForUserRequest(@ApplicationContext appContext: Context): VendorReviewsForUserRequest {
        return VendorReviewsForUserRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }

    @Provides
    fun provideConciergeInsertVendorReviewRequest(@ApplicationContext appContext: Context): InsertVendorReviewRequest {
        // Insert and delete review requests get the same three values; any review content lies
        // outside what these providers set.
        return InsertVendorReviewRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }

    /**
     * The method name ends in a double t. Hilt binds by return type, so the name has no effect on
     * injection.
     */
    @Provides
    fun provideDeleteVendorReviewRequestt(@ApplicationContext appContext: Context): DeleteVendorReviewRequest {
        return DeleteVendorReviewRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
        }
    }
}
