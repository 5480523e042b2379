package tech.brarerix.tekliname.core.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** A category sent as a plain value ("wedding", 3) or as an object ({"value": "wedding", …}) gives its value. */
object FlexibleCategoryValueSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleCategoryValue", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String?) =
        (encoder as JsonEncoder).encodeJsonElement(if (value == null) JsonNull else JsonPrimitive(value))

    override fun deserialize(decoder: Decoder): String? =
        when (val el = (decoder as JsonDecoder).decodeJsonElement()) {
            is JsonNull -> null
            is JsonPrimitive -> el.content
            is JsonObject -> listOf("value", "code", "slug", "id")
                .firstNotNullOfOrNull { key -> (el[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content }
            else -> null
        }
}
