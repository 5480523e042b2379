/*
 * Shows the shared common_done label through L10nText, passing the given app language so the text
 * follows it.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun BanquetDoneText(language: AppLanguage) {
    L10nText(R.string.common_done, language = language)
}
