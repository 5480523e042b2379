/*
 * Puts the localized retry string into a Row-scoped slot, such as a button's content, with nothing
 * beside it.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun RowScope.WalkInOrderRetryLabel(language: AppLanguage) {
    L10nText(R.string.common_retry, language = language)
}
