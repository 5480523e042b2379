/*
 * Builds one segmented button per RsvpResponse entry, in declaration order, inside a single-choice
 * row. A button shows as selected when its option matches the stored answer. Tapping a button
 * writes its option into the shared response state.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse

internal class RsvpSegmentedRowContent(
    private val response: MutableState<RsvpResponse?>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(segmentScope: SingleChoiceSegmentedButtonRowScope) {
        // The index and the entry count drive itemShape. For example, with three entries, index 0
        // gets the rounded leading edge, index 2 the rounded trailing edge, and index 1 square
        // corners.
        RsvpResponse.entries.forEachIndexed { index, option ->
            val selected = readResponse(response) == option
            // Keyed on the option, so each segment keeps its own click callback between
            // recompositions.
            val onClick = remember(option) { { writeResponse(response, option) } }
            segmentScope.SegmentedButton(
                selected = selected,
                onClick = onClick,
                shape =
                    SegmentedButtonDefaults.itemShape(
                        index = index,
                        count = RsvpResponse.entries.size,
                    ),
                icon = { RsvpOptionIconContent(option, response)() },
                label = { RsvpOptionLabelContent(option, language)() },
            )
        }
    }
}
