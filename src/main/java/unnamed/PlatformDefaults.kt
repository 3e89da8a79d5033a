package unnamed

/**
 * Hands out the empty collection the companion of [EmptyCollectionBase] reports its size from.
 */
internal object PlatformDefaults {
    fun defaultInstance(): EmptyCollectionBase = Default

    private object Default : EmptyCollectionBase() {
        override fun getSize(): Int = 0
    }
}
