/*
 * Reads loosely typed flags. A private decoder helper first reduces the input to a primitive, or
 * to null. parseFlexibleBool then maps that primitive to true, false or null. Other code can call
 * parseFlexibleBool directly on a JsonElement.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

// Servers send numbers and flags either as JSON numbers/booleans or as strings ("12.50", "1",
// "true"); these read both, and anything unreadable (or blank) as null.

private fun Decoder.primitiveOrNull(): JsonPrimitive? {
    // With a JSON decoder the whole element is read; with any other decoder the value is read as a
    // string and wrapped, so non-JSON formats still reach parseFlexibleBool. A JSON null, object
    // or array gives null here.
    val element = (this as? JsonDecoder)?.decodeJsonElement()
        ?: return decodeString().let(::JsonPrimitive)
    return (element as? JsonPrimitive)?.takeUnless { it is JsonNull }
}

fun parseFlexibleBool(element: JsonElement): Boolean? {
    val primitive = (element as? JsonPrimitive)?.takeUnless { it is JsonNull } ?: return null
    // A true or false value, whether quoted or bare, is handled first. Anything else is trimmed
    // and lowercased before matching, so " YES " or the number 1 gives true, and "2" gives null.
    primitive.booleanOrNull?.let { return it }
    return when (primitive.contentOrNull?.trim()?.lowercase()) {
        "1", "yes" -> true
        "0", "no" -> false
        else -> null
    }
}

object FlexibleNullableBooleanSerializer : KSerializer<Boolean?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleNullableBoolean", PrimitiveKind.BOOLEAN)

    override fun deserialize(decoder: Decoder): Boolean? = decoder.primitiveOrNull()?.let(::parseFlexibleBool)

    override fun serialize(encoder: Encoder, value: Boolean?) {
        if (value == null) encoder.encodeNull() else encoder.encodeBoolean(value)
    }
}
