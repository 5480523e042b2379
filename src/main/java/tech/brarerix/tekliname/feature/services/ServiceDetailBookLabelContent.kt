/*
 * Shows the localized service_detail_book_now label, passing the language in so the text follows
 * the chosen AppLanguage.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun ServiceDetailBookLabelContent(language: AppLanguage) {
    L10nText(resId = R.string.service_detail_book_now, language = language)
}
