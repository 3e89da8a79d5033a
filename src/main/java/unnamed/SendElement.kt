package unnamed

import kotlinx.coroutines.CancellableContinuation

internal open class SendElement<E>(
    override val pollResult: E,
    @JvmField val continuation: CancellableContinuation<Unit>
) : PendingSend() {
    override fun tryResumeSend(otherOp: kotlinx.coroutines.internal.b.b_2?): Any? {
        val token = continuation.tryResume(Unit, null)
        // Null means the continuation was already resumed or cancelled, so this send is not taken.
        if (token == null) return null
        return ContinuationTokens.RESUME_TOKEN
    }

    /**
     * Runs after a successful tryResumeSend and passes back the same token.
     */
    override fun completeResumeSend() = continuation.completeResume(ContinuationTokens.RESUME_TOKEN)

    override fun resumeReceiveClosed(closed: ClosedMarker<*>) {
        // A closed channel resumes the sender with the channel's send exception.
        continuation.resumeWith(Result.failure(closed.sendException))
    }

    override fun toString(): String = DebugNames.classSimpleName(this) + "@" + DebugNames.hexAddress(this) + "(" + pollResult + ")"
}
