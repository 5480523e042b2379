/*
 * Hosts the wall setup screen for one invitation. It obtains a view model keyed by invitation id,
 * loads it on entry, shows its messages as toasts and wraps WallSetupBoxContent in
 * pull-to-refresh. The control and program navigation callbacks are passed to that content
 * together with the invitation id. The screen itself handles only the back button.
 */
package tech.brarerix.tekliname.feature.invitations

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** Big-screen setup of one invitation: display link, pair code, programs, offers and operators. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WallSetupScreen(
    invitationId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onControl: (Int) -> Unit,
    onProgram: (Int) -> Unit,
) {
    val context = LocalContext.current
    val vm: WallSetupViewModel = viewModel(
        key = "wall_setup_$invitationId",
        factory = WallSetupViewModel.factory(context, invitationId),
    )
    val state = vm.state.collectAsState()

    // load runs when the screen first composes and again whenever the invitation id changes, while
    // pull-to-refresh calls refresh instead.
    LaunchedEffect(invitationId) { vm.load() }
    // Results and errors both show as a short toast, then clear.
    (state.value.toastMessage ?: state.value.errorMessage)?.let { msg ->
        LaunchedEffect(msg) {
            // The toast text takes precedence over the error when both are set. dismissMessages
            // clears them, so an identical later message still produces a toast.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            vm.dismissMessages()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    WText(WallDisplayL10n.setupTitle(language), language = language, style = MaterialTheme.typography.titleLarge)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = { vm.refresh() },
            modifier = Modifier.padding(padding),
        ) {
            // The content object is built on each recomposition and invoked at once through apply.
            // It receives the state holder rather than its value, so it reads the current state
            // itself.
            WallSetupBoxContent(state, language, vm, context, onControl, invitationId, onProgram).apply { invoke() }
        }
    }
}
