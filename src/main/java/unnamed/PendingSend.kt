package unnamed

import kotlinx.coroutines.channels.ClosedSendChannelException

/**
 * A sender waiting on a channel, with the element it offers.
 */
internal abstract class PendingSend {
    abstract val pollResult: Any?

    /**
     * Tries to resume the waiting sender; a token on success, null when it was already resumed or cancelled.
     */
    abstract fun tryResumeSend(otherOp: kotlinx.coroutines.internal.b.b_2?): Any?

    abstract fun completeResumeSend()

    abstract fun resumeReceiveClosed(closed: ClosedMarker<*>)
}

/**
 * Marks a channel closed, with the cause it was closed with (null for a normal close).
 */
internal class ClosedMarker<in E>(@JvmField val closeCause: Throwable?) {
    /**
     * What a sender gets on this channel: the close cause, or ClosedSendChannelException after a normal close.
     */
    val sendException: Throwable
        get() = closeCause ?: ClosedSendChannelException("Channel was closed")
}
