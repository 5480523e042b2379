/*
 * Renders the common OK string in the stored language through L10nText. Taking a RowScope lets it
 * fill a row-shaped content slot, like its sibling OK labels.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackFormSecondOkText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(
            R.string.common_ok,
            language = this@FeedbackFormSecondOkText.language,
        )
    }
}
