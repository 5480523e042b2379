/*
 * Reads a category field as one display label, whether the server sends it as plain text or as an
 * object. Decoding needs a JSON decoder because it reads the raw element. Encoding writes the
 * string, or null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** A category sent as text or as an object: the object gives its label (label_zh, label, name, value). */
object FlexibleCategoryLabelSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleCategoryLabel", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String?) {
        if (value == null) encoder.encodeNull() else encoder.encodeString(value)
    }

    /**
     * An object's keys are tried in the order label_zh, label, name, value, and the first
     * primitive with non-blank content wins, so {"label_zh":" ","label":"Photo"} gives "Photo". A
     * bare primitive is returned as is, blank included, and a JSON null gives null. An array gives
     * null. Any decoder other than a JsonDecoder fails the cast.
     */
    override fun deserialize(decoder: Decoder): String? =
        when (val el = (decoder as JsonDecoder).decodeJsonElement()) {
            is JsonObject -> listOf("label_zh", "label", "name", "value")
                .firstNotNullOfOrNull { (el[it] as? JsonPrimitive)?.contentOrNull?.takeIf(String::isNotBlank) }
            is JsonPrimitive -> el.contentOrNull
            else -> null
        }
}
