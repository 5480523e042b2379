/*
 * Draws the bottom row of a feed hero card. The row holds an optional pill button that passes the
 * item's template id to onMakeSame, followed by a white, localized view-invitation label.
 * Language, item and callback are fixed at construction, and invoke() only renders them.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedHeroCardContent(
    private val language: AppLanguage,
    private val dto: InvitationFeedItemDto,
    private val onMakeSame: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // For UG the children are packed toward the row's end, and for any other language toward
        // its start. Either way, they keep a 10 dp gap between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement =
                Arrangement.spacedBy(
                    10.dp,
                    if (language == AppLanguage.UG) Alignment.End else Alignment.Start,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dto.showsMakeSame()) {
                // The button needs two things: showsMakeSame() must be true and templateId must be
                // positive. A null id or an id of 0 or less drops the button and leaves only the
                // label.
                dto.templateId?.takeIf { it > 0 }?.let { templateId ->
                    Surface(
                        onClick = { onMakeSame(templateId) },
                        shape = RoundedCornerShape(999.dp),
                        color = Color.White.copy(alpha = 0.22f),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.45f)),
                    ) {
                        FeedHeroCtaLabel(language)()
                    }
                }
            }

            ThemedText(
                FeedPresentation.viewInvitationCTA(language),
                language = language,
                style =
                    MaterialTheme.typography.labelMedium.copy(
                        color = Color.White.copy(alpha = 0.95f),
                    ),
            )
        }
    }
}
