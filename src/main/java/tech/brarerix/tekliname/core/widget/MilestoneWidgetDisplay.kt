/*
 * Serializable widget state whose defaults alone describe phase "empty" with zero number, blank
 * headline, zero progress and no optional labels.
 */
package tech.brarerix.tekliname.core.widget

import kotlinx.serialization.Serializable

@Serializable
data class MilestoneWidgetDisplay(
    val phase: String = "empty",
    val primaryNumber: Int = 0,
    val headline: String = "",
    val subline: String? = null,
    val milestoneEmoji: String? = null,
    val progress: Double = 0.0,
    val nextMilestoneLabel: String? = null,
    val recordTodayLabel: String? = null
)
