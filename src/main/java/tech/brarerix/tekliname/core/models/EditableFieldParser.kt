/*
 * Turns a template's editable-field JSON into a sorted list of EditableFormField entries for an
 * editor form. preferredSource chooses between preview and config JSON, then parse reads either a
 * "fields" array of field objects or a legacy object keyed by field id. Each entry goes through
 * the same steps: type resolution (resolveTypeRaw then mapFormType), label derivation, extraction
 * of a default value, possible promotion to a textarea, and layout and image hints. If nothing
 * parses, two title fields are returned; otherwise the title fields are added when absent and the
 * list is sorted with titles pinned first. The private string, bool, intOf and floatOf helpers
 * trim values, so blank strings count as absent everywhere.
 */
package tech.brarerix.tekliname.core.models

import kotlin.text.RegexOption
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

/**
 * Stateless: every member works only on its arguments, so calls can be made in any order.
 */
object EditableFieldParser {

    /**
     * Preview wins when it has a non-empty "fields" array or any other key. Otherwise config is
     * used, and preview is kept only when config is null. Example: preview {"fields":[]} with
     * config null returns that empty preview.
     */
    fun preferredSource(previewFields: JsonElement?, configFields: JsonElement?): JsonElement? {
        return if (hasParseableFields(previewFields)) previewFields else (configFields ?: previewFields)
    }

    private fun hasParseableFields(v: JsonElement?): Boolean {
        val obj = v as? JsonObject ?: return false
        if ((obj["fields"] as? JsonArray)?.isNotEmpty() == true) return true
        // Any non-"fields" key counts, even if its value is not an object, so {"fields":[],"x":1}
        // is treated as parseable.
        return obj.keys.any { it != "fields" }
    }

    fun parse(editableFields: JsonElement?, lang: AppLanguage): List<EditableFormField> {
        // Non-object input and an empty parse both return the two default title fields without
        // sorting.
        val root = editableFields as? JsonObject ?: return defaultFields(lang)
        val out = parseConfigObject(root, lang)
        if (out.isEmpty()) return defaultFields(lang)
        // Titles are injected before sorting so that the injected keys land in their pinned first
        // positions.
        return sortFields(injectTitleMetaIfMissing(out, lang))
    }

    private fun parseConfigObject(root: JsonObject, lang: AppLanguage): List<EditableFormField> {
        val fieldsArray = root["fields"] as? JsonArray
        if (fieldsArray != null) {
            val arr = fieldsArray.mapNotNull { (it as? JsonObject)?.let { d -> parseNewFormatField(d, lang) } }
            // The new format is used only if at least one array entry yields a field. If every
            // entry is dropped, for example all marked editable false, the root keys are scanned
            // in the legacy way.
            if (arr.isNotEmpty()) return arr
        }
        // Legacy format: every top-level object entry (except "fields") describes one field.
        return root.mapNotNull { (key, value) ->
            if (key == "fields") return@mapNotNull null
            (value as? JsonObject)?.let { parseLegacyField(key, it, lang) }
        }
    }

