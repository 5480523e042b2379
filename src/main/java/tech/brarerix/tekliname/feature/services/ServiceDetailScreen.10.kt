package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.models.ServiceReviewItemDto
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Draws a single review entry: a star rating, the reviewer's name and the review comment.
@Composable
private fun ServiceReviewRow(dto: ServiceReviewItemDto) {
    val lang = LocalAppLanguage.current
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            val rating = dto.rating
            // With no rating, no star row is drawn and the name becomes the only child, so
            // SpaceBetween places it at the start instead of the far end.
            if (rating != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Always draws five stars and fills those whose index is below the rating. A
                    // rating of 3 fills the first three and greys the last two. A rating of 0 or
                    // less fills none, and 5 or more fills all.
                    repeat(5) { i ->
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (i < rating) {
                                MaterialTheme.colorScheme.tertiary
                            } else {
                                MaterialTheme.colorScheme.outlineVariant
                            },
                        )
                    }
                }
            }
            // Null, empty or whitespace-only names are skipped rather than rendered as a gap.
            dto.userName?.takeIf { it.isNotBlank() }?.let { userName ->
                ThemedText(
                    text = userName,
                    language = lang,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // A blank comment is dropped too.
        dto.comment?.takeIf { it.isNotBlank() }?.let { comment ->
            ThemedText(
                text = comment,
                language = lang,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
