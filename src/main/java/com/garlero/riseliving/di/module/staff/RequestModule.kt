/*
 * Provides the request objects for the staff screens and the ones shared with the resident side.
 * No provider is scoped, so every injection or entry-point read calls the method again and gets a
 * new object. Providers that copy session values read "loginData" through preferences() at that
 * moment. A missing key becomes "", and fields not set here are left for the screen.
 */
package com.garlero.riseliving.di.module.staff

import android.content.Context
import android.content.SharedPreferences
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.common.workorders.AddNormalWorkorderRequest
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.staff.activity.AddActivityComentRequest
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppRequest
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsRequest
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollRequest
import com.garlero.riseliving.models.staff.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.reservations.AmenityDetailsRequest
import com.garlero.riseliving.models.staff.reservations.CancelReservationsRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.tasks.AddThreadTaskRequest
import com.garlero.riseliving.models.staff.tasks.CloseTaskStaffRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * Request objects for the staff screens and the requests they share with the resident side. Each
 * injection gets a new object; the session values (user, property, name, user type, token) are
 * copied from "loginData" when it is made, and the screen fills in the rest.
 */
@Module
@InstallIn(SingletonComponent::class)
class RequestModule {

    /**
     * Nothing is copied from the session.
     */
    @Provides
    fun provideAddActivityRequest(): AddActivityRequest {
        return AddActivityRequest()
    }

