/*
 * BaseJob with an optional parent whose handleThrowable returns false.
 */
package unnamed

import kotlinx.coroutines.Job

internal class CoroutineHandler(parent: Job?) : BaseJob(parent) {
    // 不处理传入的异常
    override fun handleThrowable(e: Throwable): Boolean {
        return false
    }
}
