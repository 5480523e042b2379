/*
 * Renders common_ok through L10nText in the given language, as the guest OK labels do, and needs a
 * RowScope receiver.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CheckinHostOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
