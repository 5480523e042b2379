/*
 * Shows the editor screen's title text in the given app language.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun EditorTitleText(language: AppLanguage) {
    L10nText(R.string.editor_title, language = language)
}
