/*
 * Supplies the delete-plan button content as an object that, when invoked in a row, draws the
 * localized delete-plan string in the stored language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class DeletePlanButtonLabel(
    private val language: AppLanguage,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // Only the color of the body-large style is swapped for the theme's error color, so the
        // size and weight still follow the typography.
        L10nText(
            resId = R.string.wedding_plans_delete_plan,
            language = language,
            style =
                MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.error),
        )
    }
}
