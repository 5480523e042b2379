/*
 * Shows the confirm label in the held language, using the same common_ok resource as the OK label.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class ConfirmButtonLabel(private val language: AppLanguage) {
    @Composable
    fun RowScope.ConfirmButtonText() {
        L10nText(R.string.common_ok, language = language)
    }
}
