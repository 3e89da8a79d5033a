package unnamed

import java.lang.ref.WeakReference

/**
 * An event [EventForwarder] passes on.
 */
interface AppEvent

/**
 * A receiver of events. One of them at a time is the current one.
 */
interface EventSink {
    fun receive(event: AppEvent)

    companion object {
        @Volatile
        private var current: WeakReference<EventSink>? = null

        /**
         * Makes [sink] the current receiver; null leaves none. Only a weak reference is kept, so a
         * receiver nobody else holds can be collected and then events are dropped.
         */
        fun setCurrent(sink: EventSink?) {
            current = sink?.let { WeakReference(it) }
        }

        /**
         * A weak reference to the current receiver, or null when there is none.
         */
        fun currentRef(): WeakReference<EventSink>? = current
    }
}
