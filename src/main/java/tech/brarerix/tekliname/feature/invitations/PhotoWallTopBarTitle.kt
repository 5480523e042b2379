/*
 * Shows the photo wall title text in the language passed in, through L10nText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun PhotoWallTopBarTitle(language: AppLanguage) {
    L10nText(R.string.photos_title_view, language = language)
}
