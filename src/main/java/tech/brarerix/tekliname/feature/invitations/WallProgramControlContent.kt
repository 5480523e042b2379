/*
 * Shows the wall program control screen from a Compose State of WallProgramUiState and sends each
 * user action to WallProgramControlViewModel together with the current language. Because
 * state.value is read during composition, the view redraws whenever the view model publishes new
 * state. There are three outcomes: a spinner, a form for creating a program, or ProgramBody wired
 * to clipboard helpers and model calls. The Context is used only for the clipboard and for toasts.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Pull-to-refresh content of the wall program control screen: a create form while no program
 * exists, otherwise the program body with its join-code copy actions.
 */
internal class WallProgramControlContent(
    private val state: androidx.compose.runtime.State<WallProgramUiState>,
    private val language: AppLanguage,
    private val model: WallProgramControlViewModel,
    private val context: android.content.Context,
) {
    @Composable
    fun BoxScope.Content() {
        // Both conditions must hold, so the spinner covers only the first load. Once a program is
        // held, a later reload keeps showing that program instead of the spinner.
        if (state.value.isLoading && state.value.program == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            return
        }
        // Padding comes after verticalScroll, so the 20dp inset scrolls with the content instead
        // of staying fixed at the viewport edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            val program = state.value.program
            if (program == null) {
                WText(WallDisplayL10n.programDesc(language), language)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The four kind keys are fixed strings passed to setCreateKind. Only the key
                    // equal to createKind gives true as the label's third argument.
                    listOf("birthday", "proposal", "anniversary", "custom").forEach { k ->
                        OutlinedButton(
                            onClick = { model.setCreateKind(k) },
                            enabled = !state.value.isOperating,
                        ) { WallProgramKindLabel(language, k, state.value.createKind == k) }
                    }
                }
                // Like the kind buttons, this button is disabled while isOperating is true, so no
                // second create can start while an operation is still running.
                Button(
                    onClick = { model.create(language) },
                    enabled = !state.value.isOperating,
                    modifier = Modifier.fillMaxWidth(),
                ) { WallProgramCreateLabel(language) }
                // The label leaves only the Column lambda, so the create form and the program body
                // never show in the same pass.
                return@Column
            }
            // If joinCode is null or blank, nothing is copied and no toast appears.
            val copyCode = {
                val code = program.joinCode.orEmpty()
                if (code.isNotBlank()) {
                    val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    cm.setPrimaryClip(android.content.ClipData.newPlainText("join_code", code))
                    android.widget.Toast.makeText(context, WallDisplayL10n.programCopied(language), android.widget.Toast.LENGTH_SHORT).show()
                }
                Unit
            }
            val copyLink = {
                val code = program.joinCode.orEmpty()
                if (code.isNotBlank()) {
                    val link = "tekli://wall-program?code=$code"
                    val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    cm.setPrimaryClip(android.content.ClipData.newPlainText("join_link", link))
                    android.widget.Toast.makeText(context, WallDisplayL10n.programCopied(language), android.widget.Toast.LENGTH_SHORT).show()
                }
                Unit
            }
            // Every action passes the language along. Marking uses the status strings done and
            // skip, and moving uses offsets of -1 for up and 1 for down.
            ProgramBody(
                program = program,
                language = language,
                isOperating = state.value.isOperating,
                onCopyCode = copyCode,
                onCopyLink = copyLink,
                onGoLive = { model.goLive(language) },
                onEnd = { model.end(language) },
                onStage = { model.stageScene(language) },
                onSetCurrent = { id -> model.setCurrent(id, language) },
                onMarkDone = { id -> model.mark(id, "done", language) },
                onMarkSkip = { id -> model.mark(id, "skip", language) },
                onMoveUp = { id -> model.move(id, -1, language) },
                onMoveDown = { id -> model.move(id, 1, language) },
                onOpenMedia = { participant -> model.openMedia(participant, language) },
            )
        }
    }
}
