package unnamed

import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

/**
 * The kotlinx.serialization types ByteSerializer and Describer name under other names.
 */
typealias ValueSerializer<T> = SerializationStrategy<T>

typealias ValueDescriptor<T> = SerializationStrategy<T>

typealias TypeDescriptor = SerialDescriptor

typealias ValueEncoder = Encoder

typealias DescriberBase = SerialFormat
