/*
 * Shows the localized pre-dining completion string from resources as a row label, in the language
 * passed in.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.PreDiningCompleteLabel(language: AppLanguage) {
    L10nText(R.string.pre_dining_complete, language = language)
}
