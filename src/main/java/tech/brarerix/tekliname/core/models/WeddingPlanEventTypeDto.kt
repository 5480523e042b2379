/*
 * Serializable event type whose JSON fields are all optional except key, with helpers that pick a
 * label and hint by language and read flags with defaults.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class WeddingPlanEventTypeDto(
    val key: String,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("label_ug") val labelUg: String? = null,
    @SerialName("hint_zh") val hintZh: String? = null,
    @SerialName("hint_ug") val hintUg: String? = null,
    @SerialName("show_shangliang_offset") val showShangliangOffset: Boolean? = null,
    @SerialName("default_segment_keys") val defaultSegmentKeys: List<String>? = null,
    @SerialName("name_fields") val nameFields: String? = null,
) {
    /**
     * Uyghur wins only if non-blank; otherwise labelZh is returned even when blank, and key is
     * used only when labelZh is null.
     */
    fun label(lang: AppLanguage): String =
        if (lang == AppLanguage.UG && !labelUg.isNullOrBlank()) labelUg else labelZh ?: key

    /**
     * Returns null when neither hint is usable.
     */
    fun hint(lang: AppLanguage): String? =
        if (lang == AppLanguage.UG && !hintUg.isNullOrBlank()) hintUg else hintZh?.takeIf { it.isNotBlank() }

    /** First character of the trimmed Chinese label, or a middle dot when it is empty. */
    val iconLetter: String get() = label(AppLanguage.ZH).trim().firstOrNull()?.toString() ?: "·"

    /**
     * Null counts as true; only an explicit false hides the offset.
     */
    val resolvesShowShangliangOffset: Boolean get() = showShangliangOffset != false

    /**
     * Exact, case-sensitive match.
     */
    val isWeddingCouple: Boolean get() = nameFields == "wedding_couple"
}
