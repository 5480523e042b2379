/*
 * Shows the pre_dining_remove string through L10nText, localized with the app language passed in
 * by the caller.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun PreDiningRemoveText(language: AppLanguage) {
    L10nText(R.string.pre_dining_remove, language = language)
}
