package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.ui.ThemedText

internal data class BoardHeaderTag(
    val text: String,
    val warning: Boolean,
    val clickable: Boolean = false
)

@Composable
internal fun BoardHeaderTags(
    dto: WeddingPlanDetailDto,
    language: AppLanguage,
    onOpenInvitation: () -> Unit
) {
    /**
     * Tags appear in this order: linked invitation, sync warning, rebook hint.
     */
    val tags = buildList {
        if (dto.relatedInvitationId != null) {
            add(
                BoardHeaderTag(
                    text = "${stringResource(R.string.wedding_plans_invitation_linked)} ›",
                    warning = false,
                    clickable = true
                )
            )
        }
        // The flag is nullable, so only an explicit true shows the stale warning; null counts as
        // not stale.
        if (dto.invitationSyncStale == true) {
            add(
                BoardHeaderTag(
                    text = stringResource(R.string.wedding_plans_sync_stale),
                    warning = true
                )
            )
        }
        dto.invitationRebookHint(language)?.let {
            add(BoardHeaderTag(text = it, warning = true))
        }
    }
    /**
     * When no tag applies, nothing is emitted, so no empty row or spacing takes up room.
     */
    if (tags.isEmpty()) return

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (tag in tags) {
            val color = if (tag.warning) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.primary
            }
            // Modifier order matters: clip comes before background and clickable so both follow
            // the pill shape, and padding comes last so the whole pill is the tap target. The
            // 999.dp radius fully rounds the ends.
            ThemedText(
                text = tag.text,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = color),
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(color.copy(alpha = 0.12f))
                    .then(
                        if (tag.clickable) {
                            // Every clickable tag calls the same callback; only the
                            // linked-invitation tag sets clickable.
                            Modifier.clickable(onClick = onOpenInvitation)
                        } else {
                            Modifier
                        }
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            )
        }
    }
}

@Composable
private fun SegmentHintThemedText(text: String?, language: AppLanguage, color: Color) {
    // A null or blank hint renders nothing.
    text?.takeIf { it.isNotBlank() }?.let {
        ThemedText(
            text = it,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = color)
        )
    }
}
