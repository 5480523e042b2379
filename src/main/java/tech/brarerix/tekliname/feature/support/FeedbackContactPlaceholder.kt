/*
 * Shows the feedback contact placeholder through L10nText, using the language fixed at
 * construction instead of one looked up during composition.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackContactPlaceholder(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            R.string.feedback_contact_placeholder,
            language = this@FeedbackContactPlaceholder.language,
        )
    }
}
