/*
 * Renders the feedback form title string through L10nText, using the language passed in at
 * construction and not a language looked up when composed.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackFormTitleText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            R.string.feedback_title,
            language = this@FeedbackFormTitleText.language,
        )
    }
}
