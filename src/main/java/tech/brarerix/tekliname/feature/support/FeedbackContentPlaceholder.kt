/*
 * Shows the feedback content placeholder through L10nText, using the language held since
 * construction instead of one looked up during composition.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackContentPlaceholder(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            R.string.feedback_content_placeholder,
            language = this@FeedbackContentPlaceholder.language,
        )
    }
}
