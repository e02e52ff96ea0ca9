/*
 * Supplies staff detail-screen request objects through Hilt, each built from the "loginData"
 * shared preferences. Most providers copy the property id, user id and token, then set a makeTrue
 * flag, while the activity provider copies only the user id. The providers are unscoped, so each
 * injection gets a new object read from preferences at that time, and values saved after login
 * reach only requests injected later. The providers differ mainly in whether they turn a null read
 * into an empty string and in the type and value of makeTrue.
 */
package com.garlero.riseliving.di.module.staff

import android.content.Context
import android.content.SharedPreferences
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest
import com.garlero.riseliving.models.staff.details.PackageDetailsRequest
import com.garlero.riseliving.models.staff.details.ReservationsDetailsRequest
import com.garlero.riseliving.models.staff.details.TaskDetailsRequest
import com.garlero.riseliving.models.staff.details.ValetDetailsRequest
import com.garlero.riseliving.models.staff.details.VisitorsDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderEmergencyDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class DetailsRequestModule {

    /** This method used for set the visitors requests */
    @Provides
    fun provideVisitorsDetailsRequest(@ApplicationContext appContext: Context): VisitorsDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val visitorsDetailsRequest = VisitorsDetailsRequest()
        // The elvis fallback yields a non-null String from the platform-typed getString, so a
        // missing key and a null result both end up as "".
        visitorsDetailsRequest.propertyId = pref.getString(
            "property_id",
            ""
        ) ?: ""
        visitorsDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        visitorsDetailsRequest.token = pref.getString("token", "") ?: ""
        // makeTrue is set to the string "false", not a Boolean. The visitor, valet, package,
        // reservation, work-order and task providers all use this same string.
        visitorsDetailsRequest.makeTrue = "false"
        return visitorsDetailsRequest
    }

    /** This method used for set the valet requests */
    @Provides
    fun provideValetDetailsRequest(@ApplicationContext appContext: Context): ValetDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val valetDetailsRequest = ValetDetailsRequest()
        valetDetailsRequest.propertyId = pref.getString("property_id", "") ?: ""
        valetDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        valetDetailsRequest.token = pref.getString("token", "") ?: ""
        valetDetailsRequest.makeTrue = "false"
        return valetDetailsRequest
    }

    /** This method used for set the package requests */
    @Provides
    fun providePackageDetailsRequest(@ApplicationContext appContext: Context): PackageDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val packageDetailsRequest = PackageDetailsRequest()
        packageDetailsRequest.propertyId = pref.getString("property_id", "") ?: ""
        packageDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        packageDetailsRequest.token = pref.getString("token", "") ?: ""
        packageDetailsRequest.makeTrue = "false"
        return packageDetailsRequest
    }

    /** This method used for set the reservations requests */
    @Provides
    fun provideReservationsDetailsRequest(@ApplicationContext appContext: Context): ReservationsDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val reservationsDetailsRequest = ReservationsDetailsRequest()
        // These assignments have no ?: "" fallback, unlike the neighbouring providers, so the
        // fields receive getString's result directly.
        reservationsDetailsRequest.propertyId = pref.getString("property_id", "")
        reservationsDetailsRequest.usersId = pref.getString("users_id", "")
        reservationsDetailsRequest.token = pref.getString("token", "")
        reservationsDetailsRequest.makeTrue = "false"
        return reservationsDetailsRequest
    }

    /** This method used for set the workorder emergency requests */
    @Provides
    fun provideWorkorderEmergencyDetailsRequest(@ApplicationContext appContext: Context): WorkorderEmergencyDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        // The emergency and normal work-order detail requests are filled with the same keys and
        // the same makeTrue value, and only the returned type differs.
        val workorderEmergencyDetailsRequest = WorkorderEmergencyDetailsRequest()
        workorderEmergencyDetailsRequest.propertyId = pref.getString("property_id", "") ?: ""
        workorderEmergencyDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        workorderEmergencyDetailsRequest.token = pref.getString("token", "") ?: ""
        workorderEmergencyDetailsRequest.makeTrue = "false"
        return workorderEmergencyDetailsRequest
    }

    /** This method used for set the workorder normal requests */
    @Provides
    fun provideWorkorderNormalDetailsRequest(@ApplicationContext appContext: Context): WorkorderNormalDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        // The local variable reuses the emergency provider's name, but the object created and
        // returned is a WorkorderNormalDetailsRequest.
        val workorderEmergencyDetailsRequest = WorkorderNormalDetailsRequest()
        workorderEmergencyDetailsRequest.propertyId = pref.getString("property_id", "") ?: ""
        workorderEmergencyDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        workorderEmergencyDetailsRequest.token = pref.getString("token", "") ?: ""
        workorderEmergencyDetailsRequest.makeTrue = "false"
        return workorderEmergencyDetailsRequest
    }

    /** This method used for set the task requests */
    @Provides
    fun provideTaskDetailsRequest(@ApplicationContext appContext: Context): TaskDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val taskDetailsRequest = TaskDetailsRequest()
        taskDetailsRequest.propertyId = pref.getString("property_id", "") ?: ""
        taskDetailsRequest.usersId = pref.getString("users_id", "") ?: ""
        taskDetailsRequest.token = pref.getString("token", "") ?: ""
        taskDetailsRequest.makeTrue = "false"
        return taskDetailsRequest
    }

    /** This method used for set the activity requests */
    @Provides
    fun provideActivityDetailsRequest(@ApplicationContext appContext: Context): ActivityDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        // Only the user id is filled, under the field name userId. Property id, token and makeTrue
        // keep whatever the ActivityDetailsRequest constructor gives them.
        val activityDetailsRequest = ActivityDetailsRequest()
        activityDetailsRequest.userId = pref.getString("users_id", "") ?: ""
        return activityDetailsRequest
    }


    /** This method used for set the news by id requests */
    @Provides
    fun provideNewsDetailsRequest(@ApplicationContext appContext: Context): NewsDetailsRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val newsDetailsRequest = NewsDetailsRequest()
        // As in the reservations provider, these reads have no ?: "" fallback and pass getString's
        // result straight through.
        newsDetailsRequest.propertyId = pref.getString("property_id", "")
        newsDetailsRequest.usersId = pref.getString("users_id", "")
        newsDetailsRequest.token = pref.getString("token", "")
        // Here makeTrue gets the Boolean true, whereas every other provider in this module assigns
        // the string "false", so the two kinds of request declare the field with different types.
        newsDetailsRequest.makeTrue = true
        return newsDetailsRequest
    }
}
