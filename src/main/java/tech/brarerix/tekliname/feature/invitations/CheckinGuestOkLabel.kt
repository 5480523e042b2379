/*
 * Renders common_ok through L10nText in the given language; the RowScope receiver means it can
 * only be called inside Row content.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CheckinGuestOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
