/*
 * Draws one label cell of the calendar grid. It shows the string at the given index as small,
 * muted text in the held language, with 2 dp of padding on every side.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class CalendarGridLabelItem(
    private val items: List<String>,
    private val language: AppLanguage,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid item scope is not used here; the label's look comes only from the theme's
        // labelSmall style and onSurfaceVariant color.
        ThemedText(
            text = items[index],
            modifier = Modifier.padding(2.dp),
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
