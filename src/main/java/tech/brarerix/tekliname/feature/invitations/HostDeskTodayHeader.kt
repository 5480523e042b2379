/*
 * Draws the heading above today's section of a lazy list. WallDisplayL10n.t chooses a title for
 * the current language, and the number of entries in the UI state's today collection follows it in
 * parentheses. The count is read from state.value during composition, so it updates with the
 * state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class HostDeskTodayHeader(private val language: AppLanguage, private val state: State<HostDeskUiState>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
            // With three entries in today, the title ends in " (3)". An empty collection shows "
            // (0)".
            Text(
                WallDisplayL10n.t(
                    language,
                    "今晚 / 今日",
                    "بۈگۈن",
                ) + " (${state.value.today.size})",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.titleMedium,
            )
        }
}
