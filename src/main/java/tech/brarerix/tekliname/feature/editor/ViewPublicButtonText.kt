/*
 * Shows the label for viewing an invitation's public page, in the given app language, inside a row
 * scope such as button content.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.ViewPublicButtonText(language: AppLanguage) {
    L10nText(R.string.invitation_view_public, language = language)
}
