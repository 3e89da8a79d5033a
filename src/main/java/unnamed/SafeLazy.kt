package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Several threads may run the initializer at once. Only the first compareAndSet stores its result,
 * and every caller returns the stored value.
 */
internal class SafeLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    companion object {
        private val VALUE_UPDATER: AtomicReferenceFieldUpdater<SafeLazy<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SafeLazy::class.java, Any::class.java, "_value")
    }

    @Volatile
    private var initializer: (() -> T)? = initializer

    // Updated through VALUE_UPDATER, which looks the field up by its name.
    @Volatile
    private var _value: Any? = UninitializedValue
    private val finalValue = UninitializedValue

    /**
     * Serializes the computed value, which forces initialization first.
     */
    private fun writeReplace(): Any = lazyOf(
            value
    )

    override val value: T
        get() {
            if (_value !== UninitializedValue) {
                return _value as T
            }

            // Capture a snapshot of initializer since it can be cleared concurrently.
            val initializerSnapshot: () -> T = initializer ?: return _value as T
            val newValue = initializerSnapshot()

            return if (VALUE_UPDATER.compareAndSet(this, UninitializedValue, newValue)) {
                // Cleared after a successful store so the lambda and its captures can be
                // collected.
                initializer = null
                newValue

            } else {
                _value as T
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
