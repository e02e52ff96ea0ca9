package com.garlero.riseliving.utils

/**
 * Singleton helper class
 * Declare the class state as private property -> [instance]
 * Allow initialization of parameters, if not initialized, if initialized returns currently set values (initialized objects)
 * Synchronized based on the initialized class -> Avoid parallel instantiation
 */
open class SingletonHolder<out T, in A>(
    private val constructor: (A) -> T
) {
    @Volatile
    private var instance: T? = null

    /**
     * Double-checked locking: the volatile read skips the lock once set, and the second check
     * inside stops two threads from both constructing. After the first call, arg is ignored.
     */
    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            instance ?: constructor(arg).also {
                instance = it
            }
        }
}
