/*
 * Works out the size of an editor image slot from JSON layout data. resolve tries sources in a
 * fixed order: a component matched by id, a component matched by image source, the primary render
 * schema, the fallback schema, and finally the field's own container dimensions. The last step can
 * yield the shared 750×750 fallback instance. Each candidate JSON object goes through
 * parseSizeFromObject, which gathers raw width and height strings and converts them with
 * parseDesignLength. Percent and viewport units are resolved against the canvas size read once per
 * call. forCrop can then turn the shared fallback into a size shaped by an aspect ratio.
 */
package tech.brarerix.tekliname.core.models

import java.net.URI
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Dimensi slot CSS (width × height), bukan aspect ratio saja. */
data class EditorImageContainerSize(
    val width: Float,
    val height: Float
) {
    /**
     * A zero or negative height gives a neutral ratio of 1 instead of an infinite or negative
     * value, so 300×0 reports 1.
     */
    val aspectRatio: Float
        get() = if (height > 0f) width / height else 1f

    val isFallback: Boolean get() = this === fallback

    companion object {
        /**
         * from returns this exact object when sizes are missing, which is what lets isFallback
         * tell it apart from an equal 750×750 value.
         */
        val fallback = EditorImageContainerSize(750f, 750f)

        /**
         * Both dimensions must be present and positive; for example width 300 with a null height
         * returns the fallback.
         */
        fun from(field: EditableFormField): EditorImageContainerSize {
            val w = field.imageContainerWidth
            val h = field.imageContainerHeight
            if (w != null && h != null && w > 0f && h > 0f) {
                return EditorImageContainerSize(w, h)
            }
            return fallback
        }

        /**
         * Jika [resolved] adalah fallback, ukuran crop diturunkan dari [referenceAspectRatio]
         * (sisi terpanjang 750); rasio yang tidak valid atau ekstrem diabaikan.
         */
        fun forCrop(
            resolved: EditorImageContainerSize,
            referenceAspectRatio: Float?
        ): EditorImageContainerSize {
            // isFallback compares identity with the fallback instance, so a real 750×750 slot is
            // kept and only a missing size is derived from the reference ratio.
            if (!resolved.isFallback) return resolved
            // Only ratios strictly between 0.05 and 20 are used; null, NaN, infinite and extreme
            // ratios leave the fallback as it is.
            if (referenceAspectRatio == null || !referenceAspectRatio.isFinite() ||
                referenceAspectRatio <= 0.05f || referenceAspectRatio >= 20f
            ) {
                return resolved
            }
            val cw = 750f
            // The longer side is fixed at 750 and the shorter is truncated with a floor of 1:
            // ratio 1.5 gives 750×500, ratio 0.5 gives 375×750, and ratio 19 gives 750×39.
            return if (referenceAspectRatio >= 1f) {
                EditorImageContainerSize(
                    width = cw,
                    height = maxOf(1f, (cw / referenceAspectRatio).toInt().toFloat())
                )
            } else {
                EditorImageContainerSize(
                    width = maxOf(1f, (cw * referenceAspectRatio).toInt().toFloat()),
                    height = cw
                )
            }
        }

        fun resolve(
            fieldKey: String,
            field: EditableFormField,
            components: JsonArray?,
            renderSchema: JsonElement?,
            renderSchemaFallback: JsonElement? = null,
            canvasConfig: JsonObject? = null
        ): EditorImageContainerSize {
            // Both lengths are computed once and shared by every candidate below as the basis for
            // %, vw and vh.
            val canvasW = canvasDesignWidth(canvasConfig)
            val canvasH = canvasDesignHeight(canvasConfig)
            // The id match comes before the source match, and listOfNotNull drops whichever lookup
            // found nothing; both entries can be the same object.
            val componentMatches = listOfNotNull(
                components?.let { findComponent(it, fieldKey) },
                components?.let { findComponentByImageSrc(it, field) }
            )
            for (component in componentMatches) {
                parseSizeFromObject(component, canvasW, canvasH)?.let { return it }
            }
            // A missing schema, or one without a node for fieldKey, moves on to the next one; the
            // first node with a usable size wins.
            for (schema in listOf(renderSchema, renderSchemaFallback)) {
                if (schema == null) continue
                val node = findRenderSchemaNode(schema, fieldKey) ?: continue
                parseSizeFromObject(node, canvasW, canvasH)?.let { return it }
            }
            return from(field)
        }

        /**
         * The field's own style block takes precedence over the config's style block, and both
         * take precedence over top-level keys. Lengths here are resolved against a fixed 750 width
         * and 1334 height basis.
         */
        fun parse(
            fieldDict: JsonObject,
            config: JsonObject,
            windowWidth: Float = 375f,
            windowHeight: Float = 812f
        ): EditorImageContainerSize? {
            // A style value that is missing, not an object or empty in fieldDict falls through to
            // the config's style block.
            val block = fieldDict.obj("style").takeIf { it.isNotEmpty() }
                ?: config.obj("style")
            val rawW = block.string("width") ?: block.string("w")
                ?: config.string("width") ?: config.string("w")
                ?: fieldDict.string("width") ?: ""
            val rawH = block.string("height") ?: block.string("h")
                ?: config.string("height") ?: config.string("h")
                ?: fieldDict.string("height") ?: ""

            val width = parseDesignLength(rawW, isHeight = false, designWidth = 750f, windowHeight = 1334f)
            val height = parseDesignLength(rawH, isHeight = true, designWidth = 750f, windowHeight = 1334f)
            if (width <= 0f || height <= 0f) return null
            return EditorImageContainerSize(width, height)
        }

        /**
         * "width" is tried before "canvasWidth". A missing, unparsable or non-positive value gives
         * 750, and "50%" becomes 375 against the 750 basis.
         */
        private fun canvasDesignWidth(canvasConfig: JsonObject?): Float {
            val raw = canvasConfig?.let { it.string("width") ?: it.string("canvasWidth") } ?: ""
            val parsed = parseDesignLength(raw, isHeight = false, designWidth = 750f, windowHeight = 1334f)
            return parsed.takeIf { it > 0f } ?: 750f
        }

        /**
         * "height" is tried before "canvasHeight", with a default of 1334.
         */
        private fun canvasDesignHeight(canvasConfig: JsonObject?): Float {
            val raw = canvasConfig?.let { it.string("height") ?: it.string("canvasHeight") } ?: ""
            val parsed = parseDesignLength(raw, isHeight = true, designWidth = 750f, windowHeight = 1334f)
            return parsed.takeIf { it > 0f } ?: 1334f
        }

        /**
         * Ids match when the trimmed strings are equal, when both parse as numbers within 0.001 of
         * each other (so "12" and "12.0" match), or when they share a part of at least 10
         * characters before the first dot. An empty id never matches.
         */
        private fun idsMatch(a: String, b: String): Boolean {
            val ta = a.trim()
            val tb = b.trim()
            if (ta.isEmpty() || tb.isEmpty()) return false
            if (ta == tb) return true
            val da = ta.toDoubleOrNull()
            val db = tb.toDoubleOrNull()
            if (da != null && db != null && kotlin.math.abs(da - db) < 0.001) return true
            val prefixA = ta.substringBefore('.')
            val prefixB = tb.substringBefore('.')
            if (prefixA.isNotEmpty() && prefixA == prefixB && prefixA.length >= 10) return true
            return false
        }

        /**
         * Returns the first object in array order whose id matches; non-object elements are
         * skipped.
         */
        private fun findComponent(components: JsonArray, id: String): JsonObject? {
            val target = id.trim()
            if (target.isEmpty()) return null
            for (element in components) {
                val item = element as? JsonObject ?: continue
                val itemId = item.string("id")?.trim().orEmpty()
                if (idsMatch(itemId, target)) return item
            }
            return null
        }

        /**
         * When the string parses as a URI, only its lowercased path is kept, so the scheme, host
         * and query do not affect matching. Strings that fail to parse or have no path are just
         * lowercased.
         */
        private fun normalizeMediaKey(raw: String): String {
            val trimmed = raw.trim()
            if (trimmed.isEmpty()) return ""
            return try {
                val uri = URI(trimmed)
                uri.path?.takeIf { it.isNotBlank() }?.lowercase() ?: trimmed.lowercase()
            } catch (_: Exception) {
                trimmed.lowercase()
            }
        }

        /**
         * Mencari komponen gambar yang src-nya cocok dengan nilai default field;
         * jika tidak ada yang cocok tetapi hanya ada satu komponen gambar, komponen itu dipakai.
         */
        private fun findComponentByImageSrc(components: JsonArray, field: EditableFormField): JsonObject? {
            // The only candidate comes from the field's default value, and a blank default means
            // no match is attempted.
            val candidates = listOf(field.defaultValue)
                .map { normalizeMediaKey(it) }
                .filter { it.isNotEmpty() }
            if (candidates.isEmpty()) return null
            var imageCount = 0
            var lastImage: JsonObject? = null
            for (element in components) {
                val component = element as? JsonObject ?: continue
                // "component_type" is preferred over "type".
                val type = (component.string("component_type") ?: component.string("type").orEmpty())
                    .lowercase()
                val cfg = component.obj("config")
                val src = normalizeMediaKey(
                    cfg.string("src") ?: cfg.string("coverImage") ?: cfg.string("backgroundImage")
                        ?: component.string("src") ?: ""
                )
                // An element counts as an image component if its type mentions image or hero, or
                // if it has any source at all.
                if (!type.contains("image") && !type.contains("hero") && src.isEmpty()) continue
                imageCount++
                if (src.isNotEmpty()) {
                    for (candidate in candidates) {
                        // Containment in either direction is accepted, so a source path matches a
                        // default that holds a longer or shorter form of it.
                        if (src.contains(candidate) || candidate.contains(src)) return component
                    }
                }
                lastImage = component
            }
            // If exactly one image component was seen, lastImage is that component; with zero or
            // several, nothing is returned.
            return if (imageCount == 1) lastImage else null
        }

        private fun findRenderSchemaNode(schema: JsonElement, id: String): JsonObject? {
            val root = schema as? JsonObject ?: return null
            if (matchesNodeId(root, id)) return root
            // "page" and "root" are searched before the whole tree. A value there that is not an
            // object is skipped.
            for (key in listOf("page", "root")) {
                val nested = root[key] as? JsonObject ?: continue
                walkRenderNodes(nested, id)?.let { return it }
            }
            return walkRenderNodes(root, id)
        }

        /**
         * An id that is blank after trimming never matches any node.
         */
        private fun matchesNodeId(node: JsonObject, id: String): Boolean {
            val nodeId = node.string("id")?.trim().orEmpty()
            return id.trim().isNotEmpty() && idsMatch(nodeId, id)
        }

        private fun walkRenderNodes(node: JsonObject, id: String): JsonObject? {
            if (matchesNodeId(node, id)) return node
            // Depth-first and pre-order, so the first matching node wins; a non-array "children"
            // value is skipped.
            for (key in listOf("children", "items", "nodes")) {
                val children = node[key] as? JsonArray ?: continue
                for (child in children) {
                    // Array elements that are not objects are skipped.
                    walkRenderNodes(child as? JsonObject ?: continue, id)?.let { return it }
                }
            }
            return null
        }

        /**
         * The keys are checked in this order: the node's own keys, the style object, the CSS style
         * string, size, then config. Width and height are looked up independently, so they may
         * come from different places.
         */
        private fun parseSizeFromObject(
            node: JsonObject,
            canvasWidth: Float,
            canvasHeight: Float
        ): EditorImageContainerSize? {
            val style = node.obj("style")
            // The style may be a JSON object or a CSS string; obj yields an empty object for a
            // string, so both forms are read.
            val styleString = (node["style"] as? JsonPrimitive)?.contentOrNull.orEmpty()
            val config = node.obj("config")
            val size = node.obj("size")
            val rawW = node.string("width") ?: node.string("w")
                ?: style.string("width") ?: style.string("w")
                ?: readCssValue(styleString, "width")
                ?: size.string("width") ?: size.string("w")
                ?: config.string("width") ?: config.string("w")
                ?: ""
            val rawH = node.string("height") ?: node.string("h")
                ?: style.string("height") ?: style.string("h")
                ?: readCssValue(styleString, "height")
                ?: size.string("height") ?: size.string("h")
                ?: config.string("height") ?: config.string("h")
                ?: ""
            val width = parseDesignLength(rawW, isHeight = false, designWidth = canvasWidth, windowHeight = canvasHeight)
            val height = parseDesignLength(rawH, isHeight = true, designWidth = canvasWidth, windowHeight = canvasHeight)
            // Returning null here makes resolve move on to the next source instead of accepting a
            // half-known size.
            if (width <= 0f || height <= 0f) return null
            return EditorImageContainerSize(width, height)
        }

        /**
         * Returns null for blank CSS, when the property is absent, or when its value is empty
         * after trimming.
         */
        private fun readCssValue(css: String, prop: String): String? {
            if (css.isBlank()) return null
            // Takes the first case-insensitive occurrence of the exact property, up to the next semicolon.
            val regex = Regex("""(?<![\w-])$prop\s*:\s*([^;]+)""", RegexOption.IGNORE_CASE)
            return regex.find(css)?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }
        }

        /**
         * Converts a length string into design units. Plain numbers and unrecognised units such as
         * px are taken as they are. % uses the height or width basis depending on isHeight, vw
         * uses the width and vh uses the height. Every positive result is at least 1; for example,
         * "50%" as a height against 1334 gives 667, and "20vw" against 750 gives 150.
         */
        private fun parseDesignLength(
            raw: String,
            isHeight: Boolean,
            designWidth: Float,
            windowHeight: Float
        ): Float {
            val trimmed = raw.trim()
            if (trimmed.isEmpty()) return 0f
            // Only the first number in the string is used; with "-5" the minus is kept and the
            // value is rejected below.
            val number = Regex("""-?\d+(?:\.\d+)?""").find(trimmed)?.value?.toFloatOrNull()
                ?: return 0f
            if (number <= 0f) return 0f
            val lower = trimmed.lowercase()
            // Any character other than a digit, dot or minus counts as a unit, including spaces
            // and letters.
            val hasUnit = trimmed.any { !it.isDigit() && it != '.' && it != '-' }
            if (!hasUnit) return maxOf(1f, number)
            return when {
                lower.contains("%") -> {
                    val basis = if (isHeight) windowHeight else designWidth
                    maxOf(1f, basis * number / 100f)
                }
                lower.contains("vw") -> maxOf(1f, designWidth * number / 100f)
                lower.contains("vh") -> maxOf(1f, windowHeight * number / 100f)
                else -> maxOf(1f, number)
            }
        }

        /**
         * A missing key or a JSON null gives null, while an object or array value makes
         * jsonPrimitive throw.
         */
        private fun JsonObject.string(key: String): String? =
            this[key]?.jsonPrimitive?.contentOrNull

        /**
         * A missing or non-object value becomes an empty object, so chained lookups return null
         * instead of failing.
         */
        private fun JsonObject.obj(key: String): JsonObject =
            this[key] as? JsonObject ?: JsonObject(emptyMap())
    }
}
