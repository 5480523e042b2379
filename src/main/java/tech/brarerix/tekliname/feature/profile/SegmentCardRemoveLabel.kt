/*
 * Draws the segment card's remove label through L10nText in the chosen language, styled as the
 * theme's bodyLarge typography copied with its color replaced by the color scheme's error color.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class SegmentCardRemoveLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            resId = R.string.wedding_plans_segment_remove_btn,
            language = language,
            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.error),
        )
    }
}
