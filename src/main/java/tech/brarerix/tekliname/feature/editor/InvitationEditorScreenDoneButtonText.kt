/*
 * Renders the localized editor form "done" label, in the given app language, as text inside a
 * button's row content.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.InvitationEditorScreenDoneButtonText(language: AppLanguage) {
    L10nText(R.string.editor_form_done, language = language)
}
