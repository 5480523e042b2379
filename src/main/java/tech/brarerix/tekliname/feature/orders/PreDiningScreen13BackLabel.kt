/*
 * Composable usable only inside a RowScope that shows the pre_dining_back string localized for the
 * given language.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.PreDiningBackButtonLabel(language: AppLanguage) {
    L10nText(resId = R.string.pre_dining_back, language = language)
}
