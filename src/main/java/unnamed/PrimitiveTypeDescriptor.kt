package unnamed

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * kotlinx.serialization refuses a new descriptor named like one of its built-in serializers, so the
 * name and kind of the built-in Byte get the built-in Byte descriptor; any other name gets a new one.
 */
internal fun PrimitiveTypeDescriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor {
    val byteDescriptor = Byte.serializer().descriptor
    if (serialName == byteDescriptor.serialName && kind == byteDescriptor.kind) return byteDescriptor
    return PrimitiveSerialDescriptor(serialName, kind)
}
