package unnamed

import java.io.Serializable

internal abstract class EmptyCollectionBase {

    abstract fun getSize(): Int

    companion object Empty : EmptyCollectionBase(), Serializable {
        private val empty = PlatformDefaults.defaultInstance()

        /**
         * Serializes as SerializedEmpty, whose readResolve returns Empty, so deserializing keeps
         * the single instance.
         */
        private fun writeReplace(): Any = SerializedEmpty

        override fun getSize(): Int = empty.getSize()

        private object SerializedEmpty : Serializable {
            private const val serialVersionUID: Long = 0L

            private fun readResolve(): Any = Empty
        }
    }
}
