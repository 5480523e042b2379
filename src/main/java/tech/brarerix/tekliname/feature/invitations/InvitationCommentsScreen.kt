/*
 * Shows the blessings of one live room and lets a guest post one. The InvitationCommentsViewModel,
 * keyed by room id, holds the comments, the loading, submitting and error flags, and the mode. The
 * screen keeps only the typed text and the chosen template id. In preset mode the text field is
 * replaced by template chips, and sending passes a template id instead of text. Scrolling to the
 * last row asks the view model for more. When the view model reports the viewer as host, each row
 * adds a menu whose actions act on that comment.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * An invitation's blessings: the list (pinned, then highlighted, then newest), an input or, in
 * preset mode, the blessing templates to pick from. The host manages each comment from its menu.
 */
@Composable
fun InvitationCommentsScreen(liveRoomId: Int, language: AppLanguage, isHost: Boolean, onBack: () -> Unit) {
    val context = LocalContext.current
    // The key includes the room id, so opening another room gets its own view model instead of
    // reusing the previous room's state.
    val vm: InvitationCommentsViewModel = viewModel(
        key = "comments-$liveRoomId",
        factory = InvitationCommentsViewModel.factory(context, liveRoomId, isHost),
    )
    val state by vm.state.collectAsState()
    var input by remember { mutableStateOf("") }
    // A templateId of 0 means no template is chosen; sending in preset mode needs a positive id.
    var templateId by remember { mutableIntStateOf(0) }

    // This runs again only when liveRoomId changes, not on recomposition.
    LaunchedEffect(liveRoomId) { vm.loadInitial() }

    // Both the dialog's dismissal and its OK button call dismissError. The dialog is shown while
    // state.error is non-null, so it disappears once the view model clears the error.
    state.error?.let { message ->
        AlertDialog(
            onDismissRequest = vm::dismissError,
            confirmButton = { TextButton(onClick = vm::dismissError) { L10nText(R.string.common_ok, language = language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(message, language = language) },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { CommentsTitleContent(language).Content() },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
            )
        },
        bottomBar = {
            if (!state.commentsHidden) {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                    if (state.isPresetMode) {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The chip callback keeps only the id it receives and ignores its
                            // second argument.
                            items(state.presetTemplates.size) { index ->
                                TemplateChipItem(index, state.presetTemplates, templateId, { id, _ -> templateId = id }, language)
                            }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (!state.isPresetMode) {
                            BasicTextField(
                                value = input,
                                onValueChange = { input = it },
                                modifier = Modifier.weight(1f).padding(vertical = 8.dp),
                                textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface),
                                decorationBox = { inner -> CommentInputBox(input, language, inner) },
                            )
                        } else {
                            // The empty weighted box holds the place of the text field, so the
                            // send button stays at the row's end in preset mode.
                            Box(modifier = Modifier.weight(1f))
                        }
                        // Example: in preset mode with templateId 3, allowPostPreset true and no
                        // submit running, sending is enabled. In free mode, text made only of
                        // spaces keeps it disabled.
                        val canSend = !state.isSubmitting &&
                            (if (state.isPresetMode) templateId > 0 && state.allowPostPreset else input.isNotBlank())
                        // Preset mode sends empty text with the chosen id; free mode sends the
                        // typed text with a null template id.
                        IconButton(
                            onClick = {
                                val chosen = templateId.takeIf { state.isPresetMode && it > 0 }
                                vm.submit(if (state.isPresetMode) "" else input, chosen, language) {
                                    // This lambda is given to submit and clears both the text and
                                    // the template choice when the view model calls it.
                                    input = ""
                                    templateId = 0
                                }
                            },
                            enabled = canSend,
                        ) {
                            Icon(
                                Icons.AutoMirrored.Filled.Send,
                                contentDescription = WeddingPlanStringRes.get(R.string.live_room_send, language),
                            )
                        }
                    }
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when {
                // The spinner replaces the list only when nothing is loaded yet; a reload with
                // comments present keeps the list on screen.
                state.isLoading && state.comments.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.comments.isEmpty() -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    L10nText(R.string.comments_empty_title, language = language, fontWeight = FontWeight.SemiBold)
                    L10nText(R.string.comments_empty_desc, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows are keyed by comment id, so ids in state.comments must be unique.
                    items(state.comments.size, key = { state.comments[it].id }) { index ->
                        val comment = state.comments[index]
                        CommentListRow(comment, language, state.isHost, vm)
                        HorizontalDivider()
                        // Composing the last row starts a LaunchedEffect keyed by that comment's
                        // id, so loadMore runs once per distinct last comment. If a load adds
                        // nothing, the last id stays the same and no new request follows.
                        if (index == state.comments.lastIndex) {
                            LaunchedEffect(comment.id) { vm.loadMore() }
                        }
                    }
                }
            }
        }
    }
}

/** One blessing; the host opens its manage menu (pin, highlight, block, delete) from the end. */
@Composable
private fun CommentListRow(
    comment: InvitationCommentItemDto,
    language: AppLanguage,
    isHost: Boolean,
    vm: InvitationCommentsViewModel,
) {
    // Each row keeps its own menu flag, so opening one row's menu leaves the others closed.
    val menuOpen = remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // A null or blank user name is shown as the localized guest label.
                ThemedText(
                    comment.userName?.takeIf { it.isNotBlank() } ?: WeddingPlanStringRes.get(R.string.live_room_guest, language),
                    language = language,
                    fontWeight = FontWeight.SemiBold,
                )
                // The comparison with true treats a null flag as false.
                if (comment.isPinned == true) {
                    L10nText(R.string.comments_pin, language = language, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                }
                if (comment.isHighlighted == true) {
                    L10nText(R.string.comments_highlight, language = language, color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelSmall)
                }
            }
            ThemedText(comment.content, language = language)
        }
        // The menu appears only when the view model's state marks the viewer as host.
        if (isHost) {
            Box {
                IconButton(onClick = { menuOpen.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = null) }
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    // One action object is built for each of pin, highlight, block and delete,
                    // each bound to this view model and comment. They are passed with the comment,
                    // the language and the row's menuOpen state.
                    with(
                        CommentRowMenu(
                            TogglePinAction(vm, comment),
                            ToggleHighlightAction(vm, comment),
                            comment,
                            BlockUserAction(vm, comment),
                            DeleteCommentAction(vm, comment),
                            language,
                            menuOpen,
                        ),
                    ) { Content() }
                }
            }
        }
    }
}
