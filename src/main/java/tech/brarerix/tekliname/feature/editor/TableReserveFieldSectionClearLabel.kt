/*
 * Draws the supplied clearLabel text in the medium label typography inside a RowScope content
 * slot, passing the language through to AppText.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.AppText

internal class TableReserveFieldSectionClearLabel(
    private val clearLabel: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The label arrives already resolved, so the wording is chosen by whoever builds this
        // class, not looked up here.
        AppText(
                            clearLabel,
                            language = language,
                            style = MaterialTheme.typography.labelMedium,
                        )
    }
}
