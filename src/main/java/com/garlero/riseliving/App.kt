/*
 * Sets up process-wide singletons at start-up and tracks the foreground activity. onCreate fills
 * the companion's lateinit fields in a fixed order: context and ResourceProvider first, then
 * DataManager over the "loginData" preferences, then the two Hilt entry points. dbHelper is taken
 * from AppComponent before BaseServerDataHelper is built with it. Reading any of these fields
 * before onCreate has run throws UninitializedPropertyAccessException. An inner lifecycle callback
 * keeps currentActivity pointing at the activity that last started or resumed.
 */
package com.garlero.riseliving

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.garlero.riseliving.di.component.AppComponent
import com.garlero.riseliving.di.component.AppResidentComponent
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.EntryPoints
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    /** The activity in the foreground, or null while the app is in the background. */
    var currentActivity: Activity? = null
        /**
         * Only CurrentActivityTracker changes it.
         */
        private set

    companion object {
        lateinit var context: Context
        lateinit var dataManager: DataManager
        lateinit var appComponent: AppComponent
        lateinit var appResidentComponent: AppResidentComponent
        lateinit var dbHelper: DBHelper
        lateinit var baseServerDataHelper: BaseServerDataHelper

        /**
         * Made on each read from the base URL saved at that time, so nothing network-related is
         * built at start, before the base URL is chosen. Reading it with no base URL saved throws.
         */
        val serverResidentAPI: ServerResidentAPI
            get() = appResidentComponent.serverResidentAPI
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        ResourceProvider.context = this
        // The debug tree is planted only in debug builds, and only when no tree is planted yet, so
        // log lines are not duplicated.
        if (BuildConfig.DEBUG && Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        dataManager = DataManager(getSharedPreferences("loginData", Context.MODE_PRIVATE))
        // This runs after super.onCreate, where the generated Hilt base class sets up the
        // singleton component that the entry points are read from.
        appComponent = EntryPoints.get(this, AppComponent::class.java)
        appResidentComponent = EntryPoints.get(this, AppResidentComponent::class.java)
        // dbHelper must be assigned before the next line passes it to BaseServerDataHelper.
        dbHelper = appComponent.dbHelper
        baseServerDataHelper = BaseServerDataHelper(this, dbHelper)
        // Activities are tracked only from here on.
        registerActivityLifecycleCallbacks(CurrentActivityTracker())
    }

    /** Tags the issues sent through DataDogLogger with the signed-in user's email. */
    fun plantDatadogLogger(email: String?) {
        DataDogLogger.plant(email)
    }

    /**
     * It is an inner class so it can write currentActivity through App's private setter.
     */
    private inner class CurrentActivityTracker : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check matters when returning from B to A. B pauses and clears the
            // field, then A starts and resumes. When B is later destroyed, the field already holds
            // A, so it is kept.
            if (currentActivity === activity) currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        // A result comes to the screen below after it starts and before it resumes (the events
        // list opens the event just added): it is the current one from its start.
        override fun onActivityStarted(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // For the same reason, a late destroy of an older activity does not clear a newer
            // current one.
            if (currentActivity === activity) currentActivity = null
        }
    }
}
