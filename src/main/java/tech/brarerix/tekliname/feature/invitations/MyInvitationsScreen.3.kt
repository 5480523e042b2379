package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationHostDashboardL10n
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationStatusLabels
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Card for one invitation: a clickable header, a reject-reason box for rejected items, and an
 * action row that is hidden in selection mode.
 */
@Composable
fun InvitationListCard(
    dto: MyInvitationListItemDto,
    language: AppLanguage,
    loading: Boolean,
    selectionMode: Boolean = false,
    selected: Boolean = false,
    canSelect: Boolean = false,
    highlighted: Boolean = false,
    onSelectToggle: () -> Unit = {},
    onCardClick: () -> Unit,
    onEdit: () -> Unit,
    onMore: () -> Unit,
    onViewLive: () -> Unit,
    onManage: () -> Unit,
    onDashboard: (() -> Unit)? = null,
    onWallSetup: (() -> Unit)? = null,
) {
    // Clip comes before background so the fill follows the rounded corners. The border is added
    // before padding, so it sits on the outer edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f))
            .then(
                if (highlighted) Modifier.border(2.dp, Color(0xFFF28C26), RoundedCornerShape(14.dp)) else Modifier,
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onCardClick),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox needs both selection mode and canSelect. Without it, the row still only
            // fires onCardClick.
            if (selectionMode && canSelect) {
                Checkbox(
                    checked = selected,
                    onCheckedChange = { onSelectToggle() },
                )
            }
            PosterImage(
                url = dto.coverUrl(),
                modifier = Modifier
                    .width(72.dp)
                    .height(96.dp),
                fallbackUrl = dto.fallbackCoverUrl(),
                cornerRadius = 10,
                aspectRatio = 3f / 4f,
                fill = true,
            )
            // Weight gives the text column the width left after the poster and checkbox, so long
            // titles wrap and ellipsize instead of pushing them out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                ThemedText(
                    text = dto.displayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                StatusBadge(InvitationStatusLabels.display(dto.status, language), dto.status)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only the first ten characters are shown, so an ISO timestamp such as
                    // "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD". A null date hides the whole
                    // entry.
                    dto.eventDate?.take(10)?.let { date ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CalendarToday, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = date, language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    // The view count is shown even when it is zero, while the confirmed and gift
                    // counts below are hidden at zero.
                    dto.viewCount?.let { views ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = views.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    dto.confirmedCount?.takeIf { it > 0 }?.let { confirmed ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.People, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = confirmed.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    dto.giftCount?.takeIf { it > 0 }?.let { gifts ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CardGiftcard, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = gifts.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }

        // The box appears only when the trimmed reason is non-empty and the status equals
        // "rejected" in any letter case. A reason on any other status is never shown.
        dto.rejectReason?.trim()?.takeIf { it.isNotEmpty() }?.let { reason ->
            if (dto.status?.lowercase() == "rejected") {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0x14E53935))
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // UG gets its own label, and every other language falls back to the second
                    // text.
                    ThemedText(
                        text = if (language == AppLanguage.UG) "رەت قىلىش سەۋەبى" else "拒绝原因",
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = Color(0xFFE53935),
                    )
                    ThemedText(
                        text = reason,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }

        // Hiding the actions in selection mode keeps taps from reaching edit or more while items
        // are being picked. Horizontal scroll keeps every button reachable on narrow screens
        // instead of clipping them.
        if (!selectionMode) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (InvitationListPermissions.canEdit(dto)) {
                    // This label is resolved for the given language. The other labels in this row
                    // come from stringResource and follow the current configuration.
                    InvitationCardActionButton(WeddingPlanStringRes.get(R.string.common_edit, language), Icons.Default.Edit, accent = false, onClick = onEdit)
                }
                InvitationCardActionButton(stringResource(R.string.invitations_more), Icons.Default.MoreHoriz, accent = false, onClick = onMore)
                // Live, manage, dashboard and wall buttons appear only for invitations that open a
                // public view. Dashboard and wall also need their callbacks to be non-null.
                if (dto.opensPublicView()) {
                    InvitationCardActionButton(stringResource(R.string.invitation_enter_live), icon = null, accent = true, onClick = onViewLive)
                    InvitationCardActionButton(stringResource(R.string.rsvp_manage_title), icon = null, accent = false, onClick = onManage)
                    if (onDashboard != null) {
                        InvitationCardActionButton(
                            InvitationHostDashboardL10n.cardAction(language),
                            Icons.Default.BarChart,
                            accent = false,
                            onClick = onDashboard,
                        )
                    }
                    if (onWallSetup != null) {
                        InvitationCardActionButton(
                            stringResource(R.string.wall_setup_title),
                            icon = null,
                            accent = false,
                            onClick = onWallSetup,
                        )
                    }
                }
                // The spinner sits at the end of the action row, so it never shows in selection
                // mode.
                if (loading) {
                    CircularProgressIndicator(Modifier.size(18.dp))
                }
            }
        }
    }
}
