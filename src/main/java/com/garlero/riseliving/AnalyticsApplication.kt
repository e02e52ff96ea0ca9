/*
 * Keeps one process-wide analytics log. Screens call setCurrentScreen or logEvent, and each
 * event's Bundle is flattened into a map. The map is then appended to a bounded in-memory list and
 * written to the debug log, together with the current user id and a snapshot of the user
 * properties. The event list and the property map each have their own lock, so a reader of events
 * gets a copy that later events do not change.
 */
package com.garlero.riseliving

import android.app.Activity
import android.os.Bundle
import timber.log.Timber

/**
 * Holds the analytics log that screens report their views and events to. The analytics library is
 * not available here, so the log keeps the recent events in memory and writes them to the app log.
 */
object AnalyticsApplication {

    /**
     * One shared instance for the whole process; getFirebaseAnalytics returns this same object.
     */
    val firebaseAnalytics = LocalAnalytics()

    /**
     * The property's own getter already compiles to getFirebaseAnalytics() on the JVM, so this
     * function needs a different JVM name or the two would clash.
     */
    @JvmName("getFirebaseAnalyticsAlias")
    fun getFirebaseAnalytics(): LocalAnalytics = firebaseAnalytics

    class LocalAnalytics {

        /**
         * params keeps the Bundle values as they were read, so a key stored with a null value
         * stays in the map with null.
         */
        class Event(val name: String, val params: Map<String, Any?>)

        private val recordedEvents = ArrayList<Event>()
        private val userProperties = HashMap<String, String?>()
        private var currentUserId: String? = null

        /** The recorded events, oldest first; at most the last MAX_EVENTS are kept. */
        val events: List<Event>
            get() = synchronized(recordedEvents) { recordedEvents.toList() }

        fun setUserProperty(name: String, value: String?) {
            synchronized(userProperties) { userProperties[name] = value }
        }

        fun setUserId(id: String?) {
            currentUserId = id
        }

        /**
         * A screen view is recorded as an ordinary screen_view event. Without an override the
         * activity's simple class name is used: a screen in MainActivity gets screen_class
         * "MainActivity".
         */
        fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
            logEvent(SCREEN_VIEW, Bundle().apply {
                putString("screen_name", screenName)
                putString("screen_class", screenClassOverride ?: activity.javaClass.simpleName)
            })
        }

        fun logEvent(name: String, params: Bundle?) {
            // A null Bundle gives an empty map, so the event is still recorded.
            val values = params?.keySet()?.associateWith { params.get(it) } ?: emptyMap()
            synchronized(recordedEvents) {
                recordedEvents.add(Event(name, values))
                // Each call adds exactly one event, so dropping the single oldest entry keeps the
                // list at MAX_EVENTS. The 201st event removes the first.
                if (recordedEvents.size > MAX_EVENTS) recordedEvents.removeAt(0)
            }
            // The properties are copied under their lock, and the log line is then built without
            // holding it.
            val properties = synchronized(userProperties) { userProperties.toMap() }
            Timber.d("Analytics event %s %s (user %s, %s)", name, values, currentUserId, properties)
        }

        companion object {
            const val SCREEN_VIEW = "screen_view"
            const val MAX_EVENTS = 200
        }
    }
}
