/*
 * Chooses the content of the waitlist button row: a progress spinner while isWaitlistSubmitting is
 * true, and otherwise the localized waitlist text.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WaitlistButtonLabel(
    language: AppLanguage,
    isWaitlistSubmitting: MutableState<Boolean>,
) {
    // Reading the state's value here makes the label recompose when submitWaitlist sets and clears
    // the flag around its request.
    if (isWaitlistSubmitting.value) {
        CircularProgressIndicator(modifier = Modifier.padding(4.dp))
    } else {
        L10nText(R.string.service_booking_waitlist, language = language)
    }
}
