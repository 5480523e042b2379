/*
 * Supplies the submit button's row content and switches between a progress spinner and the
 * localized submit label based on the form state. It reads uiState.value during composition, so a
 * change to isSubmitting recomposes the label.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedbackSubmitButtonLabel(
    private val language: AppLanguage,
    private val uiState: State<FeedbackFormUiState>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While a submission is in flight, the label text is replaced by a spinner with 4.dp of
        // padding on each side.
        if (uiState.value.isSubmitting) {
            CircularProgressIndicator(
                modifier = Modifier.padding(4.dp),
            )
        } else {
            L10nText(
                R.string.feedback_submit,
                language = this@FeedbackSubmitButtonLabel.language,
            )
        }
    }
}
