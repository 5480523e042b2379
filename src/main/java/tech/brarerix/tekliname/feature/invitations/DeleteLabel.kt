/*
 * Shows the string resource comments_delete as text through L10nText, in the given app language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun DeleteLabel(language: AppLanguage) {
    L10nText(R.string.comments_delete, language = language)
}
