/*
 * Hosts live control of one invitation's wall. It gets a WallControlViewModel per invitation,
 * loads once per id and polls while on screen. Messages become toasts, or a lottery winner dialog
 * when a winner is set. The local showProgram flag, passed down to WallControlBoxContent, swaps
 * the whole tabbed scaffold for the program screen.
 */
package tech.brarerix.tekliname.feature.invitations

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Live control of one invitation's wall: comment review, scene, lottery and shake, stats. Stage
 * programs open over it from the activity tab.
 */
@Composable
fun WallControlScreen(
    invitationId: Int,
    language: AppLanguage,
    initialTab: String? = null,
    onBack: () -> Unit,
    onSetup: (Int) -> Unit,
) {
    val context = LocalContext.current
    // Keying by invitation id gives each invitation its own view model in the same store.
    // initialTab reaches the model only through the factory.
    val model: WallControlViewModel = viewModel(
        key = "wall_control_$invitationId",
        factory = WallControlViewModel.factory(context, invitationId, initialTab),
    )
    val state = model.state.collectAsState()
    val showProgram = remember { mutableStateOf(false) }

    // load runs again only when invitationId changes, not when language does.
    LaunchedEffect(invitationId) { model.load(language) }
    // Polling starts when model enters composition. The returned WallControlScreenOnDispose(model)
    // runs when model changes or the screen leaves.
    DisposableEffect(model) {
        model.startPolling(language)
        WallControlScreenOnDispose(model)
    }
    // While a lottery winner is shown, the dialog carries the result (dismissing clears all messages).
    (state.value.toastMessage ?: state.value.errorMessage)?.takeIf { state.value.lotteryWinner == null }?.let { msg ->
        LaunchedEffect(msg) {
            // The toast message is preferred over the error. Dismissing afterwards clears the
            // message, so it isn't shown again. Because the effect is keyed on the text, a
            // different message starts a new toast.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            model.dismissMessages()
        }
    }
    state.value.lotteryWinner?.let { winner ->
        AlertDialog(
            onDismissRequest = { model.dismissMessages() },
            title = { WText(WallDisplayL10n.lotteryTitle(language), language = language) },
            text = { WText(winner, language = language, bold = true) },
            confirmButton = { TextButton(onClick = { model.dismissMessages() }) { OkButtonLabel(language)(this) } },
        )
    }

    // Returning early skips the scaffold entirely. The toasts and winner dialog above still appear
    // over the program screen.
    if (showProgram.value) {
        WallProgramControlScreen(invitationId, language, onBack = { showProgram.value = false })
        return
    }
    // An activeTabId matching no tab gives -1, which becomes 0, the first tab.
    val selectedTabIndex = state.value.tabs.indexOfFirst { it.id == state.value.activeTabId }.coerceAtLeast(0)
    // ControlTopBar(language, onBack) yields a composable that is invoked here.
    Scaffold(topBar = { ControlTopBar(language, onBack)() }) { padding ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = { model.refresh(language) },
            modifier = Modifier.padding(padding),
        ) {
            WallControlBoxContent(state, language, model, onSetup, invitationId, selectedTabIndex, context, showProgram)
        }
    }
}
