package unnamed

/**
 * 基础类型序列化器。<br></br>
 * Byte data serializer.
 */
object ByteSerializer : ValueSerializer<Byte> {
    /**
     * One shared descriptor, kotlin.Byte with ByteKind; values are written unchanged.
     */
    override val descriptor: TypeDescriptor = PrimitiveTypeDescriptor(
        "kotlin.Byte",
        kotlinx.serialization.descriptors.PrimitiveKind.BYTE
    )
    override fun serialize(encoder: ValueEncoder, value: Byte)
        = encoder.encodeByte(value)
}
