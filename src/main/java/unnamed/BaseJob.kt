// attachChild, ChildJob and ChildHandle are kotlinx.coroutines' parent-child API, which the library marks
// internal (deprecated as an error); only through it is a child's failure seen before it is handled.
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * A job with an optional parent (kotlinx.coroutines keeps its own such job internal, so this one runs
 * on a `Job(parent)`). A child's failure first goes to [handleThrowable]: true lets it take the usual
 * path and cancel this job, false declines it and the child handles it itself, as under a SupervisorJob.
 */
@OptIn(InternalForInheritanceCoroutinesApi::class)
internal abstract class BaseJob private constructor(private val job: CompletableJob) : Job by job {

    constructor(parent: Job?) : this(Job(parent))

    abstract fun handleThrowable(e: Throwable): Boolean

    override fun attachChild(child: ChildJob): ChildHandle {
        val handle = job.attachChild(child)
        return object : ChildHandle by handle {
            override val parent: Job get() = this@BaseJob

            // A child's own cancellation is never a failure to decline.
            override fun childCancelled(cause: Throwable): Boolean =
                (cause is CancellationException || handleThrowable(cause)) && handle.childCancelled(cause)
        }
    }

    // In a coroutine context the element is this job, not the one it runs on, so children attach above.
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super<Job>.get(key)

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = super<Job>.fold(initial, operation)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super<Job>.minusKey(key)

    override fun plus(context: CoroutineContext): CoroutineContext = super<Job>.plus(context)
}
