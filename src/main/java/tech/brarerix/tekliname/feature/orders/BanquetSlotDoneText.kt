/*
 * Shows the same common_done label as BanquetDoneText, through L10nText with the app language the
 * caller supplies.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun BanquetSlotDoneText(language: AppLanguage) {
    L10nText(R.string.common_done, language = language)
}
