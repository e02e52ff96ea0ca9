package com.garlero.riseliving.network

import kotlin.reflect.KClass

/**
 * Put on a service method, it names the class an HTTP error body of that method is parsed into
 * (NetworkModule wraps the result in a NetworkException).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ErrorType(val type: KClass<*>)
