package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Field label for the optional message, shown in the given language.
 */
@Composable
internal fun MessageLabel(language: AppLanguage) {
    L10nText(R.string.manual_gift_message, language = language)
}
