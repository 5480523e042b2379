/*
 * Shows the gift records screen heading by resolving the gift_records_title string resource in the
 * chosen app language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GiftRecordsTitle(language: AppLanguage) {
    L10nText(R.string.gift_records_title, language = language)
}
