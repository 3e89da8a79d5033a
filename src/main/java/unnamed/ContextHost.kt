/*
 * A Job that also takes HostEvent values through accept.
 */
package unnamed

import kotlinx.coroutines.Job

interface ContextHost : Job {
    fun accept(event: HostEvent)
}
