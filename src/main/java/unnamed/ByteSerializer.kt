/*
 * Serializes a Byte by passing it straight to the encoder's encodeByte, described as a BYTE
 * primitive named kotlin.Byte.
 */
package unnamed

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

/**
 * 基础类型序列化器。<br></br>
 * Byte data serializer.
 */
object ByteSerializer : SerializationStrategy<Byte> {
    override val descriptor: SerialDescriptor = PrimitiveTypeDescriptor(
        "kotlin.Byte",
        kotlinx.serialization.descriptors.PrimitiveKind.BYTE
    )
    override fun serialize(encoder: Encoder, value: Byte)
        = encoder.encodeByte(value)
}
