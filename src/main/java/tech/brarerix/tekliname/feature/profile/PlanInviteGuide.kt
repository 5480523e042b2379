/*
 * Composables that explain how inviting from a wedding plan works and preview what a plan will
 * fill in. PlanFillPreviewCard takes the plan's local sync summary and shows each filled item as a
 * label and value row through FillPreviewRow. It then lists a reason for each missing item.
 * PlanTemplatePickGuide stacks the invite flow guide above a template hint. Every text is rendered
 * with the AppLanguage passed in, not picked separately in each composable.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlanSyncSummaryItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Shows the intro, then the pick, auto and edit steps in that fixed order. The steps sit in a
 * nested column so its single 8dp top padding separates them from the intro as a group.
 */
@Composable
fun PlanInviteFlowGuide(
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.06f),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(12.dp),
    ) {
        L10nText(
            R.string.wedding_plans_invite_flow_intro,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
        )
        Column(
            modifier = Modifier.padding(top = 8.dp),
        ) {
            L10nText(
                R.string.wedding_plans_invite_step_pick,
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )
            L10nText(
                R.string.wedding_plans_invite_step_auto,
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )
            L10nText(
                R.string.wedding_plans_invite_step_edit,
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
fun PlanFillPreviewCard(
    plan: WeddingPlanDetailDto,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    // Computed directly on each composition rather than remembered, so the card always reflects
    // the plan it is given.
    val summary = plan.localSyncSummary()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(12.dp),
    ) {
        L10nText(
            R.string.wedding_plans_fill_preview_title,
            language = language,
            style = MaterialTheme.typography.titleSmall,
        )
        // With no filled items an empty message replaces the rows. The missing section below is
        // checked on its own, so the empty message and missing reasons can appear together.
        if (summary.filled.isEmpty()) {
            L10nText(
                R.string.wedding_plans_fill_preview_empty,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                modifier = Modifier.padding(top = 6.dp),
            )
        } else {
            summary.filled.forEach { item ->
                FillPreviewRow(item, language)
            }
        }
        if (summary.missing.isNotEmpty()) {
            L10nText(
                R.string.wedding_plans_sync_missing_title,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.error),
                modifier = Modifier.padding(top = 8.dp),
            )
            // Items whose reasonId is null are skipped. If every missing item lacks a reason, the
            // error title still shows but has no lines under it.
            summary.missing.forEach { item ->
                item.reasonId?.let { reasonId ->
                    ThemedText(
                        text = "\u00b7 ${WeddingPlanLabels.syncMissingReason(reasonId, language)}",
                        language = language,
                        style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.error),
                    )
                }
            }
        }
    }
}

/**
 * Builds one line as a middle dot, the label, a full-width colon (U+FF1A) and the display value. A
 * null value is passed on as an empty string, so syncFillDisplayValue always receives a string.
 */
@Composable
private fun FillPreviewRow(dto: PlanSyncSummaryItemDto, language: AppLanguage) {
    ThemedText(
        text = "\u00b7 ${WeddingPlanLabels.syncFillLabel(dto.id, language)}\uff1a${
            WeddingPlanLabels.syncFillDisplayValue(dto.id, dto.value.orEmpty(), language)
        }",
        language = language,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.padding(top = 4.dp),
    )
}

@Composable
fun PlanTemplatePickGuide(
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Called with its default modifier and no custom spacing. The spacedBy(8.dp) arrangement
        // of the outer column supplies the gap before the hint.
        PlanInviteFlowGuide(language = language)
        L10nText(
            R.string.wedding_plans_template_preview_hint,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
        )
    }
}
