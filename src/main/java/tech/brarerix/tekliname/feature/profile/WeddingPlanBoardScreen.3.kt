package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// The invitation section of the wedding plan board, with its icon heading, guide, preview and action buttons.
@Composable
private fun InvitationSection(
    dto: WeddingPlanDetailDto,
    language: AppLanguage,
    isSyncing: Boolean,
    onTemplateClick: () -> Unit,
    onOpenInvitation: (Int) -> Unit,
    onSyncInvitation: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative, since the heading text beside it already names the section.
            Icon(
                WeddingPlanIconography.sectionIcon(WeddingPlanIconography.Section.BoardInvitation),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            L10nText(R.string.wedding_plans_invite_section, language = language)
        }
        PlanInviteFlowGuide(language = language)
        PlanFillPreviewCard(dto = dto, language = language)
        // The flag is a nullable Boolean, and null counts as not stale, so the warning shows only
        // for an explicit true.
        if (dto.invitationSyncStale == true) {
            L10nText(
                R.string.wedding_plans_invite_sync_when,
                language = language,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.25f),
                        RoundedCornerShape(8.dp),
                    )
                    .padding(10.dp),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.error,
                ),
            )
        }
        // Copying the property into a local lets Kotlin smart-cast it to non-null, so the click
        // lambda below captures a plain Int.
        val relatedInvitationId = dto.relatedInvitationId
        if (relatedInvitationId != null) {
            Button(onClick = onTemplateClick, modifier = Modifier.fillMaxWidth()) {
                L10nText(R.string.wedding_plans_change_template, language = language)
            }
            OutlinedButton(
                onClick = { onOpenInvitation(relatedInvitationId) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                L10nText(R.string.wedding_plans_open_invite, language = language)
            }
            // Disabled while a sync runs, so repeated taps cannot start overlapping syncs.
            OutlinedButton(
                onClick = onSyncInvitation,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSyncing,
            ) {
                // An ellipsis replaces the label while syncing, giving progress feedback without a
                // separate indicator.
                if (isSyncing) {
                    ThemedText("…", language = language)
                } else {
                    L10nText(R.string.wedding_plans_sync_invite, language = language)
                }
            }
        } else {
            // With no linked invitation, the only action is picking a template. It uses the same
            // callback as "change template" under a different label.
            Button(onClick = onTemplateClick, modifier = Modifier.fillMaxWidth()) {
                L10nText(R.string.wedding_plans_pick_template, language = language)
            }
        }
    }
}
