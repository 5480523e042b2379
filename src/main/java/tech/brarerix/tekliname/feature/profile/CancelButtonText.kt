/*
 * Renders the common cancel string in the given language through L10nText, and can only be called
 * with a Row receiver.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CancelButtonText(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}
