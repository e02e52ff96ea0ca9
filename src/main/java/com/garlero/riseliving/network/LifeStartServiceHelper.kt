/*
 * Builds a Retrofit implementation of LifeStartServerAPI over OkHttp, with a logging interceptor
 * and a Gson converter, bound to one fixed base URL.
 */
package com.garlero.riseliving.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LifeStartServiceHelper {
    companion object{
        /**
         * Computed getter with no backing field: every read builds a new OkHttp client, Gson
         * instance and Retrofit proxy, so only callers that keep the result reuse one instance.
         */
        val api: LifeStartServerAPI
            get() {
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                val okHttpClient      = OkHttpClient.Builder()
                // Level.NONE keeps request and response bodies, including any personal or
                // credential data they carry, out of the log.
                httpLoggingInterceptor!!.level = HttpLoggingInterceptor.Level.NONE
                okHttpClient.addInterceptor(httpLoggingInterceptor)
                // serializeNulls writes null fields as JSON null in request bodies, and setLenient
                // lets Gson accept loosely formed JSON.
                val gson : Gson  = GsonBuilder()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .setLenient()
                    .create()

                 return Retrofit.Builder()
                     .baseUrl("https://api.lifestart.net/")
                     .client(okHttpClient.build())
                     .addConverterFactory(GsonConverterFactory.create(gson))
                     .build()
                     .create(LifeStartServerAPI::class.java)


            }
    }
}
