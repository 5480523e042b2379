/*
 * Fills a row slot, such as a button's content, with the back label in the given language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun Content(scope: RowScope, language: AppLanguage) {
    L10nText(R.string.common_back, language = language)
}
