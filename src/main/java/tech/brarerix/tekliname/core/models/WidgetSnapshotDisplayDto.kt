package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kleines Display-Snapshot fuer Widgets. */
@Serializable
data class WidgetSnapshotDisplayDto(
    /** Anzeige-Phase, standardmaessig "empty". */
    val phase: String = "empty",

    /** Hero-Zahl im Widget. */
    @SerialName("primary_number") val primaryNumber: Int = 0,

    /** Headline zur Zahl. */
    val headline: String = "",

    /** Optionale Subtitle-Zeile. */
    val subline: String? = null,

    /** Optionales Emoji (Milestone). */
    @SerialName("milestone_emoji") val milestoneEmoji: String? = null,

    /** Fortschritt zum naechsten Milestone. */
    val progress: Double = 0.0,

    /** Bezeichnung des naechsten Milestones. */
    @SerialName("next_milestone_label") val nextMilestoneLabel: String? = null,

    /** Optionale Status-Zeile zum Rekord. */
    @SerialName("record_today_label") val recordTodayLabel: String? = null,
)
