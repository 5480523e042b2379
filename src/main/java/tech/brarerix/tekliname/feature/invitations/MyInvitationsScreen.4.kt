package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun InvitationCardActionButton(
    label: String,
    icon: ImageVector? = null,
    active: Boolean = false,
    onClick: () -> Unit,
) {
    val language = LocalAppLanguage.current
    // A 999dp radius is clamped to half the 32dp height, giving fully rounded ends at any width.
    val shape = RoundedCornerShape(999.dp)
    val brandColor = colorResource(R.color.brand_primary)
    val bg = when {
        active -> brandColor
        else -> MaterialTheme.colorScheme.surface
    }
    val fg = when {
        active -> Color.White
        else -> MaterialTheme.colorScheme.onSurface
    }
    val borderColor = when {
        // The active pill's filled background replaces the outline.
        active -> Color.Transparent
        else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.45f)
    }
    // Clip comes before background and clickable so the fill and the press ripple stay inside the
    // pill, and padding comes last so the whole pill stays clickable.
    Row(
        modifier = Modifier
            .height(32.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // The label already names the action, so the icon has no content description of its
            // own.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = fg,
            )
        }
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = fg,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun StatusBadge(label: String, status: String?) {
    val language = LocalAppLanguage.current
    // Status is matched without regard to case, and a null or unknown status falls through to
    // blue.
    val color = when (status?.lowercase()) {
        "rejected" -> Color(0xFFC62828)
        "cancelled" -> Color.Gray
        "reviewing" -> Color(0xFFF57C00)
        "published" -> Color(0xFF2E7D32)
        else -> Color(0xFF1565C0)
    }
    ThemedText(
        text = label,
        language = language,
        style = MaterialTheme.typography.labelMedium,
        color = color,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .background(
                color.copy(alpha = .12f),
                androidx.compose.foundation.shape.RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 8.dp, vertical = 2.dp)
    )
}
