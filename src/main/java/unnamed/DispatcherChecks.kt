package unnamed

/**
 * Argument checks of coroutine dispatchers.
 */
internal object DispatcherChecks {
    fun checkParallelism(parallelism: Int) {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }
}
