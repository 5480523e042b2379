/*
 * Shows the invitation share label in the given app language, for use inside a row such as button
 * content.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.ShareButtonText(language: AppLanguage) {
    L10nText(R.string.invitation_share, language = language)
}
