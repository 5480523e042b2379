/*
 * Gives the back button its text by resolving the shared common_back string resource in the chosen
 * app language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GiftRecordsBackLabel(language: AppLanguage) {
    L10nText(R.string.common_back, language = language)
}
