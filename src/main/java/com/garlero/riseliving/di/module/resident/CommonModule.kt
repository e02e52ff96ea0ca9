/*
 * Builds the resident request objects that Hilt injects, pre-filling each with identity and
 * session values. Those values come from the private "loginData" SharedPreferences, the same file
 * UtilsModule provides. Every provider except the home-check one opens that file, creates a new
 * request with its no-argument constructor, and copies selected keys into it inside apply. The
 * keys include users_id, property_id, token, units_id and the stored names. Because no provider is
 * scoped, the values are read at injection time. A request injected before login data is saved
 * therefore keeps whatever was stored at that moment.
 */
package com.garlero.riseliving.di.module.resident

import android.content.Context

import com.garlero.riseliving.models.resident.chat.ChatDetailsRequest
import com.garlero.riseliving.models.resident.common.HomeCheckRequest
import com.garlero.riseliving.models.resident.common.MarkPickUpPackageRequest
import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest
import com.garlero.riseliving.models.resident.workorder.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class CommonModule{

    @Provides
    fun provideNotificationsRequest(@ApplicationContext appContext: Context): NotificationsRequest {
        // Reads four keys and assigns getString's String? results directly, so these fields accept
        // nullable values.
        return NotificationsRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            propertyId = preferences.getString("property_id", "")
            usersId = preferences.getString("users_id", "")
            token = preferences.getString("token", "")
            unitsId = preferences.getString("units_id", "")
        }
    }

    @Provides
    fun provideServiceDetailsRequest(@ApplicationContext appContext: Context): ServiceDetailsRequest {
        return ServiceDetailsRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            // Here each value is unwrapped with ?.let before assignment, so the fields are only
            // ever set to non-null strings. Unlike NotificationsRequest, no units_id is read.
            preferences.getString("users_id", "")?.let {
                usersId = it
            }
            preferences.getString("property_id", "")?.let {
                propertyId = it
            }
            preferences.getString("token", "")?.let {
                token = it
            }
        }
    }

    @Provides
    fun provideMarkPickUpPackageRequest(@ApplicationContext appContext: Context): MarkPickUpPackageRequest {
        return MarkPickUpPackageRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            usersId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            token = preferences.getString("token", "")
            // Writes into the serviceData.unitsId object that the new request already holds, not a
            // top-level field. That nested object must therefore exist once the constructor
            // returns.
            serviceData.unitsId.id = preferences.getString("units_id", "")
        }
    }

    @Provides
    fun provideAddGuestRequest(@ApplicationContext appContext: Context): AddGuestRequest {
        // Guest requests identify the resident by users_id and also copy unit_number and the
        // stored first and last names; no token is read.
        return AddGuestRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            residentId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            unitNumber = preferences.getString("unit_number", "")
            unitsId = preferences.getString("units_id", "")
            residentFirstname = preferences.getString("firstname", "")
            residentLastname = preferences.getString("lastname", "")
        }
    }

    @Provides
    fun provideAddGuestScheduleRequest(@ApplicationContext appContext: Context): AddGuestScheduleRequest {
        // Fills the same six fields from the same keys as provideAddGuestRequest.
        return AddGuestScheduleRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            residentId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            unitNumber = preferences.getString("unit_number", "")
            unitsId = preferences.getString("units_id", "")
            residentFirstname = preferences.getString("firstname", "")
            residentLastname = preferences.getString("lastname", "")
        }
    }

    @Provides
    fun provideChatDetailsRequest(@ApplicationContext appContext: Context): ChatDetailsRequest {
        return ChatDetailsRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            usersId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            token = preferences.getString("token", "")
            // Both flags are set to true on every chat-details request this provider builds.
            makeTrue = true
            service = true
        }
    }

    @Provides
    fun provideAddNormalWorkorderRequest(@ApplicationContext appContext: Context): AddNormalWorkorderRequest {
        return AddNormalWorkorderRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            usersId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            token = preferences.getString("token", "")
            firstname = preferences.getString("firstname", "")
            lastname = preferences.getString("lastname", "")
            // The normal and emergency workorder providers differ only in this category slug and
            // in how unitsId is set.
            catSlug = "nwo"
            unitsId = preferences.getString("units_id", "")
        }
    }

    @Provides
    fun provideAddEmergencyWorkorderRequest(@ApplicationContext appContext: Context): AddEmergencyWorkorderRequest {
        return AddEmergencyWorkorderRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            usersId = preferences.getString("users_id", "")
            propertyId = preferences.getString("property_id", "")
            token = preferences.getString("token", "")
            firstname = preferences.getString("firstname", "")
            lastname = preferences.getString("lastname", "")
            catSlug = "ewo"
            // unitsId is copied only when the stored user_type_id equals the string produced by
            // 4.toString(). For any other value, or a missing key, this provider leaves the field
            // as the request's constructor set it.
            if(preferences.getString("user_type_id", "") == 4.toString()){
                unitsId = preferences.getString("units_id", "")
            }
        }
    }

    @Provides
    fun provideUpdateUserProfileRequest(@ApplicationContext appContext: Context): UpdateUserProfileRequest {
        // Profile updates carry only the token and the users_id value, stored under the field name
        // userId.
        return UpdateUserProfileRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            token = preferences.getString("token", "")
            userId = preferences.getString("users_id", "")
        }
    }

    @Provides
    fun provideUpdateUserProfilePictureRequest(@ApplicationContext appContext: Context): UpdateUserProfilePictureRequest {
        // Fills the same two fields from the same keys as provideUpdateUserProfileRequest.
        return UpdateUserProfilePictureRequest().apply {
            val preferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            token = preferences.getString("token", "")
            userId = preferences.getString("users_id", "")
        }
    }

    /**
     * This is the only provider in this module that reads no preferences and needs no Context; it
     * just sets a fixed version string.
     */
    @Provides
    fun provideHomeCheckRequest(): HomeCheckRequest {
        return HomeCheckRequest().apply {
            version = "100.0.0"
        }
    }
}
