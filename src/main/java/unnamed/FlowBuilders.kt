package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Both builders only wrap the block and differ only in the stream type returned.
 */
internal fun <T> safeFlowBuilder(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = kotlinx.coroutines.flow.flow(block)

internal fun <T> channelFlowBuilder(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = kotlinx.coroutines.flow.channelFlow(block)
