/*
 * Builds lazy-list item content for the week section heading: a medium title with 8dp top padding,
 * followed by the week entry count.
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

internal fun HostDeskWeekHeader(language: AppLanguage, state: State<HostDeskUiState>): @Composable LazyItemScope.() -> Unit = {
    Text(
        WallDisplayL10n.t(language, "本周待办", "بۇ ھەپتە") + " (${state.value.week.size})",
        style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp),
    )
}
