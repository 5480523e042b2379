/*
 * Decodes amount fields that may arrive as JSON numbers or as quoted strings, and encodes them
 * back as plain doubles or null.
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
import kotlinx.serialization.json.contentOrNull

/** Reads a number sent bare or quoted ("12.5"); null, blank or other text gives null. */
object FlexibleNullableDoubleSerializer : KSerializer<Double?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleNullableDouble", PrimitiveKind.DOUBLE)

    override fun serialize(encoder: Encoder, value: Double?) {
        if (value == null) encoder.encodeNull() else encoder.encodeDouble(value)
    }

    /**
     * The primitive's content is trimmed and then parsed: " 12.50 " gives 12.5, while "abc" or ""
     * gives null. A JSON null has no content, and an object or array is not a primitive, so both
     * give null. The cast needs a JsonDecoder.
     */
    override fun deserialize(decoder: Decoder): Double? =
        ((decoder as JsonDecoder).decodeJsonElement() as? JsonPrimitive)?.contentOrNull?.trim()?.toDoubleOrNull()
}
