/*
 * Lays out the RSVP answer choices as one full-width segmented button row with 12dp padding. The
 * buttons themselves come from RsvpSegmentedRowContent, which reads and writes the shared response
 * state.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse

internal class RsvpChoiceCardContent(
    private val response: MutableState<RsvpResponse?>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        SingleChoiceSegmentedButtonRow(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
        ) { RsvpSegmentedRowContent(response, language)(this) }
    }
}
