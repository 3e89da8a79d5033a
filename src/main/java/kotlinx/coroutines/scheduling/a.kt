// Stands in for kotlinx.coroutines' CoroutineScheduler, which is internal to the library: a pool of
// named daemon worker threads.
package kotlinx.coroutines.scheduling

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs tasks on up to [corePoolSize] workers named "[schedulerName]-worker-N", started as tasks come.
 * [maxPoolSize] may not be below it. Tasks wait in one unbounded queue, so no worker beyond the core ones
 * is started, and [idleWorkerKeepAliveNs], which ends only such workers, does not come into play.
 */
class a(corePoolSize: Int, maxPoolSize: Int, idleWorkerKeepAliveNs: Long, schedulerName: String) {
    private val workerCount = AtomicInteger()

    private val executor = ThreadPoolExecutor(
        corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, LinkedBlockingQueue()
    ) { task ->
        Thread(task, "$schedulerName-worker-${workerCount.incrementAndGet()}").apply { isDaemon = true }
    }

    /**
     * Runs [block] on a worker. All tasks share one queue in order, so the blocking mark and
     * tailDispatch, which place a task in CoroutineScheduler's per-worker queues, change nothing here.
     */
    fun e(block: Runnable, taskContext: Boolean = false, tailDispatch: Boolean = false) {
        executor.execute(block)
    }
}
