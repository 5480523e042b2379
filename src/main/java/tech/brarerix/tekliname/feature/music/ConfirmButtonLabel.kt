/*
 * Composable label for a confirm button in a row, showing the common OK string in the given app
 * language.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.ConfirmButtonLabel(language: AppLanguage) {
    L10nText(resId = R.string.common_ok, language = language)
}
