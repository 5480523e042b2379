/*
 * Reads the gift-sending UI state each time it composes. While a submission is in flight it shows
 * a padded progress indicator instead of the submit label, and the label comes back once the flag
 * clears.
 */
package tech.brarerix.tekliname.feature.gift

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

/**
 * Submit button content: an inline loading indicator while submitting, otherwise the label.
 */
internal class SubmitButtonLabel(
    private val language: AppLanguage,
    private val state: State<GiftSendUiState>,
) {

    @Composable
    context(_: RowScope)
    operator fun invoke() {
        // Reading state.value here subscribes this content to the state, so a change to
        // isSubmitting recomposes only this label.
        if (state.value.isSubmitting) {
            CircularProgressIndicator(modifier = Modifier.padding(4.dp))
        } else {
            L10nText(R.string.gift_submit, language = language)
        }
    }
}
