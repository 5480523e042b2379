/*
 * OK label read from the common_ok string resource through L10nText, unlike the sibling labels
 * that hold inline text.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun ManualGiftOkButtonLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
