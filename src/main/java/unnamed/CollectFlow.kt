package unnamed

/**
 * A [ValueStream] whose collection never completes normally.
 */
internal interface CollectFlow<T> : ValueStream<T> {
    /**
     * Returning Nothing means collect can only end by throwing.
     */
    override suspend fun collect(collector: StreamCollector<T>): Nothing
}
