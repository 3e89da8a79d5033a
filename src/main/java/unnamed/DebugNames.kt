package unnamed

/**
 * Short names for debug strings, as kotlinx.coroutines writes them.
 */
internal object DebugNames {
    fun classSimpleName(value: Any): String = value::class.java.simpleName

    fun hexAddress(value: Any): String = Integer.toHexString(System.identityHashCode(value))
}
