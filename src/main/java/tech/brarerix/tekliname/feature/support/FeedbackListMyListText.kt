/*
 * Renders the "my list" feedback heading string through L10nText, using the language passed in at
 * construction and not one looked up during composition.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackListMyListText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            R.string.feedback_my_list,
            language = this@FeedbackListMyListText.language,
        )
    }
}
