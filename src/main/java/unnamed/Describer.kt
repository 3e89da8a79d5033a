package unnamed

/**
 * Describer.
 */
interface Describer : DescriberBase {
    /**
     * Describe a [descriptor].
     * @param descriptor descriptor
     * @param T Descriptor value type.
     * @return description
     */
    fun <T> describe(descriptor: ValueDescriptor<in T>, value: T): String
}
