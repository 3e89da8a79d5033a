// CoroutineScheduler is kotlinx.coroutines' own pool of named worker threads, which the library marks internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 任务调度器。
 * 负责将Runnable提交到调度器中执行。<br></br>
 * Task dispatcher to submit Runnable into the scheduler.
 * @see delegate
 */
open class SchedulerDispatcher(
    private val minThreads: Int,
    private val maxThreads: Int,
    private val idleNanos: Long,
    private val schedulerName: String
) : CoroutineDispatcher() {

    /**
     * Runs the block on the delegate built at construction from minThreads, maxThreads, idleNanos
     * and schedulerName.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        delegate.dispatch(block)
    }

    /**
     * Same as dispatch, except the block is passed with tailDispatch = true.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        delegate.dispatch(block, tailDispatch = true)
    }

    /**
     * 委托任务调度器
     */
    fun submit(task: Runnable, filterType: Boolean, skipStack: Boolean) {
        delegate.dispatch(task, filterType, skipStack)
    }

    /**
     * 任务调度实现。<br></br>
     * Task dispatcher implement.
     */
    private var delegate: kotlinx.coroutines.scheduling.CoroutineScheduler = create()

    /**
     * 创建任务调度器。<br></br>
     * Create delegate.
     */
    private fun create(): kotlinx.coroutines.scheduling.CoroutineScheduler =
        kotlinx.coroutines.scheduling.CoroutineScheduler(minThreads, maxThreads, idleNanos, schedulerName)
}
