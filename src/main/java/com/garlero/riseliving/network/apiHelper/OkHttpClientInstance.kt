package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.di.module.NetworkModule
import okhttp3.OkHttpClient

/** The shared client of NetworkModule in the property form ApiHelper reads it in. */
internal val NetworkModule.Companion.okHttpClientInstance: OkHttpClient?
    get() = NetworkModule.getOkHttpClientInstance()
