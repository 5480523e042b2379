/*
 * Draws the small icon for one RSVP option. rsvpOptionIcon picks the image based on whether this
 * option equals the stored answer, so the icon changes as the selection moves.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.models.RsvpResponse

internal class RsvpOptionIconContent(
    private val option: RsvpResponse,
    private val response: MutableState<RsvpResponse?>,
) {
    @Composable
    operator fun invoke() {
        // No content description is given; the icon's height is fixed at 18dp.
        Icon(
            imageVector = rsvpOptionIcon(option, readResponse(response) == option),
            contentDescription = null,
            modifier =
                Modifier
                    .height(18.dp),
        )
    }
}
