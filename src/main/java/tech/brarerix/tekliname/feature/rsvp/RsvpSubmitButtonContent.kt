/*
 * Fills a button row with either a small white progress spinner or the localized label, depending
 * on isSubmitting. Because the state holder is passed in rather than its value, this content
 * recomposes whenever submitRsvpAction clears the flag.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.AppText

@Composable
internal fun RowScope.RsvpSubmitButtonContent(
    submitLabel: String,
    language: AppLanguage,
    isSubmitting: MutableState<Boolean>,
) {
    if (isSubmitting.value) {
        // The fixed 22 dp height keeps the spinner small inside the button row.
        CircularProgressIndicator(
            modifier = Modifier.height(22.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        AppText(
            submitLabel,
            language,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
