package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Result of resolving a wall program join code.
 *
 * Every field is optional and defaults to null when the server omits it.
 */
@Serializable
data class WallProgramResolveDto(
    @SerialName("program_id") val programId: Int? = null,
    @SerialName("join_code") val joinCode: String? = null,
    val kind: String? = null,
    @SerialName("kind_label_zh") val kindLabelZh: String? = null,
    @SerialName("kind_label_ug") val kindLabelUg: String? = null,
    val title: String? = null,
    val status: String? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("session_id") val sessionId: Int? = null,
) {
    /**
     * Uyghur label when requested and present, otherwise the Chinese label,
     * falling back to the raw [kind] (or an empty string).
     */
    fun kindLabel(lang: AppLanguage): String = when (lang) {
        // A Uyghur label of only spaces trims to empty and is skipped, so the trimmed Chinese
        // label is used instead. If that is blank too, the raw kind is returned untrimmed, or ""
        // when kind is null.
        AppLanguage.UG ->
            kindLabelUg?.trim().takeIf { !it.isNullOrEmpty() }
                ?: kindLabelZh?.trim().orEmpty().ifBlank { kind.orEmpty() }
        else ->
            kindLabelZh?.trim().orEmpty()
                .ifBlank { kind.orEmpty() }
    }
}
