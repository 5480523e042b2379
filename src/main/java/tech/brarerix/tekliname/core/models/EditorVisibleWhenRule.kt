/*
 * Turns a field's JSON definition into a visibility rule made of an operator, a path and either a
 * single value or a list of values, returning null when no usable rule is present.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/** Parsed representation of a field's `visible_when` rule. */
data class EditorVisibleWhenRule(
    val op: String,
    val path: String,
    val value: String? = null,
    val values: List<String> = emptyList(),
) {
    companion object {
        fun parse(dict: JsonObject): EditorVisibleWhenRule? {
            val dictionary = dict.obj("config") ?: dict
            // Snake-case and camel-case keys are both accepted, looked up first in the config
            // object and then on dict itself.
            val rule = dictionary["visible_when"] ?: dictionary["visibleWhen"] ?: dict["visible_when"] ?: dict["visibleWhen"]
            val rawRule = rule as? JsonObject ?: return null

            val op = rawRule.string("op")?.lowercase().orEmpty()
            val path = rawRule.string("path")?.trim().orEmpty()
            // Op is lowercased and path trimmed before this check, so a path of only spaces counts
            // as missing.
            if (op.isEmpty() || path.isEmpty()) return null

            return EditorVisibleWhenRule(
                op = op,
                path = path,
                value = rawRule["value"]?.jsonPrimitive?.contentOrNull,
                values = rawRule["values"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull } ?: emptyList(),
            )
        }
    }
}