    /**
     * Returns null for an explicit editable false, a blank key, or a numeric key that has no
     * label.
     */
    private fun parseNewFormatField(dict: JsonObject, lang: AppLanguage): EditableFormField? {
        // Only an explicit false excludes the field; a missing or unparseable flag leaves it
        // editable.
        if (bool(dict, "editable") == false) return null
        val key = string(dict, "key")?.trim().orEmpty()
        if (key.isEmpty()) return null
        val typeRaw = resolveTypeRaw(dict, "text")
        val type = mapFormType(typeRaw)
        val name = string(dict, "name")
        val fallback = fallbackLabelByType(typeRaw, key, lang)
        // A semantic name from "name" wins over the type-based fallback label.
        val semantic = parseFieldName(name) ?: fallback
        // label_zh is preferred over the plain label; both are preferred over the semantic name.
        val label = string(dict, "label_zh") ?: string(dict, "label") ?: semantic
        val localized = LocalizedField.pick(label, string(dict, "label_ug"), fallback = semantic, lang = lang)
        if (shouldSkipNumericKey(key, localized, semantic, dict)) return null
        // A missing or non-object config becomes an empty object, so the config lookups below
        // return null instead of failing.
        val cfg = dict["config"] as? JsonObject ?: JsonObject(emptyMap())
        val value = defaultTextValue(type, cfg, dict)
        val finalType = maybePromoteToTextarea(type, key, localized, name, value)
        val required = bool(dict, "required") == true
        // Unlike the legacy path, a field-level placeholder is also consulted after the config
        // one.
        val placeholder = string(cfg, "placeholder") ?: string(dict, "placeholder")
            ?: if (lang == AppLanguage.UG) "كىرگۈزۈڭ" else "请输入"
        // Only IMAGE and HERO_COVER get container dimensions; every other type leaves width and
        // height null.
        val imageBox = if (finalType == EditableFormField.FormType.IMAGE || finalType == EditableFormField.FormType.HERO_COVER) {
            EditorImageContainerSize.parse(dict, cfg, 375f, 812f)
        } else null
        val (order, positionY) = parseFieldLayoutMeta(dict)
        val (imageEdit, objectFit) = parseImageEditHints(finalType, cfg, dict)
        return EditableFormField(
            key = key,
            label = localized,
            formType = finalType,
            required = required,
            placeholder = placeholder,
            defaultValue = value,
            rawComponentType = structuredComponentType(typeRaw, string(dict, "component_type") ?: string(dict, "type")),
            imageContainerWidth = imageBox?.width,
            imageContainerHeight = imageBox?.height,
            suggestCutout = imageEdit,
            objectFit = objectFit,
            visibleWhen = EditorVisibleWhenRule.parse(dict),
            sortOrder = order,
            positionY = positionY,
        )
    }

    /**
     * The map key serves as the field id. Compared with the new format, the default type is
     * TextComponent, the label comes straight from the language-specific key, required can come
     * from config or from the field itself, and the placeholder is read from config only.
     */
    private fun parseLegacyField(fieldId: String, dict: JsonObject, lang: AppLanguage): EditableFormField? {
        if (bool(dict, "editable") == false) return null
        // resolveTypeRaw only trims editor_form_type, so inner spaces in that value are removed
        // here.
        val typeRaw = resolveTypeRaw(dict, "TextComponent").replace(" ", "")
        val type = mapFormType(typeRaw)
        val name = string(dict, "name")
        val fallback = fallbackLabelByType(typeRaw, fieldId, lang)
        val semantic = parseFieldName(name) ?: fallback
        // For UG a missing label_ug falls back to the type label, not the semantic name. For other
        // languages, label_zh falls back to the semantic name.
        val label = if (lang == AppLanguage.UG) string(dict, "label_ug") ?: fallback else string(dict, "label_zh") ?: semantic
        if (shouldSkipNumericKey(fieldId, label, semantic, dict)) return null
        val cfg = dict["config"] as? JsonObject ?: JsonObject(emptyMap())
        val value = defaultTextValue(type, cfg, dict)
        val finalType = maybePromoteToTextarea(type, fieldId, label, name, value)
        // A true flag in either config or the field makes the field required.
        val required = bool(cfg, "required") == true || bool(dict, "required") == true
        val placeholder = string(cfg, "placeholder") ?: if (lang == AppLanguage.UG) "كىرگۈزۈڭ" else "请输入"
        val imageBox = if (finalType == EditableFormField.FormType.IMAGE || finalType == EditableFormField.FormType.HERO_COVER) {
            EditorImageContainerSize.parse(dict, cfg, 375f, 812f)
        } else null
        val (order, positionY) = parseFieldLayoutMeta(dict)
        val (imageEdit, objectFit) = parseImageEditHints(finalType, cfg, dict)
        return EditableFormField(
            key = fieldId,
            label = label,
            formType = finalType,
            required = required,
            placeholder = placeholder,
            defaultValue = value,
            rawComponentType = structuredComponentType(typeRaw, string(dict, "component_type") ?: string(dict, "type")),
            imageContainerWidth = imageBox?.width,
            imageContainerHeight = imageBox?.height,
            suggestCutout = imageEdit,
            objectFit = objectFit,
            visibleWhen = EditorVisibleWhenRule.parse(dict),
            sortOrder = order,
            positionY = positionY,
        )
    }

