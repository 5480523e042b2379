/*
 * Shows the editor's label for staying instead of discarding, in the given app language, inside a
 * row scope such as button content.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.DiscardStayButtonText(language: AppLanguage) {
    L10nText(R.string.editor_discard_stay, language = language)
}
