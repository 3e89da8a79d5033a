package unnamed

/**
 * Both builders only wrap the block and differ only in the stream type returned.
 */
internal fun <T> safeFlowBuilder(block: suspend StreamCollector<T>.() -> Unit): ValueStream<T> = kotlinx.coroutines.flow.flow(block)

internal fun <T> channelFlowBuilder(block: suspend StreamProducerScope<T>.() -> Unit): ValueStream<T> = kotlinx.coroutines.flow.channelFlow(block)
