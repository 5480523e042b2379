/*
 * Renders checkin_save_to_album through L10nText in the given language; the RowScope receiver
 * means it can only be called within Row content.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CheckinHostSaveToAlbumLabel(language: AppLanguage) {
    L10nText(R.string.checkin_save_to_album, language = language)
}
