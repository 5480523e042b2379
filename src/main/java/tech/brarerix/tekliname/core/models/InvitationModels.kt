/*
 * Pulls display text out of loosely shaped JSON, giving an empty string instead of null when no
 * text is found.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

fun JsonElement.stringValue(): String {
    return when (this) {
        is JsonPrimitive -> contentOrNull.orEmpty()
        is JsonObject -> {
            // For {"text":"Hi","value":"x"} the result is "Hi"; "value" is read only when "text"
            // is absent or JSON null.
            val text = this["text"]?.jsonPrimitive?.contentOrNull
            if (text != null) text
            else this["value"]?.jsonPrimitive?.contentOrNull.orEmpty()
        }
        else -> ""
    }
}
