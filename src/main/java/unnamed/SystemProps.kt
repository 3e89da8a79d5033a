package unnamed

/**
 * Reads tuning values from system properties, as kotlinx.coroutines does internally.
 */
internal object SystemProps {
    /**
     * The property's value, or [defaultValue] when it is not set. A value that is not a number, or
     * lies outside [minValue]..[maxValue], is an error.
     */
    fun intProperty(propertyName: String, defaultValue: Int, minValue: Int, maxValue: Int): Int {
        val value = System.getProperty(propertyName) ?: return defaultValue
        val parsed = value.toIntOrNull()
            ?: error("System property '$propertyName' has unrecognized value '$value'")
        if (parsed !in minValue..maxValue) {
            error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
        }
        return parsed
    }
}
