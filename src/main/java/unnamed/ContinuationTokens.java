// Java, because the token is kotlinx.coroutines' own, which Kotlin code outside the library may not name.
package unnamed;

/**
 * The token CancellableContinuation.tryResume hands out on success. completeResume checks by identity
 * that it gets this very object back, so this is the library's own one, not a copy.
 */
final class ContinuationTokens {
    static final Object RESUME_TOKEN = kotlinx.coroutines.CancellableContinuationImplKt.RESUME_TOKEN;

    private ContinuationTokens() {
    }
}
