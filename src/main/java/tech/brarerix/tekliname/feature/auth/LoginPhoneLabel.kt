package tech.brarerix.tekliname.feature.auth

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Label of the phone number field on the login screen.
@Composable
internal fun LoginPhoneLabel(language: AppLanguage) {
    // The language argument is passed on, so the label follows the chosen AppLanguage.
    L10nText(R.string.auth_phone, language = language)
}
