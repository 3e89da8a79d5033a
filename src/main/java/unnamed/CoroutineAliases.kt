package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The kotlinx.coroutines types the library classes in this package name under other names.
 */
typealias ScopeRef = CoroutineScope

typealias ValueStream<T> = Flow<T>

typealias StreamCollector<T> = FlowCollector<T>

typealias StreamProducerScope<T> = ProducerScope<T>

typealias ElementSender<E> = SendChannel<E>

typealias ElementReceiver<E> = ReceiveChannel<E>

typealias ResumableContinuation<T> = CancellableContinuation<T>

typealias ExecutorDispatcher = CoroutineDispatcher

typealias TaskDispatcher = CoroutineDispatcher

/**
 * kotlinx.coroutines' scheduler task context is itself a Boolean: true marks a blocking task.
 */
typealias SchedulerTaskContext = Boolean

/**
 * kotlinx.coroutines' Symbol is internal to the library; its tokens are seen here as Any.
 */
typealias MarkerSymbol = Any
