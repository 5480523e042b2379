/*
 * Shows the remove-segment string in the error colour, which sets the removal choice apart from
 * other row text. copy changes only the colour of bodyLarge and keeps the rest of that typography
 * style.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WeddingPlanRemoveSegmentText(language: AppLanguage) {
    L10nText(
        R.string.wedding_plans_remove_segment,
        language = language,
        style =
            MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.error,
            ),
    )
}
