/*
 * Hosts the program control screen for one invitation. It obtains a view model keyed by invitation
 * id, starts it when the screen enters composition and hands its teardown to
 * WallProgramControlDisposer. It also routes toasts, the media dialog and pull-to-refresh to that
 * view model. The body is delegated to WallProgramControlContent, which receives the state holder,
 * the language, the view model and the context.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** Stage programs of one invitation's wall: create, go live, run the queue, review media. */
@Composable
fun WallProgramControlScreen(
    invitationId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The key gives each invitation id its own view model instance, so invitations opened in turn
    // do not share state.
    val model: WallProgramControlViewModel = viewModel(
        key = "wall_program_$invitationId",
        factory = WallProgramControlViewModelFactory(context, invitationId),
    )
    val state = model.state.collectAsState()

    // Polling and the live socket run while the screen is shown.
    DisposableEffect(model) {
        // The effect is keyed only on model, so start runs once per instance with the language
        // current at that moment. A later language change does not restart it.
        model.start(language)
        WallProgramControlDisposer(model)
    }
    (state.value.toastMessage ?: state.value.errorMessage)?.let { msg ->
        LaunchedEffect(msg) {
            // The toast message takes precedence over the error when both are set. Each distinct
            // text is toasted once, and dismissMessages clears it so the same text can show again
            // later.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            model.dismissMessages()
        }
    }

    // The dialog shows while a participant's media is selected, and both dismissing it and
    // pressing OK go through closeMedia.
    if (state.value.mediaParticipantId != null) {
        AlertDialog(
            onDismissRequest = { model.closeMedia() },
            confirmButton = { TextButton(onClick = { model.closeMedia() }) { WallProgramControlOkLabelA(language) } },
            title = { WText(WallDisplayL10n.programMediaTitle(language), language = language) },
            text = { WallProgramMediaColumn(language, state, model)() },
        )
    }

    Scaffold(topBar = { WallProgramTopBar(language, onBack)() }) { padding ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = { model.refresh(language) },
            modifier = Modifier.padding(padding),
        ) {
            WallProgramControlContent(state, language, model, context).apply { Content() }
        }
    }
}
