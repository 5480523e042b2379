/*
 * Supplies the cancel button label for a time picker's button row, drawing common_cancel in the
 * app language given at construction.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class StructuredTimePickerFieldCancelText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Uses the same common_cancel string as the date picker's cancel label, so editing that
        // string changes both.
        Text(
            WeddingPlanStringRes.get(R.string.common_cancel, language),
        )
    }
}
