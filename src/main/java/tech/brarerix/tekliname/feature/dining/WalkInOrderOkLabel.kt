/*
 * Puts the localized OK string into a Row-scoped slot, such as a button's content, with no icon or
 * spacing.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun RowScope.WalkInOrderOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
