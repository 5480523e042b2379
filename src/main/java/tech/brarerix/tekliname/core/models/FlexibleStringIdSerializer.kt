/*
 * Decodes ids that may be JSON numbers or strings into one non-null string type, and encodes them
 * back as strings.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/** Reads an id sent as a JSON number or string ("12" or 12) as a string. */
object FlexibleStringIdSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleStringId", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)

    override fun deserialize(decoder: Decoder): String {
        val el = (decoder as JsonDecoder).decodeJsonElement()
        // A primitive's unquoted content is used, so 12 and "12" both give "12". A JSON null
        // yields its content "null" rather than a null value. An object or array falls back to its
        // JSON text.
        return (el as? JsonPrimitive)?.content ?: el.toString()
    }
}
