package com.garlero.riseliving.ui.util

import android.content.Context

import retrofit2.Call

/* Enqueue network call with retry, for callers that hold the context */
suspend fun <T> processNetworkCall(context: Context, call: Call<T>): T = context.processNetworkCall(call)
