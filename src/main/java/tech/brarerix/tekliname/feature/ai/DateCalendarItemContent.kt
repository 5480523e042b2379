/*
 * Draws one highlighted date in a lazy list as a tappable rounded card, picking the highlight from
 * items by index.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantCalendarHighlightDto

class DateCalendarItemContent(
    private val items: List<AssistantCalendarHighlightDto>,
    private val onDatePick: (String) -> Unit,
    private val language: AppLanguage
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Copying date into a local lets the null check smart-cast it for the click lambda.
        val date = item.date
        // A highlight with no date draws nothing, so it takes no space in the list.
        if (date != null) {
            Surface(
                modifier = Modifier.clickable { onDatePick(date) },
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
            ) {
                // The details object is built and then invoked at once to draw the card body
                // inside Surface.
                DateCalendarCardDetails(date, language, item)()
            }
        }
    }
}
