/*
 * Supplies localized OK text for the photo preview; the RowScope receiver lets it be placed
 * directly inside a button's row content.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.PhotoWallPreviewOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
