package unnamed

import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy

/**
 * Describer.
 */
interface Describer : SerialFormat {
    /**
     * Describe a [descriptor].
     * @param descriptor descriptor
     * @param T Descriptor value type.
     * @return description
     */
    fun <T> describe(descriptor: SerializationStrategy<in T>, value: T): String
}
