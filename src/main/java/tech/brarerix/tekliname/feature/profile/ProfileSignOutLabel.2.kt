package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Text for the sign-out button, shown in the given app language.
 */
@Composable
internal fun RowScope.ProfileSignOutLabel(language: AppLanguage) {
    L10nText(R.string.profile_sign_out, language = language)
}
