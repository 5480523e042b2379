/*
 * Returns composable RowScope content that shows the shared common_cancel string in the given
 * language, suitable as a button label.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun WalkInOrderCancelTextButton(
    language: AppLanguage,
): @Composable RowScope.() -> Unit = {
    L10nText(R.string.common_cancel, language = language)
}
