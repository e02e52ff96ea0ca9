package com.garlero.riseliving.network

/**
 * Retrofit interface of the outside service that LifeStartServiceHelper connects to. No screen
 * calls it yet, so it declares no endpoints.
 */
interface LifeStartServerAPI
