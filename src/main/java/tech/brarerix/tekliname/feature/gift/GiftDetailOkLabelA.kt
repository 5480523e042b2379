/*
 * Shows the common OK string resource inside a row, passing the chosen language on to L10nText to
 * pick the text.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun RowScope.GiftDetailOkLabelA(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
