/*
 * Shows the shared common_cancel string in the given language through L10nText; it can only be
 * called inside a RowScope.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.PreDiningCancelLabel(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}
