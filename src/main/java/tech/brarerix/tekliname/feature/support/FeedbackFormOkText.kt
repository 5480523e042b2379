/*
 * Renders the shared common OK string through L10nText in the language given at construction. The
 * RowScope parameter gives it the shape of a row-based content slot.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackFormOkText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(
            R.string.common_ok,
            language = this@FeedbackFormOkText.language,
        )
    }
}
