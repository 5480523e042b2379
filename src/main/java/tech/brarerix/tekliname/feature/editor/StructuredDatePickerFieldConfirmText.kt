/*
 * Supplies the confirm button label for a date picker's button row, shown with the ai_confirm_ok
 * string resolved for the chosen language.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class StructuredDatePickerFieldConfirmText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Uses the same ai_confirm_ok string as the time picker's confirm label, so editing that
        // string changes both.
        Text(
            WeddingPlanStringRes.get(R.string.ai_confirm_ok, language),
        )
    }
}