    private fun parseImageEditHints(
        formType: EditableFormField.FormType,
        cfg: JsonObject,
        fieldDict: JsonObject,
    ): Pair<Boolean, String?> {
        // Non-image types return false and no fit.
        if (formType != EditableFormField.FormType.IMAGE && formType != EditableFormField.FormType.HERO_COVER) {
            return false to null
        }
        val objectFit = string(cfg, "objectFit") ?: string(cfg, "fit") ?: string(fieldDict, "objectFit")
        val suggestCutout = bool(cfg, "suggestCutout") ?: bool(cfg, "suggest_cutout")
            ?: bool(fieldDict, "suggestCutout") ?: bool(fieldDict, "suggest_cutout")
        val fit = objectFit?.trim()?.lowercase().orEmpty()
        val fitSuggestsContain = fit == "contain" || fit == "scale-down" || fit == "none"
        // An explicit suggestCutout wins; only when it is absent does the fit decide. Example: fit
        // " Contain" with no flag gives true, while suggestCutout false with fit contain gives
        // false. The returned fit is the untrimmed original.
        val editUseContain = suggestCutout == true || (suggestCutout == null && fitSuggestsContain)
        return editUseContain to objectFit
    }

    /**
     * component_type, then type, is lowercased with its spaces removed; a non-empty
     * editor_form_type then replaces it. Example: type "Image Component" with editor_form_type
     * "textarea" gives "textarea".
     */
    private fun resolveTypeRaw(dict: JsonObject, legacyDefault: String): String {
        val raw = string(dict, "component_type") ?: string(dict, "type") ?: ""
        val norm = raw.trim().lowercase().replace(" ", "")
        // Video components keep their own type even when an editor form type is given.
        if (norm == "video" || norm == "video_component" || norm == "videocomponent") return norm
        val editor = string(dict, "editor_form_type")?.trim().orEmpty()
        return if (editor.isNotEmpty()) editor.lowercase() else norm.ifEmpty { legacyDefault.lowercase() }
    }

    /**
     * Matching is case-sensitive, so callers pass lowercased text; an uppercase "Image" would fall
     * through to TEXT. Unknown names also become TEXT.
     */
    private fun mapFormType(typeRaw: String): EditableFormField.FormType {
        val t = typeRaw.replace(" ", "")
        return when (t) {
            "image", "image_component", "imagecomponent", "content_image_edit"
                -> EditableFormField.FormType.IMAGE
            "button", "buttoncomponent" -> EditableFormField.FormType.BUTTON
            "video", "video_component", "videocomponent"
                -> EditableFormField.FormType.VIDEO
            "location_info", "locationinfo", "map", "locationmap"
                -> EditableFormField.FormType.LOCATION_INFO
            "countdown_timer", "countdowntimer", "countdown"
                -> EditableFormField.FormType.COUNTDOWN
            "schedule_agenda", "schedule-agenda", "scheduleagenda"
                -> EditableFormField.FormType.TIMELINE
            "timeline_component", "timelinecomponent", "timeline"
                -> EditableFormField.FormType.TIMELINE
            "carousel_component", "carouselcomponent", "carousel"
                -> EditableFormField.FormType.CAROUSEL
            "table_reserve", "tablereserve", "tablereservecomponent"
                -> EditableFormField.FormType.TABLE_RESERVE
            "invitation_info", "invitationinfo"
                -> EditableFormField.FormType.INVITATION_INFO
            "hero_cover", "herocover"
                -> EditableFormField.FormType.HERO_COVER
            "richtext", "richtextcomponent"
                -> EditableFormField.FormType.TEXTAREA
            "datecomponent", "date-picker", "date"
                -> EditableFormField.FormType.DATE
            "timecomponent", "time-picker", "time"
                -> EditableFormField.FormType.TIME
            "textarea", "text-area" -> EditableFormField.FormType.TEXTAREA
            "text", "textcomponent" -> EditableFormField.FormType.TEXT
            else -> EditableFormField.FormType.TEXT
        }
    }