    /**
     * Returned blank; the caller sets every field, session values included.
     */
    @Provides
    fun provideAddActivityComentRequest(@ApplicationContext appContext: Context): AddActivityComentRequest {
        return AddActivityComentRequest()
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideAddComentAppRequest(@ApplicationContext appContext: Context): AddComentAppRequest {
        return AddComentAppRequest()
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideCreateNewsRequest(): CreateNewsRequest {
        return CreateNewsRequest()
    }

    /**
     * A resident-side request, returned blank.
     */
    @Provides
    fun provideaddValetRequest(): AddValetRequest {
        return AddValetRequest()
    }

    /**
     * Returned blank, unlike the normal work-order request below.
     */
    @Provides
    fun provideAddEmergencyWorkorderRequest(@ApplicationContext appContext: Context): AddEmergencyWorkorderRequest {
        return AddEmergencyWorkorderRequest()
    }

    /**
     * Copies user, property, token and both names, but not the user type.
     */
    @Provides
    fun provideAddNormalWorkorderRequest(@ApplicationContext appContext: Context): AddNormalWorkorderRequest {
        val pref = preferences(appContext)
        val addNormalWorkorderRequest = AddNormalWorkorderRequest()
        addNormalWorkorderRequest.usersId = pref.getString("users_id", "")
        addNormalWorkorderRequest.propertyId = pref.getString("property_id", "")
        addNormalWorkorderRequest.token = pref.getString("token", "")
        addNormalWorkorderRequest.firstname = pref.getString("firstname", "")
        addNormalWorkorderRequest.lastname = pref.getString("lastname", "")
        return addNormalWorkorderRequest
    }

    /**
     * Copies user, names and user type, but no property or token.
     */
    @Provides
    fun provideStartWorkorderRequest(@ApplicationContext appContext: Context): StartWorkorderRequest {
        val pref = preferences(appContext)
        val startWorkorderRequest = StartWorkorderRequest()
        // The elvis fallback turns a null into "", while lastname takes getString's result as it
        // is.
        startWorkorderRequest.usersId = pref.getString("users_id", "") ?: ""
        startWorkorderRequest.firstname = pref.getString("firstname", "") ?: ""
        startWorkorderRequest.lastname = pref.getString("lastname", "")
        startWorkorderRequest.userTypeId = pref.getString("user_type_id", "") ?: ""
        return startWorkorderRequest
    }

    /**
     * The same fields as the start request, plus the property id.
     */
    @Provides
    fun provideReopenWorkorderRequest(@ApplicationContext appContext: Context): ReopenWorkorderRequest {
        val pref = preferences(appContext)
        val reopenWorkorderRequest = ReopenWorkorderRequest()
        reopenWorkorderRequest.usersId = pref.getString("users_id", "") ?: ""
        reopenWorkorderRequest.firstname = pref.getString("firstname", "") ?: ""
        reopenWorkorderRequest.lastname = pref.getString("lastname", "")
        reopenWorkorderRequest.userTypeId = pref.getString("user_type_id", "") ?: ""
        reopenWorkorderRequest.propertyId = pref.getString("property_id", "") ?: ""
        return reopenWorkorderRequest
    }

    /**
     * Copies user, user type and property, but no names or token.
     */
    @Provides
    fun provideWorkorderEmergencyUpdateCloseRequest(@ApplicationContext appContext: Context): WorkorderEmergencyUpdateCloseRequest {
        val pref = preferences(appContext)
        val workorderEmergencyUpdateCloseRequest = WorkorderEmergencyUpdateCloseRequest()
        workorderEmergencyUpdateCloseRequest.usersId = pref.getString("users_id", "")
        workorderEmergencyUpdateCloseRequest.userTypeId = pref.getString("user_type_id", "")
        workorderEmergencyUpdateCloseRequest.propertyId = pref.getString("property_id", "")
        return workorderEmergencyUpdateCloseRequest
    }

    /**
     * The fullest copy of the session: unit id and token as well as user, property, names and user
     * type.
     */
    @Provides
    fun provideAddThreadRequest(@ApplicationContext appContext: Context): AddThreadRequest {
        val pref = preferences(appContext)
        val addThreadRequest = AddThreadRequest()
        addThreadRequest.usersId = pref.getString("users_id", "") ?: ""
        addThreadRequest.propertyId = pref.getString("property_id", "") ?: ""
        addThreadRequest.unitsId = pref.getString("units_id", "") ?: ""
        addThreadRequest.token = pref.getString("token", "") ?: ""
        addThreadRequest.firstname = pref.getString("firstname", "") ?: ""
        addThreadRequest.lastname = pref.getString("lastname", "")
        addThreadRequest.userTypeId = pref.getString("user_type_id", "") ?: ""
        return addThreadRequest
    }

    /**
     * Returned blank, although AddThreadRequest above gets the session values.
     */
    @Provides
    fun provideAddThreadTaskRequest(@ApplicationContext appContext: Context): AddThreadTaskRequest {
        return AddThreadTaskRequest()
    }

    /** Provides the request of both adding and editing a task; the screen sets the task fields. */
    @Provides
    fun provideAddTaskRequest(@ApplicationContext appContext: Context): AddEditTaskRequest {
        // Copies user, property, names and user type; the caller decides whether it adds or edits.
        val pref = preferences(appContext)
        val addEditTaskRequest = AddEditTaskRequest()
        addEditTaskRequest.usersId = pref.getString("users_id", "")
        addEditTaskRequest.propertyId = pref.getString("property_id", "")
        addEditTaskRequest.firstname = pref.getString("firstname", "")
        addEditTaskRequest.lastname = pref.getString("lastname", "")
        addEditTaskRequest.userTypeId = pref.getString("user_type_id", "")
        return addEditTaskRequest
    }

    /**
     * Only the names are copied; the task details come from the caller.
     */
    @Provides
    fun provideCompleteTaskRequest(@ApplicationContext appContext: Context): CompleteTaskRequest {
        val pref = preferences(appContext)
        val completeTaskRequest = CompleteTaskRequest()
        completeTaskRequest.firstname = pref.getString("firstname", "")
        completeTaskRequest.lastname = pref.getString("lastname", "")
        return completeTaskRequest
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideEstimateTaskRequest(): EstimateTaskRequest {
        return EstimateTaskRequest()
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideCloseTaskStaffRequest(@ApplicationContext appContext: Context): CloseTaskStaffRequest {
        return CloseTaskStaffRequest()
    }

    @Provides
    fun provideAddSignatureRequest(@ApplicationContext appContext: Context): AddSignatureRequest {
        val addSignatureRequest = AddSignatureRequest()
        // The property id goes onto the nested addSignatureData, which must already exist once the
        // constructor returns.
        addSignatureRequest.addSignatureData.propertyId = preferences(appContext).getString("property_id", "")
        return addSignatureRequest
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideAddReservationsRequest(@ApplicationContext appContext: Context): AddReservationsRequest {
        return AddReservationsRequest()
    }

    /**
     * Returned blank.
     */
    @Provides
    fun provideAmenityDetailsRequest(@ApplicationContext appContext: Context): AmenityDetailsRequest {
        return AmenityDetailsRequest()
    }

    /**
     * Copies user, property, user type and names.
     */
    @Provides
    fun provideConfirmReservationRequest(@ApplicationContext appContext: Context): ConfirmReservationRequest {
        val pref = preferences(appContext)
        val confirmReservationRequest = ConfirmReservationRequest()
        confirmReservationRequest.usersId = pref.getString("users_id", "")
        confirmReservationRequest.propertyId = pref.getString("property_id", "")
        confirmReservationRequest.userTypeId = pref.getString("user_type_id", "")
        confirmReservationRequest.firstname = pref.getString("firstname", "")
        confirmReservationRequest.lastname = pref.getString("lastname", "")
        return confirmReservationRequest
    }

    /**
     * The same five session fields as the confirm request.
     */
    @Provides
    fun provideCancelReservationsRequest(@ApplicationContext appContext: Context): CancelReservationsRequest {
        val pref = preferences(appContext)
        val cancelReservationsRequest = CancelReservationsRequest()
        cancelReservationsRequest.usersId = pref.getString("users_id", "")
        cancelReservationsRequest.propertyId = pref.getString("property_id", "")
        cancelReservationsRequest.userTypeId = pref.getString("user_type_id", "")
        cancelReservationsRequest.firstname = pref.getString("firstname", "")
        cancelReservationsRequest.lastname = pref.getString("lastname", "")
        return cancelReservationsRequest
    }

    /**
     * Returned blank.
     */
    @Provides
    fun providePollDetailsRequest(): PollDetailsRequest {
        return PollDetailsRequest()
    }

    /**
     * Only the user id and token are copied.
     */
    @Provides
    fun provideSubmitPollRequest(@ApplicationContext appContext: Context): SubmitPollRequest {
        val pref = preferences(appContext)
        val submitPollRequest = SubmitPollRequest()
        submitPollRequest.usersId = pref.getString("users_id", "")
        submitPollRequest.token = pref.getString("token", "")
        return submitPollRequest
    }

    /** The screen sets the credentials, version and device; the app id is set here. */
    @Provides
    fun provideLoginRequest(): LoginRequest {
        val loginRequest = LoginRequest()
        // Fixed at build time, so it does not depend on the signed-in session.
        loginRequest.bundleIdentifier = BuildConfig.APPLICATION_ID
        return loginRequest
    }

    /**
     * This is the same "loginData" file that App's DataManager wraps, so what is saved there at
     * login is what these requests pick up.
     */
    private fun preferences(appContext: Context): SharedPreferences =
        appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
}
