/*
 * Draws a fixed-width template card as a column holding a cropped cover image, the template's name
 * in the given language, and a reason line shown only when one exists. The cover comes from slide,
 * while the name and reason come from template.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantPreviewSlideDto
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One template card — portrait cover + localized title + optional reason.
 */
internal class TemplateCard(
    private val slide: AssistantPreviewSlideDto,
    private val template: AssistantTemplateItemDto,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The 140dp width bounds the column, so the fillMaxWidth image below ends up 140 by 180dp,
        // a portrait shape.
        Column(modifier = Modifier.width(140.dp)) {
            AsyncImage(
                model = slide.coverUrl(),
                contentDescription = null,
                modifier = Modifier
                    .height(180.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            // The name and the reason are each cut off after two lines.
            ThemedText(
                template.displayName(language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
            )
            // A blank reason is treated as missing.
            val reason = template.recommendationReason?.takeIf { it.isNotBlank() }
            // A null reason and a blank reason both skip this text, leaving the card as just the
            // image and the name.
            if (reason != null) {
                ThemedText(
                    reason,
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                )
            }
        }
    }
}
