/*
 * Draws the call-to-action text for the feed hero, using the phrase from FeedPresentation for the
 * language, with padding and white type at 95% alpha.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedHeroCtaLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            FeedPresentation.makeSameCTA(language),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            language = language,
            style =
                MaterialTheme.typography.labelMedium.copy(
                    color = Color.White.copy(alpha = 0.95f),
                    textDirection = if (language == AppLanguage.UG) TextDirection.Ltr else TextDirection.Content,
                ),
        )
    }
}