    /**
     * A non-blank explicit type is returned as given. Otherwise substring checks run in order, so
     * "scheduleagenda" resolves to ScheduleAgenda before the timeline check. Types such as "image"
     * or "textarea" give null.
     */
    private fun structuredComponentType(formType: String, rawType: String?): String? {
        if (!rawType.isNullOrBlank()) return rawType
        return when {
            formType.contains("richtext") -> "RichTextComponent"
            formType.contains("invitation") -> "InvitationInfo"
            formType.contains("hero") && formType.contains("cover") -> "HeroCover"
            formType.contains("location") || formType.contains("map") -> "LocationInfo"
            formType.contains("countdown") -> "CountdownTimer"
            formType.contains("carousel") -> "CarouselComponent"
            formType.contains("schedule") && formType.contains("agenda") -> "ScheduleAgenda"
            formType.contains("timeline") -> "TimelineComponent"
            formType.contains("button") -> "ButtonComponent"
            formType.contains("table") && formType.contains("reserve") -> "TableReserveComponent"
            formType.contains("video") -> "VideoComponent"
            else -> null
        }
    }

    /**
     * Each type reads its seed value from config under its own key order, and a missing value
     * becomes an empty string.
     */
    private fun defaultTextValue(formType: EditableFormField.FormType, cfg: JsonObject, fieldDict: JsonObject): String {
        return when (formType) {
            EditableFormField.FormType.BUTTON -> string(cfg, "text") ?: string(cfg, "title") ?: ""
            EditableFormField.FormType.TABLE_RESERVE -> string(cfg, "buttonText") ?: string(cfg, "text") ?: ""
            EditableFormField.FormType.INVITATION_INFO,
            EditableFormField.FormType.HERO_COVER,
            EditableFormField.FormType.LOCATION_INFO,
            EditableFormField.FormType.COUNTDOWN,
            -> string(cfg, "text") ?: string(cfg, "title") ?: ""
            EditableFormField.FormType.IMAGE -> string(cfg, "src") ?: string(cfg, "url") ?: string(cfg, "text") ?: ""
            EditableFormField.FormType.VIDEO -> {
                val raw = string(cfg, "src") ?: string(cfg, "url") ?: string(cfg, "video") ?: string(cfg, "video_url") ?: ""
                // Inline data URIs are not offered as editable defaults.
                if (raw.startsWith("data:")) "" else raw
            }
            EditableFormField.FormType.UNSUPPORTED -> string(cfg, "text") ?: string(cfg, "src") ?: string(cfg, "url") ?: ""
            else -> {
                // Every type not listed above, including TEXT, TEXTAREA, DATE, TIME, CAROUSEL and
                // TIMELINE, tries the config keys first and then the field-level default or value,
                // and passes the result through FormTextCodec.plainText.
                val raw = string(cfg, "text") ?: string(cfg, "html") ?: string(cfg, "content") ?: string(cfg, "default") ?: string(cfg, "value")
                    ?: string(fieldDict, "default") ?: string(fieldDict, "value") ?: ""
                FormTextCodec.plainText(raw)
            }
        }
    }

