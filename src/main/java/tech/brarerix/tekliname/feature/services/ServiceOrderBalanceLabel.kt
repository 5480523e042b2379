/*
 * Renders the localized label for paying the balance on a service order, with text chosen by the
 * given language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun ServiceOrderBalanceLabel(language: AppLanguage) {
    L10nText(R.string.service_pay_balance, language = language)
}
