/*
 * Filters a field list down to the fields whose visibility rule holds against the current form
 * values. visibleFields first builds a JSON context that mirrors the form under a user_custom_data
 * root. It then checks each field's rule by reading the text at a dotted path in that context. A
 * field with no rule or an unknown operator stays visible, and a path that leads nowhere reads as
 * an empty string.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

object EditorFieldVisibility {

    fun visibleFields(fields: List<EditableFormField>, formState: EditorFormState): List<EditableFormField> {
        // The context is built from every field passed in, not only visible ones, so a rule may
        // depend on any field; the result keeps the input order.
        val context = buildContext(formState, fields)
        return fields.filter { isVisible(it, context) }
    }

    private fun isVisible(field: EditableFormField, context: JsonObject): Boolean {
        val rule = field.visibleWhen ?: return true
        // Values are trimmed, so whitespace-only values count as empty.
        val value = stringValueAt(rule.path, context).trim()
        // All comparisons are exact text: truthy rejects only empty, "false" and "0", so "False"
        // counts as truthy, and eq with a null rule value compares against an empty string.
        return when (rule.op) {
            "exists" -> value.isNotEmpty()
            "truthy" -> value.isNotEmpty() && value != "false" && value != "0"
            "falsy" -> value.isEmpty() || value == "false" || value == "0"
            "eq" -> value == rule.value.orEmpty()
            "noteq", "not_eq" -> value != rule.value.orEmpty()
            "in" -> rule.values.contains(value)
            else -> true
        }
    }

    /**
     * Field values sit under a user_custom_data key, so rule paths must start with that segment,
     * e.g. user_custom_data.venue.config.city.
     */
    private fun buildContext(formState: EditorFormState, fields: List<EditableFormField>): JsonObject = buildJsonObject {
        for (field in fields) {
            when (field.formType) {
                EditableFormField.FormType.TEXT,
                EditableFormField.FormType.TEXTAREA,
                EditableFormField.FormType.DATE,
                EditableFormField.FormType.TIME,
                EditableFormField.FormType.IMAGE,
                EditableFormField.FormType.VIDEO,
                -> put(field.key, formState.scalar(field.key))

                EditableFormField.FormType.INVITATION_INFO,
                EditableFormField.FormType.HERO_COVER,
                EditableFormField.FormType.LOCATION_INFO,
                EditableFormField.FormType.COUNTDOWN,
                EditableFormField.FormType.BUTTON,
                EditableFormField.FormType.TABLE_RESERVE,
                -> {
                    // A missing entry gives an empty config object, so paths into it read as
                    // empty.
                    val data = formState.structured[field.key].orEmpty()
                    put(field.key, buildJsonObject {
                        put("config", buildJsonObject {
                            data.forEach { (k, v) -> put(k, v) }
                        })
                    })
                }

                EditableFormField.FormType.CAROUSEL -> put(field.key, buildJsonObject {
                    put("config", buildJsonObject {
                        // stringValueAt steps only through objects, so any path into this array
                        // yields an empty string.
                        putJsonArray("images") {
                            formState.carousel(field.key).forEach { img ->
                                add(buildJsonObject { put("src", img.src) })
                            }
                        }
                    })
                })

                EditableFormField.FormType.TIMELINE -> put(field.key, buildJsonObject {
                    put("config", buildJsonObject {
                        putJsonArray("items") {
                            formState.timeline(field.key).forEach { item ->
                                add(buildJsonObject {
                                    put("time", item.time)
                                    put("title", item.title)
                                    put("description", item.description)
                                })
                            }
                        }
                    })
                })

                EditableFormField.FormType.UNSUPPORTED -> Unit
            }
        }
        // This is put after the fields, so when the cover is non-blank it overwrites any field
        // keyed cover_image.
        if (formState.userCoverImage.isNotBlank()) {
            put("cover_image", formState.userCoverImage)
        }
    }.let { userCustomData ->
        buildJsonObject { put("user_custom_data", userCustomData) }
    }

    private fun stringValueAt(path: String, context: JsonObject): String {
        // Empty segments are dropped, so "a..b" reads like "a.b", and a blank path yields an empty
        // string.
        val parts = path.split('.').filter { it.isNotBlank() }
        if (parts.isEmpty()) return ""
        var current: JsonElement = context
        for (part in parts) {
            val obj = current as? JsonObject ?: return ""
            current = obj[part] ?: return ""
        }
        // Only a primitive ends the walk with text; an object, an array or JSON null gives an
        // empty string.
        return (current as? JsonPrimitive)?.contentOrNull.orEmpty()
    }
}
