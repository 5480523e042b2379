/*
 * Small JsonObject lookups that return null when a key is absent. string also trims and turns
 * blank text into null, and obj gives null for non-objects.
 */
@file:JvmName("EditorFieldVisibilityKt")

package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Lookup helpers on [JsonObject]. */
internal fun JsonObject.string(key: String): String? =
    (this[key]?.jsonPrimitive?.contentOrNull)?.trim()?.takeIf { it.isNotEmpty() }

internal fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject
