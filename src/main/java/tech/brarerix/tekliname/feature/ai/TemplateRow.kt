/*
 * Draws one compact template entry, with a small cropped cover beside the template's name in the
 * given language, both centred vertically in a row. Unlike the card view, the cover URL comes from
 * the template itself.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One template row — small cover + name.
 */
internal class TemplateRow(
    private val template: AssistantTemplateItemDto,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The image sets only a 48dp height and no width. The crop fills whatever box that
            // yields, with corners rounded to 8dp.
            AsyncImage(
                model = template.coverUrl(),
                contentDescription = null,
                modifier = Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            // The 8dp start padding keeps the name apart from the cover.
            ThemedText(
                template.displayName(language),
                modifier = Modifier.padding(start = 8.dp),
                language = language,
            )
        }
    }
}
