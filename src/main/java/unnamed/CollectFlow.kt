package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] whose collection never completes normally.
 */
internal interface CollectFlow<T> : Flow<T> {
    /**
     * Returning Nothing means collect can only end by throwing.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing
}
