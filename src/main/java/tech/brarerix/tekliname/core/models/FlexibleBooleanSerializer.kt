/*
 * Lets Boolean fields accept loosely typed JSON: decoding reads the raw element and hands it to
 * parseFlexibleBool, while encoding always writes a plain JSON boolean.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

/** 宽松解析 JSON 布尔值，无法解析时为 false。 */
object FlexibleBooleanSerializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleBoolean", PrimitiveKind.BOOLEAN)

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeBoolean(value)
    }

    override fun deserialize(decoder: Decoder): Boolean {
        // The cast assumes kotlinx JSON, so any other decoder fails here with a
        // ClassCastException.
        val jsonDecoder = decoder as JsonDecoder
        val el = jsonDecoder.decodeJsonElement()
        return parseFlexibleBool(el) ?: false
    }
}