    private fun maybePromoteToTextarea(
        formType: EditableFormField.FormType,
        key: String,
        label: String,
        name: String?,
        defaultValue: String,
    ): EditableFormField.FormType {
        // Only TEXT can be promoted; every other type is returned unchanged.
        if (formType != EditableFormField.FormType.TEXT) return formType
        val hint = "$key $label ${name.orEmpty()}"
        // A default of 31 characters, or one with any newline, promotes the field; exactly 30
        // characters does not.
        val isLong = defaultValue.length > 30 || defaultValue.contains('\n')
        // This is a case-insensitive substring match over key, label and name, so a key like
        // "domain" matches "main" and is promoted.
        val multilineHint = hint.contains(Regex("message|content|desc|note|remark|memo|main|body|مەزمۇن|ئۇچۇر", RegexOption.IGNORE_CASE))
        return if (isLong || multilineHint) EditableFormField.FormType.TEXTAREA else formType
    }

    /**
     * All three conditions must hold. Callers pass the semantic label, which falls back to a
     * non-empty type label, so a skip needs a name that strips to nothing. Example: key "3", name
     * "CONTENT_TEXT_EDIT_", no label keys, and a blank label is skipped.
     */
    private fun shouldSkipNumericKey(key: String, label: String, fallbackLabel: String?, dict: JsonObject): Boolean {
        // editor_form_type is checked first here, whereas resolveTypeRaw checks it last.
        val typeRaw = string(dict, "editor_form_type") ?: string(dict, "component_type") ?: string(dict, "type") ?: ""
        val formType = mapFormType(typeRaw.lowercase().replace(" ", ""))
        // Table-reserve fields are kept even with numeric keys.
        if (formType == EditableFormField.FormType.TABLE_RESERVE) return false
        if (string(dict, "label_zh") != null || string(dict, "label_ug") != null || string(dict, "label") != null) return false
        return fallbackLabel.isNullOrBlank() && key.matches(Regex("^[0-9.]+$")) && label.isBlank()
    }

    /**
     * Checks run in order, so "richtextcomponent" and "textarea" get the text label, and
     * "content_image_edit" gets the image label. Unmatched types such as "date" get a prefix plus
     * the key.
     */
    private fun fallbackLabelByType(typeRaw: String, key: String, lang: AppLanguage): String {
        val t = typeRaw.lowercase()
        return when {
            t.contains("table") && t.contains("reserve") -> if (lang == AppLanguage.UG) "ئورۇن زاكاز سودىگەر" else "订台商户"
            t.contains("image") -> if (lang == AppLanguage.UG) "رەسىم" else "图片"
            t.contains("video") -> if (lang == AppLanguage.UG) "سىن" else "视频"
            t.contains("text") -> if (lang == AppLanguage.UG) "تېكىست" else "文本"
            t.contains("countdown") -> if (lang == AppLanguage.UG) "تەتۈر ساناق" else "倒计时"
            t.contains("carousel") -> if (lang == AppLanguage.UG) "ئايلانما رەسىم" else "轮播图"
            t.contains("schedule") && t.contains("agenda") -> if (lang == AppLanguage.UG) "كۈن تەرتىپى" else "当日流程"
            t.contains("timeline") -> if (lang == AppLanguage.UG) "ۋاقىت تىزىملىكى" else "时间轴"
            else -> (if (lang == AppLanguage.UG) "ئىگە " else "字段 ") + key
        }
    }

