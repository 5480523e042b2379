/*
 * Draws a centered 24 dp progress spinner as a list footer and asks the view model to load while
 * the footer is composed.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class LoadingItem(
    private val viewModel: UserNotificationsViewModel,
    private val state: State<UserNotificationsUiState>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
        // The effect is keyed on the item count, so it reruns when the count changes while the
        // footer stays shown. For example, going from 20 to 40 items calls load again, but
        // recomposing with 40 items does not. It also runs again when the footer re-enters
        // composition.
        LaunchedEffect(state.value.items.size) {
            viewModel.load()
        }
    }

}
