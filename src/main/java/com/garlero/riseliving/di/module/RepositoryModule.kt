/*
 * Binds each repository interface used in the app to its concrete implementation in Hilt's
 * singleton component. Each provider takes its dependencies from the graph: the application
 * Context that UtilsModule exposes, plus some mix of DBHelper, DataManager, ServerAPI and
 * ServerResidentAPI. It then passes them straight into the implementation's constructor. None of
 * the providers has a scope annotation, so Hilt builds a new repository object every time one is
 * injected. The constructors do not share one argument order, so each call must match its own
 * constructor rather than the provider's parameter list.
 */
package com.garlero.riseliving.di.module

import android.content.Context

import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordRepositoryImpl
import com.garlero.riseliving.ui.common.changePassword.IChangePasswordRepository
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageRepositoryImpl
import com.garlero.riseliving.ui.common.change_language.IChangeLanguageRepository
import com.garlero.riseliving.ui.common.editProfile.EditProfileRepositoryImpl
import com.garlero.riseliving.ui.common.editProfile.IEditProfileRepository
import com.garlero.riseliving.ui.common.settings.ISettingsRepository
import com.garlero.riseliving.ui.common.settings.SettingsRepositoryImpl
import com.garlero.riseliving.ui.common.userProfile.IUserProfileRepository
import com.garlero.riseliving.ui.common.userProfile.UserProfileRepositoryImpl
import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository
import com.garlero.riseliving.ui.resident.contacts.repository.PropertyContactRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.AddEditTaskRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.TaskListRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.IWorkorderManagerRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderManagerRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Declared as an object, so Hilt can call these providers without creating a module instance.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    /**
     * This is the only provider that hands both ServerAPI and ServerResidentAPI to one repository.
     */
    @Provides
    fun providesUserProfileRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI,
        serverResidentAPI: ServerResidentAPI
    ): IUserProfileRepository {
        // The resident API is passed before ServerAPI, which is the reverse of this method's
        // parameter order. The order must follow the implementation's constructor, not the
        // provider signature.
        return UserProfileRepositoryImpl(context, helper, manager, serverResidentAPI, serverAPI)
    }

    @Provides
    fun providesEditProfileRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI
    ): IEditProfileRepository {
        // Here the API comes second and DBHelper third, which differs from the user-profile call
        // above. Check any edit against this constructor's own order.
        return EditProfileRepositoryImpl(context, serverAPI, helper, manager)
    }

    @Provides
    fun providesChangePasswordRepository(
        context: Context,
        manager: DataManager,
        serverAPI: ServerAPI
    ): IChangePasswordRepository {
        // Context is passed last here, unlike every other provider in this module, and no DBHelper
        // is supplied.
        return ChangePasswordRepositoryImpl(serverAPI, manager, context)
    }

    @Provides
    fun providesWorkorderManagerRepository(
        context: Context,
        manager: DataManager,
        serverAPI: ServerAPI
    ): IWorkorderManagerRepository {
        return WorkorderManagerRepositoryImpl(context, serverAPI, manager)
    }

    @Provides
    fun providesSettingsRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI
    ): ISettingsRepository {
        // DataManager precedes DBHelper here, the opposite of the task repositories below.
        return SettingsRepositoryImpl(context, serverAPI, manager, helper)
    }

    @Provides
    fun providesChangeLanguageRepository(
        context: Context,
        serverAPI: ServerAPI,
        dataManager: DataManager
    ): IChangeLanguageRepository {
        return ChangeLanguageRepositoryImpl(context, serverAPI, dataManager)
    }

    @Provides
    fun providesTaskListRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI
    ): ITaskListRepository {
        // The task list, task details and add/edit task repositories are all built with the same
        // argument order: context, ServerAPI, DBHelper, DataManager.
        return TaskListRepositoryImpl(context, serverAPI, helper, manager)
    }

    @Provides
    fun providesTaskDetailsRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI
    ): ITaskDetailsRepository {
        return TaskDetailRepositoryImpl(context, serverAPI, helper, manager)
    }

    @Provides
    fun providesPropertyContactRepository(
        context: Context,
        manager: DataManager,
        serverResidentAPI: ServerResidentAPI
    ): IPropertyContactRepository {
        // This is the only provider whose repository depends on ServerResidentAPI alone;
        // DataManager is passed before the API.
        return PropertyContactRepositoryImpl(context, manager, serverResidentAPI)
    }

    @Provides
    fun providesAddTaskRepository(
        context: Context,
        helper: DBHelper,
        manager: DataManager,
        serverAPI: ServerAPI
    ): IAddEditTaskRepository {
        // Being unscoped, two injection points asking for IAddEditTaskRepository receive two
        // separate instances.
        return AddEditTaskRepositoryImpl(context, serverAPI, helper, manager)
    }
}
