/*
 * Base coroutine dispatcher that counts its users and holds a lazily created FIFO queue of
 * RunnableFuture tasks, which callers drain one at a time with runNextTask on their own thread.
 * Once any plain (non-daemon) incrementUseCount has run, a decrementUseCount that leaves the count
 * at zero or below calls shutdown, which subclasses override.
 */
package unnamed

import java.util.concurrent.RunnableFuture
import kotlinx.coroutines.CoroutineDispatcher

abstract class UseCountDispatcher: CoroutineDispatcher() {
    /**
     * Plain uses add 1 and daemon uses add 1 shl 32 to this one counter, so one daemon and three
     * plain uses give 4294967299.
     */
    private var useCount = 0L
    private var shutdownRequested = false
    private var taskQueue: ArrayDeque<RunnableFuture<*>>? = null

    val isTaskQueueEmpty: Boolean
        get() = taskQueue?.isEmpty() ?: true

    fun runNextTask(): Boolean {
        val task = taskQueue?.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    fun decrementUseCount(daemon: Boolean) {
        useCount -= useCountDelta(daemon)
        if (useCount > 0)
            return
        if (shutdownRequested) {
            shutdown()
        }
    }

    fun enqueueTask(block: RunnableFuture<*>) {
        if (taskQueue == null)
            taskQueue = ArrayDeque()
        taskQueue!!.addLast(block)
    }

    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        DispatcherChecks.checkParallelism(parallelism)
        return this
    }

    open fun shutdown() { /* No-op by default */  }

    protected open fun getMaxParallelism(): Long {
        // Long.MAX_VALUE when no queue exists or it is empty, 0 while any task waits.
        return taskQueue?.let { if (it.isEmpty()) Long.MAX_VALUE else 0L } ?: Long.MAX_VALUE
    }

    fun incrementUseCount(daemon: Boolean = false) {
        useCount += useCountDelta(daemon)
        if (!daemon)
            shutdownRequested = true
    }

    fun isUseCountSaturated(): Boolean {
        // True once the count reaches 1 shl 32, as it does while any daemon use is held.
        return useCount >= useCountDelta(true)
    }


    private fun useCountDelta(daemon: Boolean): Long {
        return if (daemon) (1L shl 32) else 1L
    }
}
