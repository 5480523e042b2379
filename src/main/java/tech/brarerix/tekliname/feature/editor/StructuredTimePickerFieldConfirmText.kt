/*
 * Supplies the confirm button label for a time picker's button row, using the ai_confirm_ok string
 * resolved for the given language.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class StructuredTimePickerFieldConfirmText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The RowScope receiver lets this fit a button content slot, and the string comes from
        // WeddingPlanStringRes keyed by language.
        Text(
            WeddingPlanStringRes.get(R.string.ai_confirm_ok, language),
        )
    }
}
