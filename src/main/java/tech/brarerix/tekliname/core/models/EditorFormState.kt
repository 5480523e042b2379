/*
 * Converts page components between their saved JSON form and an editable form state of plain
 * strings and lists. EditorFormState.from reads each EditableFormField from the saved user data
 * into one of four maps, chosen by its form type. The editor then derives new immutable states
 * through the with* methods, and buildSavePayload turns the final state back into JSON keyed by
 * field key. Both directions branch on the same form types and share key names such as
 * "_heroDate", "_date" and "linked_merchant_id", so renaming a key on one side means it must
 * change on the other too, or it will not survive a load-and-save round trip.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Immutable snapshot of the editor. scalars holds one string per simple field, and structured
 * holds named sub-values per composite field. carouselImages and timelineItems hold list fields,
 * and userCoverImage holds the page-wide cover. from puts each field key into at most one of these
 * maps. The getters below return an empty string or list for an absent key rather than null.
 */
data class EditorFormState(
    val scalars: Map<String, String> = emptyMap(),
    val structured: Map<String, Map<String, String>> = emptyMap(),
    val carouselImages: Map<String, List<CarouselImageItem>> = emptyMap(),
    val timelineItems: Map<String, List<TimelineItem>> = emptyMap(),
    val userCoverImage: String = "",
) {
    /**
     * A missing key reads as an empty string, so callers cannot tell an unset field from one
     * cleared to empty.
     */
    fun scalar(key: String): String = scalars[key].orEmpty()

    /**
     * Returns empty when either the field or its sub-key is absent.
     */
    fun structuredSub(fieldKey: String, subKey: String): String =
        structured[fieldKey]?.get(subKey).orEmpty()

    fun carousel(fieldKey: String): List<CarouselImageItem> = carouselImages[fieldKey].orEmpty()

    fun timeline(fieldKey: String): List<TimelineItem> = timelineItems[fieldKey].orEmpty()

    /**
     * Returns a new state; the map plus operator replaces any earlier value for the key and leaves
     * this instance unchanged, so older states held elsewhere stay as they were.
     */
    fun withScalar(key: String, value: String): EditorFormState =
        copy(scalars = scalars + (key to value))

    fun withStructuredSub(fieldKey: String, subKey: String, value: String): EditorFormState {
        // Copies the existing sub-map before writing, so the inner map held by the previous state
        // is not altered; the field's other sub-keys are kept.
        val sub = structured[fieldKey]?.toMutableMap() ?: mutableMapOf()
        sub[subKey] = value
        return copy(structured = structured + (fieldKey to sub))
    }

    /**
     * Replaces the whole list for the key; there is no per-item update, so callers pass the full
     * edited list.
     */
    fun withCarouselImages(fieldKey: String, images: List<CarouselImageItem>): EditorFormState =
        copy(carouselImages = carouselImages + (fieldKey to images))

    /**
     * Same whole-list replacement as the carousel setter.
     */
    fun withTimelineItems(fieldKey: String, items: List<TimelineItem>): EditorFormState =
        copy(timelineItems = timelineItems + (fieldKey to items))

    /**
     * Stored untrimmed; trimming happens in buildSavePayload.
     */
    fun withUserCoverImage(value: String): EditorFormState =
        copy(userCoverImage = value)

    /**
     * Collects image URLs the user could pick as cover, in field order and then in the order each
     * field yields them. The LinkedHashSet drops repeats while keeping first-seen order, so an
     * image used in both an IMAGE field and a carousel appears once, at its first position.
     */
    fun candidateCoverUrls(fields: List<EditableFormField>): List<String> {
        val urls = LinkedHashSet<String>()
        fun push(src: String?) {
            // Null, empty and whitespace-only values are skipped, and kept values are trimmed, so
            // a URL with surrounding spaces and the same URL without them count as one entry.
            val trimmed = src?.trim().orEmpty()
            if (trimmed.isNotEmpty()) urls.add(trimmed)
        }
        fields.forEach { field ->
            when (field.formType) {
                EditableFormField.FormType.IMAGE -> push(scalar(field.key))
                EditableFormField.FormType.CAROUSEL ->
                    carousel(field.key).forEach { push(it.src) }
                // Hero covers are probed under several sub-keys. from fills only coverImage and
                // backgroundImage, with the same value, and the set collapses that pair to one
                // entry.
                EditableFormField.FormType.HERO_COVER ->
                    listOf("backgroundImage", "coverImage", "cover", "src", "image")
                        .forEach { push(structuredSub(field.key, it)) }
                else -> Unit
            }
        }
        return urls.toList()
    }

    /**
     * Builds the JSON written back for each field, keyed by field key. Composite types become
     * component objects with id, type, an empty style and a config; type is the field's
     * rawComponentType when present, otherwise a fixed default name. UNSUPPORTED fields produce no
     * entry at all rather than a blank one.
     */
    fun buildSavePayload(fields: List<EditableFormField>): Map<String, JsonElement> {
        val payload = mutableMapOf<String, JsonElement>()
        fields.forEach { field ->
            when (field.formType) {
                EditableFormField.FormType.CAROUSEL -> {
                    // Each image is written with all four properties, empty strings included, in
                    // the list's order.
                    val images = carousel(field.key).map { item ->
                        buildJsonObject {
                            put("src", item.src)
                            put("title", item.title)
                            put("description", item.description)
                            put("alt", item.alt)
                        }
                    }
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "CarouselComponent")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("images", JsonArray(images))
                            },
                        )
                    }
                }
                EditableFormField.FormType.HERO_COVER -> {
                    val sub = structured[field.key].orEmpty()
                    // Prefers coverImage over backgroundImage, the same order from uses when
                    // loading. The value is written under both keys, and neither key appears in
                    // this config when it is blank.
                    val coverSrc = (sub["coverImage"] ?: sub["backgroundImage"] ?: "").trim()
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "HeroCover")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                // All six text sub-values are written even when empty; _heroDate
                                // and _heroTime carry the picker values that from reads back ahead
                                // of the display text.
                                put("groomName", sub["groomName"].orEmpty())
                                put("brideName", sub["brideName"].orEmpty())
                                put("dateText", sub["dateText"].orEmpty())
                                put("timeText", sub["timeText"].orEmpty())
                                put("_heroDate", sub["_heroDate"].orEmpty())
                                put("_heroTime", sub["_heroTime"].orEmpty())
                                if (coverSrc.isNotEmpty()) {
                                    put("coverImage", coverSrc)
                                    put("backgroundImage", coverSrc)
                                }
                            },
                        )
                    }
                }
                EditableFormField.FormType.INVITATION_INFO -> {
                    val sub = structured[field.key].orEmpty()
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "InvitationInfo")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("groomName", sub["groomName"].orEmpty())
                                put("brideName", sub["brideName"].orEmpty())
                                put("weddingDate", sub["weddingDate"].orEmpty())
                                put("weddingTime", sub["weddingTime"].orEmpty())
                                put("venue", sub["venue"].orEmpty())
                                // A blank theme is saved as classic, the same default from uses
                                // when the key is missing.
                                put("theme", sub["theme"].orEmpty().ifBlank { "classic" })
                            },
                        )
                    }
                }
                EditableFormField.FormType.LOCATION_INFO -> {
                    val sub = structured[field.key].orEmpty()
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "LocationInfo")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("title", sub["title"].orEmpty())
                                put("address", sub["address"].orEmpty())
                                put("latitude", sub["latitude"].orEmpty())
                                // Coordinates stay strings and are never parsed, so any text typed
                                // is saved as is.
                                put("longitude", sub["longitude"].orEmpty())
                            },
                        )
                    }
                }
                EditableFormField.FormType.COUNTDOWN -> {
                    val sub = structured[field.key].orEmpty()
                    val date = sub["targetDate"].orEmpty()
                    val time = sub["targetTime"].orEmpty()
                    // Merges the date and time pickers into one value. A blank date gives "", and
                    // a date with a blank time is kept as is. A date "YYYY-MM-DD" with time
                    // "HH:mm" gives "YYYY-MM-DDTHH:mm:00". The separate _date and _time entries
                    // are also written so that from can restore the pickers without parsing.
                    val combined = when {
                        date.isBlank() -> ""
                        time.isBlank() -> date
                        else -> "${date}T$time:00"
                    }
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "CountdownTimer")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("targetDate", combined)
                                put("_date", date)
                                put("_time", time)
                                put("title", sub["title"].orEmpty())
                                put("theme", sub["theme"].orEmpty().ifBlank { "elegant" })
                            },
                        )
                    }
                }
                EditableFormField.FormType.TIMELINE -> {
                    val items = timeline(field.key).map { item ->
                        buildJsonObject {
                            put("time", item.time)
                            put("title", item.title)
                            put("description", item.description)
                            // Agenda components read the description as the place.
                            val raw = field.rawComponentType.orEmpty().lowercase().replace(" ", "")
                            if (raw.contains("scheduleagenda") || raw.contains("schedule_agenda")) {
                                put("place", item.description)
                            }
                        }
                    }
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "TimelineComponent")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("items", JsonArray(items))
                            },
                        )
                    }
                }
                EditableFormField.FormType.BUTTON -> {
                    // Only the text sub-key is used, and it is written as both text and title so
                    // readers of either key see the same label.
                    val text = structured[field.key]?.get("text").orEmpty()
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "ButtonComponent")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("text", text)
                                put("title", text)
                            },
                        )
                    }
                }
                EditableFormField.FormType.TABLE_RESERVE -> {
                    val sub = structured[field.key].orEmpty()
                    // Link IDs stay strings in the form state and are only converted to numbers
                    // below.
                    val merchantId = sub["linked_merchant_id"].orEmpty().trim()
                    val serviceId = sub["linked_service_id"].orEmpty().trim()
                    // Falls back from buttonText to text to the fixed default label, and a result
                    // that is empty after trimming also becomes the default.
                    val buttonText = (sub["buttonText"] ?: sub["text"] ?: "订台")
                        .trim()
                        .ifEmpty { "订台" }
                    payload[field.key] = buildJsonObject {
                        put("id", field.key)
                        put("type", field.rawComponentType ?: "TableReserveComponent")
                        put("style", buildJsonObject {})
                        put(
                            "config",
                            buildJsonObject {
                                put("buttonText", buttonText)
                                put("text", buttonText)
                                // Always written as true; the form state has no sub-key that
                                // changes it.
                                put("prefill_from_invitation_event", true)
                                // Only positive integers count as a link. "12" becomes 12 under
                                // both linked_merchant_id and merchant_id, while "", "0", "-3" or
                                // "abc" write an explicit JSON null for linked_merchant_id and
                                // omit merchant_id.
                                val merchant = merchantId.toIntOrNull()?.takeIf { it > 0 }
                                if (merchant != null) {
                                    put("linked_merchant_id", merchant)
                                    put("merchant_id", merchant)
                                } else {
                                    put("linked_merchant_id", JsonNull)
                                }
                                // Same positive-integer rule as the merchant, but there is no
                                // second service key.
                                val service = serviceId.toIntOrNull()?.takeIf { it > 0 }
                                if (service != null) {
                                    put("linked_service_id", service)
                                } else {
                                    put("linked_service_id", JsonNull)
                                }
                                // The merchant name is written only when it is non-blank.
                                val name = sub["_merchantName"].orEmpty().trim()
                                if (name.isNotEmpty()) {
                                    put("_merchantName", name)
                                }
                            },
                        )
                    }
                }
                EditableFormField.FormType.UNSUPPORTED -> Unit
                else -> {
                    // IMAGE, VIDEO and every other remaining type land here and are saved as a
                    // bare string rather than a component object. The string is converted to rich
                    // HTML only when FormTextCodec reports the component type as rich text.
                    var text = scalar(field.key)
                    if (FormTextCodec.isRichTextComponent(field.rawComponentType)) {
                        text = FormTextCodec.plainTextToRichHtml(text)
                    }
                    payload[field.key] = JsonPrimitive(text)
                }
            }
        }
        // Written after the fields, so it replaces any field entry that happens to use the key
        // cover_image; a blank cover adds no key.
        userCoverImage.trim().takeIf { it.isNotEmpty() }?.let {
            payload["cover_image"] = JsonPrimitive(it)
        }
        return payload
    }

    companion object {
        /**
         * Rebuilds the form state from saved user data, with one branch per form type. Values
         * found in the data win over field.defaultValue. Because extractConfig maps a present key
         * with a null or non-primitive value to "", a default applies only when the key is missing
         * altogether, not when it is stored empty.
         */
        fun from(
            fields: List<EditableFormField>,
            userData: Map<String, JsonElement>,
        ): EditorFormState {
            val scalars = mutableMapOf<String, String>()
            val structured = mutableMapOf<String, MutableMap<String, String>>()
            val carousel = mutableMapOf<String, List<CarouselImageItem>>()
            val timeline = mutableMapOf<String, List<TimelineItem>>()

            fields.forEach { field ->
                when (field.formType) {
                    EditableFormField.FormType.INVITATION_INFO -> {
                        val cfg = extractConfig(userData[field.key])
                        // Each sub-value is trimmed. groomName alone falls back to the field's
                        // default; the rest fall back to empty, or to classic for theme.
                        structured[field.key] = mutableMapOf(
                            "groomName" to (cfg["groomName"] ?: field.defaultValue).trim(),
                            "brideName" to (cfg["brideName"] ?: "").trim(),
                            "weddingDate" to (cfg["weddingDate"] ?: "").trim(),
                            "weddingTime" to (cfg["weddingTime"] ?: "").trim(),
                            "venue" to (cfg["venue"] ?: "").trim(),
                            "theme" to (cfg["theme"] ?: "classic").trim(),
                        )
                    }
                    EditableFormField.FormType.LOCATION_INFO -> {
                        val cfg = extractConfig(userData[field.key])
                        structured[field.key] = mutableMapOf(
                            "title" to (cfg["title"] ?: field.defaultValue).trim(),
                            "address" to (cfg["address"] ?: "").trim(),
                            "latitude" to (cfg["latitude"] ?: "").trim(),
                            "longitude" to (cfg["longitude"] ?: "").trim(),
                        )
                    }
                    EditableFormField.FormType.COUNTDOWN -> {
                        val cfg = extractConfig(userData[field.key])
                        val target = cfg["targetDate"].orEmpty()
                        // The combined targetDate is split only as a fallback. The separate _date
                        // and _time written at save time take priority whenever their keys are
                        // present, even if stored empty.
                        val (split, timeSplit) = splitTargetDate(target)
                        structured[field.key] = mutableMapOf(
                            "targetDate" to (cfg["_date"] ?: split).trim(),
                            "targetTime" to (cfg["_time"] ?: timeSplit).trim(),
                            "title" to (cfg["title"] ?: field.defaultValue).trim(),
                            "theme" to (cfg["theme"] ?: "elegant").trim(),
                        )
                    }
                    EditableFormField.FormType.CAROUSEL -> {
                        carousel[field.key] = parseCarouselImages(userData[field.key])
                    }
                    EditableFormField.FormType.TIMELINE -> {
                        timeline[field.key] = parseTimelineItems(userData[field.key])
                    }
                    EditableFormField.FormType.BUTTON -> {
                        val cfg = extractConfig(userData[field.key])
                        structured[field.key] = mutableMapOf(
                            "text" to (cfg["text"] ?: cfg["title"] ?: field.defaultValue).trim(),
                        )
                    }
                    EditableFormField.FormType.TABLE_RESERVE -> {
                        val cfg = extractConfig(userData[field.key])
                        // Accepts both the linked_ and plain key names, preferring linked_, and
                        // keeps them as strings; buildSavePayload converts them to numbers.
                        val merchantId =
                            (cfg["linked_merchant_id"] ?: cfg["merchant_id"] ?: "").trim()
                        val serviceId =
                            (cfg["linked_service_id"] ?: cfg["service_id"] ?: "").trim()
                        val buttonText =
                            (cfg["buttonText"] ?: cfg["text"] ?: "订台")
                                .trim()
                                .ifEmpty { "订台" }
                        structured[field.key] = mutableMapOf(
                            "linked_merchant_id" to merchantId,
                            "linked_service_id" to serviceId,
                            "buttonText" to buttonText,
                            "_merchantName" to (cfg["_merchantName"] ?: "").trim(),
                        )
                    }
                    EditableFormField.FormType.HERO_COVER -> {
                        val cfg = extractConfig(userData[field.key])
                        // The picker date comes from _heroDate. If that is blank, it is recovered
                        // from the first space-separated word of dateText after dots become
                        // dashes: four, two and two digits joined by dots or dashes become that
                        // word with dashes. Any other first word leaves the date empty.
                        val dbHeroDate = (cfg["_heroDate"] ?: "").trim()
                        val dateTextRaw = (cfg["dateText"] ?: "").trim()
                        var heroDate = dbHeroDate
                        if (heroDate.isEmpty()) {
                            val firstToken = dateTextRaw.replace('.', '-').split(' ').firstOrNull().orEmpty()
                            if (firstToken.matches(Regex("^\\d{4}-\\d{2}-\\d{2}$"))) {
                                heroDate = firstToken
                            }
                        }
                        var heroTime = (cfg["_heroTime"] ?: "").trim()
                        // Unlike the date, the time has no format check: any non-blank timeText
                        // becomes the picker time.
                        if (heroTime.isEmpty()) {
                            heroTime = (cfg["timeText"] ?: "").trim()
                        }
                        // imageUrl is read only here, as a last fallback; save writes the value
                        // back under coverImage and backgroundImage, never imageUrl.
                        val cover =
                            (cfg["coverImage"] ?: cfg["backgroundImage"] ?: cfg["imageUrl"] ?: "").trim()

                        val map = mutableMapOf(
                            "groomName" to (cfg["groomName"] ?: field.defaultValue).trim(),
                            "brideName" to (cfg["brideName"] ?: "").trim(),
                            "dateText" to dateTextRaw,
                            "timeText" to (cfg["timeText"] ?: "").trim(),
                            "_heroDate" to heroDate,
                            "_heroTime" to heroTime,
                        )
                        // Both cover keys are set, to the same value, only when a cover was found,
                        // so candidateCoverUrls and buildSavePayload see no cover keys for a field
                        // without one.
                        if (cover.isNotEmpty()) {
                            map["coverImage"] = cover
                            map["backgroundImage"] = cover
                        }
                        structured[field.key] = map
                    }
                    EditableFormField.FormType.UNSUPPORTED -> Unit
                    EditableFormField.FormType.IMAGE,
                    EditableFormField.FormType.VIDEO,
                    -> {
                        // A data URI or no usable URL yields null, and the field then shows its
                        // default instead.
                        val value = extractImageUrl(userData[field.key]) ?: field.defaultValue
                        scalars[field.key] = value
                    }
                    else -> {
                        // Blank extracted text is treated as unset and replaced by the field's
                        // default.
                        var value = FormTextCodec.extractPlainText(userData[field.key])
                        if (value.isBlank()) value = field.defaultValue
                        scalars[field.key] = value
                    }
                }
            }

            return EditorFormState(
                scalars = scalars,
                structured = structured,
                carouselImages = carousel,
                timelineItems = timeline,
                userCoverImage = extractCoverImage(userData),
            )
        }

        /**
         * The page cover is read from the top-level cover_image key, not from any field.
         */
        private fun extractCoverImage(userData: Map<String, JsonElement>): String =
            userData["cover_image"]?.stringValue()?.trim().orEmpty()

        /**
         * Reads a component's properties as strings. A non-object element gives an empty map, and
         * a nested config object is preferred over the element itself. Primitive values keep their
         * text content, while JSON null, arrays and nested objects become "" and their keys still
         * count as present.
         */
        private fun extractConfig(element: JsonElement?): Map<String, String> {
            val obj = element as? JsonObject ?: return emptyMap()
            val source = (obj["config"] as? JsonObject) ?: obj
            return source.mapValues { (it.value as? JsonPrimitive)?.contentOrNull ?: "" }
        }

        /**
         * Tries the element as a plain string first; a data: URI there ends the search with null,
         * without looking at any config. Otherwise, the first non-blank, non-data: value among
         * src, url, video, video_url and text in the config wins, checked in that order.
         */
        private fun extractImageUrl(element: JsonElement?): String? {
            val raw = element?.stringValue()?.trim().orEmpty()
            if (raw.startsWith("data:")) return null
            if (raw.isNotEmpty()) return raw
            val cfg = extractConfig(element)
            for (key in listOf("src", "url", "video", "video_url", "text")) {
                val v = cfg[key]?.trim().orEmpty()
                if (v.isNotEmpty() && !v.startsWith("data:")) return v
            }
            return null
        }

        /**
         * Accepts a bare array, an object whose config holds images, or an object with images at
         * its top level, checked in that order; anything else gives an empty list.
         */
        private fun parseCarouselImages(element: JsonElement?): List<CarouselImageItem> {
            val array = when (element) {
                is JsonArray -> element
                is JsonObject -> {
                    (element["config"] as? JsonObject)?.get("images")?.jsonArray
                        ?: element["images"]?.jsonArray
                }
                else -> null
            } ?: return emptyList()

            // Bare strings become image sources; objects take their source from src, url or image,
            // in that order. Entries without a non-blank source are dropped, so the list can be
            // shorter than the stored array, and a later save writes only the kept entries.
            return array.mapNotNull { el ->
                when (el) {
                    is JsonPrimitive -> {
                        val src = el.contentOrNull?.trim().orEmpty()
                        if (src.isEmpty()) null else CarouselImageItem(src = src)
                    }
                    is JsonObject -> {
                        val src = el.string("src") ?: el.string("url") ?: el.string("image")
                            ?: return@mapNotNull null
                        val srcTrim = src.trim()
                        if (srcTrim.isEmpty()) null
                        else CarouselImageItem(
                            src = srcTrim,
                            title = el.string("title").orEmpty(),
                            description = el.string("description")
                                ?: el.string("desc")
                                .orEmpty(),
                            alt = el.string("alt").orEmpty(),
                        )
                    }
                    else -> null
                }
            }
        }

        /**
         * Finds the item array in the same three shapes, and in the same order, as the carousel
         * parser.
         */
        private fun parseTimelineItems(element: JsonElement?): List<TimelineItem> {
            val array = when (element) {
                is JsonArray -> element
                is JsonObject -> {
                    (element["config"] as? JsonObject)?.get("items")?.jsonArray
                        ?: element["items"]?.jsonArray
                }
                else -> null
            } ?: return emptyList()

            // Non-object entries are dropped, but an object with none of the keys still yields an
            // all-empty item. title falls back to name, and description falls back to desc, place,
            // then venue, so the place written for agenda components reads back as the
            // description.
            return array.mapNotNull { el ->
                val obj = el as? JsonObject ?: return@mapNotNull null
                TimelineItem(
                    time = obj.string("time").orEmpty(),
                    title = obj.string("title") ?: obj.string("name").orEmpty(),
                    description = obj.string("description")
                        ?: obj.string("desc")
                        ?: obj.string("place")
                        ?: obj.string("venue")
                        .orEmpty(),
                )
            }
        }

        /**
         * Returns the trimmed string content of a key, or null when the key is absent, JSON null
         * or blank; this lets callers chain alternative keys with ?:.
         */
        private fun JsonObject.string(key: String): String? =
            this[key]?.jsonPrimitive?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }

        /**
         * Splits a stored target into picker date and time. "YYYY-MM-DDTHH:mm:ss", or the same
         * with a space instead of T, gives the date and "HH:mm", with seconds and anything after
         * them dropped. A bare date gives an empty time, and any other text gives two empty
         * strings.
         */
        private fun splitTargetDate(raw: String): Pair<String, String> {
            val trimmed = raw.trim()
            if (trimmed.isEmpty()) return "" to ""
            Regex("^(\\d{4}-\\d{2}-\\d{2})[T\\s](\\d{2}:\\d{2})").find(trimmed)?.let {
                return it.groupValues[1] to it.groupValues[2]
            }
            if (trimmed.matches(Regex("^\\d{4}-\\d{2}-\\d{2}$"))) return trimmed to ""
            return "" to ""
        }
    }
}
