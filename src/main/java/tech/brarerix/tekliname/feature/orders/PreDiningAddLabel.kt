/*
 * Shows the pre_dining_add string in the given language through L10nText; it can only be called
 * where a RowScope receiver exists.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.PreDiningAddLabel(language: AppLanguage) {
    L10nText(R.string.pre_dining_add, language = language)
}
