package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ───────────────── Blessing ─────────────────

@Serializable
data class BlessingConfigDto(
    @SerialName("allow_custom_blessing") val allowCustomBlessing: Boolean = true,
    @SerialName("preset_blessings") val presetBlessings: List<BlessingPresetDto> = emptyList(),
)
