/*
 * Shows the editor's discard-confirm label in the given app language. It can only be called inside
 * a row scope, such as button content.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.DiscardConfirmButtonText(language: AppLanguage) {
    L10nText(R.string.editor_discard_confirm, language = language)
}