    /**
     * Strips a CONTENT_TEXT_EDIT_ or CONTENT_IMAGE_EDIT_ prefix regardless of case, then looks the
     * rest up in a Chinese map whatever the language is.
     */
    private fun parseFieldName(semanticName: String?): String? {
        val raw = semanticName?.trim().orEmpty()
        if (raw.isEmpty()) return null
        val stripped = raw.replace(Regex("^CONTENT_(TEXT|IMAGE)_EDIT_", RegexOption.IGNORE_CASE), "")
        val zhMap = mapOf(
            "venue_name" to "场地名称",
            "venue" to "场地",
            "bride_name" to "新娘姓名",
            "bride" to "新娘",
            "groom_name" to "新郎姓名",
            "groom" to "新郎",
            "event_date" to "活动日期",
            "date" to "日期",
            "event_time" to "活动时间",
            "time" to "时间",
            "message" to "邀请语",
            "content" to "内容",
            "title" to "标题",
            "description" to "描述",
        )
        zhMap[stripped.lowercase()]?.let { return it }
        // On a map miss, underscores become spaces and each part's first letter is capitalised:
        // "party_host" gives "Party Host", and "GUEST_COUNT" stays "GUEST COUNT".
        return stripped.split('_').joinToString(" ") { part ->
            part.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
    }

    private fun injectTitleMetaIfMissing(fields: List<EditableFormField>, lang: AppLanguage): List<EditableFormField> {
        val keys = fields.map { it.key }.toSet()
        // Any one title key, even the plain invitation_title, stops both defaults from being
        // added.
        if ("invitation_title_zh" in keys || "invitation_title_ug" in keys || "invitation_title" in keys) return fields
        return defaultFields(lang) + fields
    }

    private fun sortFields(fields: List<EditableFormField>): List<EditableFormField> {
        val pinned = mapOf("invitation_title_zh" to 0, "invitation_title_ug" to 1, "invitation_title" to 2)
        // The sort is stable. Pinned title keys come first (0, 1, 2; others 1000), then sortOrder
        // with missing values last, then positionY with missing values treated as 0, then the key.
        // Example: a field with order 2 sorts before one with no order.
        return fields.sortedWith(
            compareBy(
                { pinned[it.key] ?: 1000 },
                { it.sortOrder ?: Int.MAX_VALUE },
                { it.positionY ?: 0f },
                { it.key },
            ),
        )
    }

    private fun parseFieldLayoutMeta(dict: JsonObject): Pair<Int?, Float?> {
        // Both a JSON number and a numeric string such as "3" are accepted; "3.0" gives null.
        val order = intOf(dict, "order")
        // A missing position becomes an empty object, so positionY is null.
        val position = obj(dict, "position")
        val positionY = floatOf(position, "y")
        return order to positionY
    }

    /**
     * These two TEXT entries use the keys that sortFields pins to positions 0 and 1.
     */
    private fun defaultFields(lang: AppLanguage) = listOf(
        EditableFormField("invitation_title_zh", if (lang == AppLanguage.UG) "ماۋزۇ (خەنزۇچە)" else "标题（中文）", EditableFormField.FormType.TEXT, true, "请输入", ""),
        EditableFormField("invitation_title_ug", if (lang == AppLanguage.UG) "ماۋزۇ (ئۇيغۇرچە)" else "标题（维语）", EditableFormField.FormType.TEXT, false, "请输入", ""),
    )

    private fun string(dict: JsonObject, key: String): String? {
        val p = dict[key]?.jsonPrimitive ?: return null
        // Numbers and booleans come back as their text, and JSON null or a blank value gives null.
        return p.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
    }

    // Accepts JSON booleans as well as the strings "true"/"false".
    private fun bool(dict: JsonObject, key: String): Boolean? {
        val p = dict[key]?.jsonPrimitive ?: return null
        // The string check is strict and untrimmed, so "TRUE" or " true" gives null.
        return p.booleanOrNull ?: p.contentOrNull?.toBooleanStrictOrNull()
    }

    private fun intOf(dict: JsonObject, key: String): Int? =
        dict[key]?.jsonPrimitive?.contentOrNull?.trim()?.toIntOrNull()

    private fun floatOf(dict: JsonObject, key: String): Float? =
        dict[key]?.jsonPrimitive?.contentOrNull?.trim()?.toFloatOrNull()

    /**
     * A missing or non-object value becomes an empty object, so chained lookups return null.
     */
    private fun obj(dict: JsonObject, key: String): JsonObject =
        dict[key] as? JsonObject ?: JsonObject(emptyMap())
}
