package com.garlero.riseliving

import android.app.Application
import android.content.Context
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    companion object {
        lateinit var context: Context
        lateinit var dataManager: DataManager
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        ResourceProvider.context = this
        dataManager = DataManager(getSharedPreferences("loginData", Context.MODE_PRIVATE))
    }
}
