/*
 * Provides staff list request objects to Hilt. The contact, news and polls requests are returned
 * as newly constructed objects with nothing filled in, so callers must set any fields themselves.
 * The other providers read the token, property, user and staff role ids from the "loginData"
 * preferences and add a fixed services category id, and some also add a status filter list.
 * Nothing is scoped, so each injection site gets its own object reflecting the preferences at
 * injection time.
 */
package com.garlero.riseliving.di.module.staff

import android.content.Context
import android.content.SharedPreferences
import com.garlero.riseliving.models.staff.ContactRequest
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.PollsListRequest
import com.garlero.riseliving.models.staff.lists.ActivitiesListRequest
import com.garlero.riseliving.models.staff.lists.TaskListRequest
import com.garlero.riseliving.models.staff.lists.WorkorderEmergencyListRequest
import com.garlero.riseliving.models.staff.lists.WorkorderNormalListRequest
import com.garlero.riseliving.models.staff.tasks.TasksStaffRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class ListRequestModule {

    /** This method used for set the contact list requests */
    @Provides
    fun provideContactsRequest(): ContactRequest {
        // No preferences are read, so the returned object carries only the defaults its
        // constructor sets. The news and polls providers below work the same way.
        return ContactRequest()
    }

    /** This method used for set the news list requests */
    @Provides
    fun provideNewsListRequest(): NewsListRequest {
        return NewsListRequest()
    }

    /** This method used for set the polls list requests */
    @Provides
    fun providePollsListRequest(): PollsListRequest {
        return PollsListRequest()
    }

    /** This method used for set the workorder emergency  list requests */
    @Provides
    fun provideWorkorderEmergencyListRequest(@ApplicationContext appContext: Context): WorkorderEmergencyListRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val workorderEmergencyListRequest = WorkorderEmergencyListRequest()
        workorderEmergencyListRequest.token = pref.getString("token", "") ?: ""
        workorderEmergencyListRequest.propertyId = pref.getString("property_id", "") ?: ""
        workorderEmergencyListRequest.usersId = pref.getString("users_id", "") ?: ""
        // The staff role id is read only by the work-order and task list providers. The activities
        // list provider does not copy it.
        workorderEmergencyListRequest.staffRolesId = pref.getString("staff_roles_id", "") ?: ""
        // The category id is a hard-coded literal. The emergency and normal work-order list
        // requests differ only in this literal and in the packageStatus list, which is set only
        // here.
        workorderEmergencyListRequest.servicesCategoryId = "5629c4763949c780667d5c5c"
        // This is a single-element status list. The normal work-order provider sets no status list
        // at all.
        workorderEmergencyListRequest.packageStatus = listOf(1)
        return workorderEmergencyListRequest
    }

    /** This method used for set the workorder normal list requests */
    @Provides
    fun provideWorkorderNormalListRequest(@ApplicationContext appContext: Context): WorkorderNormalListRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val workorderNormalListRequest = WorkorderNormalListRequest()
        workorderNormalListRequest.token = pref.getString("token", "") ?: ""
        workorderNormalListRequest.propertyId = pref.getString("property_id", "") ?: ""
        workorderNormalListRequest.usersId = pref.getString("users_id", "") ?: ""
        workorderNormalListRequest.staffRolesId = pref.getString("staff_roles_id", "") ?: ""
        workorderNormalListRequest.servicesCategoryId = "5629c4a03949c780667d5c5d"
        return workorderNormalListRequest
    }

    /** This method used for set the task list requests */
    @Provides
    fun provideTaskListRequest(@ApplicationContext appContext: Context): TaskListRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val taskListRequest = TaskListRequest()
        taskListRequest.token = pref.getString("token", "") ?: ""
        taskListRequest.propertyId = pref.getString("property_id", "") ?: ""
        taskListRequest.usersId = pref.getString("users_id", "") ?: ""
        taskListRequest.staffRolesId = pref.getString("staff_roles_id", "") ?: ""
        // This category literal is the same one the staff task request below uses, so the two task
        // requests share a category and differ in their status lists: [1, 2] here and [1, 2, 3]
        // there.
        taskListRequest.servicesCategoryId = "566fdf5d3949c780667d72d5"
        taskListRequest.taskStatus = listOf(1, 2)
        return taskListRequest
    }

    /** This method used for set the staff task requests */
    @Provides
    fun provideTasksStaffRequest(@ApplicationContext appContext: Context): TasksStaffRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        val taskListRequest = TasksStaffRequest()
        // There is no ?: "" fallback here, unlike the task list provider above, so getString's
        // result is assigned as returned.
        taskListRequest.token = pref.getString("token", "")
        taskListRequest.propertyId = pref.getString("property_id", "")
        taskListRequest.usersId = pref.getString("users_id", "")
        taskListRequest.staffRolesId = pref.getString("staff_roles_id", "")
        taskListRequest.servicesCategoryId = "566fdf5d3949c780667d72d5"
        taskListRequest.taskStatus = listOf(1, 2, 3)
        return taskListRequest
    }

    /** This method used for set the activities list requests */
    @Provides
    fun provideActivitiesListRequest(@ApplicationContext appContext: Context): ActivitiesListRequest {
        val pref: SharedPreferences = appContext.getSharedPreferences(
            "loginData",
            Context.MODE_PRIVATE
        ) // 0 - for private mode
        // Only the property and user ids are copied. No token or staff role id is set, and the
        // category id is another fixed literal, distinct from the work-order and task ones.
        val activitiesListRequest = ActivitiesListRequest()
        activitiesListRequest.propertyId = pref.getString("property_id", "") ?: ""
        activitiesListRequest.usersId = pref.getString("users_id", "") ?: ""
        activitiesListRequest.servicesCategoryId = "59968018535167e485f8b12c"
        return activitiesListRequest

    }
}
