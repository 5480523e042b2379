/*
 * Draws the assistant chat. AIAssistantScreen reads AIAssistantViewModel state and lays out
 * welcome items, messages, a thinking line, reply cards, confirmations, preview candidates and
 * quick actions in one LazyColumn above the error line and input bar. It forwards user actions to
 * view-model send methods together with the current language. Dialog, sheet and input flags live
 * in remembered state in the screen, while chat data comes only from the view model's state flow.
 * The other composables draw parts of that flow: the welcome grid, chat bubbles, calendar cells,
 * the preview carousel, the card list dispatched on card type, and the session sheet with batch
 * deletion.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantCalendarDayDto
import tech.brarerix.tekliname.core.models.AssistantCalendarHighlightDto
import tech.brarerix.tekliname.core.models.AssistantChipOptionDto
import tech.brarerix.tekliname.core.models.AssistantIconography
import tech.brarerix.tekliname.core.models.AssistantInvitationRowDto
import tech.brarerix.tekliname.core.models.AssistantMessageDto
import tech.brarerix.tekliname.core.models.AssistantOrderRowDto
import tech.brarerix.tekliname.core.models.AssistantPreviewCandidateDto
import tech.brarerix.tekliname.core.models.AssistantPreviewJobDto
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntent
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The AI assistant: a chat whose replies stream in, with reply cards, template previews, photos,
 * voice input and spoken replies, and a sheet of past sessions.
 */
@Composable
fun AIAssistantScreen(
    language: AppLanguage,
    onSwitchTab: (Int) -> Unit,
    onOpenEditor: (Int, Int) -> Unit,
    accountActions: AssistantAccountActions,
    onOpenMerchant: (Int) -> Unit,
) {
    val context = LocalContext.current
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // factory runs only when none exists yet.
    val vm: AIAssistantViewModel = viewModel(factory = AIAssistantViewModel.factory(context))
    // state keeps the State object so child composables can read it themselves, while uiState
    // reads its current value here.
    val state = vm.state.collectAsState()
    val uiState by state
    val colors = MaterialTheme.colorScheme

    // Text of the input bar. canSend below needs it to be non-blank.
    val input = remember { mutableStateOf("") }
    val isTranscribing = remember { mutableStateOf(false) }
    val isHoldingMic = remember { mutableStateOf(false) }
    val voiceInputMode = remember { mutableStateOf(false) }
    // Caps how many picked items are sent. It starts at 9 and is set by each photo-upload card
    // before the picker opens.
    val pendingPhotoMax = remember { mutableIntStateOf(9) }
    val showSessionList = remember { mutableStateOf(false) }
    val showTopMenu = remember { mutableStateOf(false) }
    val showHelp = remember { mutableStateOf(false) }
    val showRenameDialog = remember { mutableStateOf(false) }
    val renameText = remember { mutableStateOf("") }
    // Created once per composition of the screen. The DisposableEffect cancels it when the screen
    // leaves composition, so no recognition keeps running afterwards.
    val voiceSTT = remember { AssistantVoiceSTT(context) }
    DisposableEffect(voiceSTT) { onDispose { voiceSTT.cancel() } }

    // The picker allows nine items; a photo card may ask for fewer, which pendingPhotoMax holds.
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { uris ->
        if (uris.isNotEmpty()) vm.sendPhotoUpload(context, uris.take(pendingPhotoMax.intValue), language)
    }
    // Only a denial is handled here, by showing an error through the view model; a grant does
    // nothing in this callback.
    val requestMicPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) vm.presentError(AssistantL10n.get(R.string.ai_voice_permission_denied, language))
    }

    // Keyed on vm, so bootstrap runs once per view model, not on recomposition and not when
    // language changes.
    LaunchedEffect(vm) { vm.bootstrap(language) }

    // Rebuilt when accountActions, vm or language change, so the send lambdas always capture the
    // current language. The copy keeps the other account actions and replaces the three that send
    // into the chat.
    val cardActions = remember(accountActions, vm, language) {
        accountActions.copy(
            onSendMessage = { vm.sendMessage(it, language) },
            onMusicSelect = { musicId, title -> vm.sendMusicSelect(musicId, title, language) },
            onMusicRefresh = { scene -> vm.sendMusicRefresh(scene, language) },
        )
    }
    // The photo request clamps the card's maximum to 1..9 before launching the picker. A card
    // asking for 20 gives 9, and 0 gives 1.
    val featureActions = remember(vm, language, onOpenMerchant) {
        AssistantFeatureActions(
            onDatePick = { vm.sendDatePick(it, language) },
            onPhotoUploadRequest = { max ->
                pendingPhotoMax.intValue = max.coerceIn(1, 9)
                pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
            },
            onMerchantDetail = onOpenMerchant,
            onMerchantBook = { vm.sendMerchantBook(it, language) },
            onRoadmapNext = { vm.sendRoadmapNext(it, language) },
        )
    }

    val listState = rememberLazyListState()
    // Re-runs when a message is added, when the last message's text grows while a reply streams,
    // or when the card count changes. Each run jumps straight to the last list item.
    LaunchedEffect(uiState.messages.size, uiState.messages.lastOrNull()?.content?.length, uiState.uiCards.size) {
        // totalItemsCount also counts welcome, card, confirmation and spinner items, so this
        // scrolls to whatever item is last, not just the last message.
        val count = listState.layoutInfo.totalItemsCount
        if (count > 0) listState.scrollToItem(count - 1)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { aiAssistantScreenHeaderContent(state, renameText, showRenameDialog, language) },
                navigationIcon = { aiAssistantScreenSessionsButtonContent(vm, showSessionList, language) },
                actions = { AIAssistantTopBarActions(language, uiState, vm, showTopMenu, showHelp) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding(),
        ) {
            // weight(1f) gives the list all the height left over by the error text and the input
            // bar below it.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Welcome items come first and drop out of the list as soon as showWelcome turns
                // false.
                if (uiState.showWelcome) {
                    item { buildWelcomeItem(language) }
                    uiState.continueSessionHint?.let { hint ->
                        item { SuggestionButton(state, vm, language, hint) }
                    }
                    item { WelcomeIntentsSection(state, vm, language) }
                }
                val messages = uiState.messages
                // Messages have no key, so their items are identified by position.
                items(messages.size) { index ->
                    AssistantMessageItemContent(messages, index, language, vm, state)
                }
                // The thinking line shows only while a send is in flight and the list does not yet
                // end with an assistant message. It shows the partial reply when there is one,
                // otherwise the thinking string.
                if (uiState.isSending && messages.lastOrNull()?.role != "assistant") {
                    item {
                        ThemedText(
                            uiState.partialReply ?: AssistantL10n.get(R.string.ai_thinking, language),
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.onSurfaceVariant,
                        )
                    }
                }
                if (uiState.uiCards.isNotEmpty()) {
                    item {
                        // The result is invoked right away. Card callbacks map to the matching
                        // view-model sends, and the market callback switches to tab 2.
                        AIAssistantScreenLambda28(
                            uiState.uiCards,
                            language,
                            { vm.sendTemplate(it, language) },
                            { vm.sendTemplateBatch(it, language) },
                            { vm.sendMoreTemplates(it, language) },
                            { vm.sendChip(it, language) },
                            { vm.sendInvitation(it, language) },
                            { vm.sendOrder(it, language) },
                            { onSwitchTab(2) },
                            { card, text -> vm.sendTextSlot(card, text, language) },
                            onOpenEditor,
                            cardActions,
                            featureActions,
                        )()
                    }
                }
                // Each confirmation card carries its previewId. Cancel drops the card; Confirm
                // sends it with the language.
                val confirmations = uiState.confirmationCards
                items(confirmations.size) { index ->
                    val card = confirmations[index]
                    Surface(shape = RoundedCornerShape(12.dp), color = colors.secondaryContainer) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            ThemedText(card.summary(language), language = language)
                            card.warning(language)?.let {
                                ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = colors.error)
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                TextButton(onClick = { vm.dismissConfirmation(card.previewId) }) { CancelButtonContent(language) }
                                // Confirm is disabled while isSending, so a second confirmation
                                // cannot start during a send.
                                Button(onClick = { vm.confirmAction(card.previewId, language) }, enabled = !uiState.isSending) {
                                    ConfirmButtonContent(language)
                                }
                            }
                        }
                    }
                }
                if (uiState.candidates.isNotEmpty()) {
                    item { PreviewCandidatesSection(state, vm, language, onOpenEditor) }
                }
                if (uiState.quickActions.isNotEmpty()) {
                    item { QuickActionsRow(state, vm, language) }
                }
                // A small spinner sits near the end of the list while bootstrap runs.
                if (uiState.isBootstrapping) {
                    item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.size(24.dp)) }
                    }
                }
                item(content = ComposableSingletonsAIAssistantScreenKt.lambda_4)
            }
            // The error text sits outside the list, so it stays above the input bar instead of
            // scrolling away with the messages.
            uiState.errorMessage?.let { message ->
                ThemedText(
                    message,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.error,
                )
            }
            // canSend needs non-blank input and no send in flight. The input bar gets the screen's
            // own state holders, so text, mic, voice-mode and photo-limit state outlive the bar's
            // recompositions.
            AIAssistantScreenInputContent(
                pickMedia = pickMedia,
                voiceEnabled = uiState.voiceSTTEnabled(language),
                colors = colors,
                placeholder = AssistantL10n.get(R.string.ai_input_placeholder, language),
                language = language,
                canSend = input.value.isNotBlank() && !uiState.isSending,
                vm = vm,
                state = state,
                isTranscribing = isTranscribing,
                pendingPhotoMax = pendingPhotoMax,
                voiceInputMode = voiceInputMode,
                input = input,
                isHoldingMic = isHoldingMic,
                context = context,
                requestMicPermission = requestMicPermission,
                voiceSTT = voiceSTT,
            )
        }
    }

    // Picking a session or starting a new chat closes the sheet before calling the view model.
    // Deleting and loading more leave the sheet open.
    if (showSessionList.value) {
        AIAssistantScreenLambda37(
            uiState.sessions,
            uiState.sessionId.orEmpty(),
            uiState.isLoadingSessions,
            uiState.isLoadingMoreSessions,
            uiState.sessionsHasMore,
            uiState.sessionsTotal,
            language,
            { showSessionList.value = false; vm.switchToSession(it, language) },
            { vm.deleteSession(it, language) },
            { vm.deleteSessions(it, language) },
            { vm.loadMoreSessions() },
            { vm.deleteAllSessions(language) },
            { showSessionList.value = false; vm.startNewChat(language) },
            { showSessionList.value = false },
        )()
    }

    // Confirm hides the dialog and passes renameText to the view model unchanged; dismissing keeps
    // the current name.
    if (showRenameDialog.value) {
        AlertDialog(
            onDismissRequest = { showRenameDialog.value = false },
            title = { ThemedText(AssistantL10n.get(R.string.ai_rename_session, language), language = language) },
            text = {
                OutlinedTextField(
                    value = renameText.value,
                    onValueChange = { renameText.value = it },
                    singleLine = true,
                    placeholder = { aiAssistantScreenTitleContent(language) },
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showRenameDialog.value = false
                    vm.renameCurrentSession(renameText.value)
                }) { ConfirmButtonContent(language) }
            },
            dismissButton = { TextButton(onClick = { showRenameDialog.value = false }) { CancelButtonContent(language) } },
        )
    }

    // The help body is followed by eight further strings, shown in the order of the list.
    if (showHelp.value) {
        AlertDialog(
            onDismissRequest = { showHelp.value = false },
            title = { ThemedText(AssistantL10n.get(R.string.ai_help_title, language), language = language) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    ThemedText(AssistantL10n.get(R.string.ai_help_body, language), language = language)
                    listOf(
                        R.string.ai_help_can_title, R.string.ai_help_can_1, R.string.ai_help_can_2, R.string.ai_help_can_3,
                        R.string.ai_help_how_title, R.string.ai_help_how_1, R.string.ai_help_how_2, R.string.ai_help_how_3,
                    ).forEach { res ->
                        ThemedText(AssistantL10n.get(res, language), language = language, style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showHelp.value = false }) { aiAssistantScreenCloseContent(language) } },
        )
    }
}

/** The greeting above the intents on an empty chat. */
@Composable
internal fun WelcomeHero(language: AppLanguage) {
    // Three centered lines: the title, the subtitle in a muted color, and the prompt.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText(AssistantL10n.get(R.string.ai_welcome_title, language), language = language, style = MaterialTheme.typography.titleLarge)
        ThemedText(
            AssistantL10n.get(R.string.ai_welcome_subtitle, language),
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        ThemedText(AssistantL10n.get(R.string.ai_prompt_what_to_do, language), language = language, style = MaterialTheme.typography.titleSmall)
    }
}

/** Two columns of intent cards; the grid sits in a list item, so it does not scroll itself. */
@Composable
internal fun WelcomeIntentsGrid(
    intents: List<AssistantWelcomeIntent>,
    language: AppLanguage,
    onIntentClick: (AssistantWelcomeIntent) -> Unit,
) {
    // A lazy grid inside a LazyColumn item needs a bounded height, so heightIn caps it at 520 dp.
    // Scrolling is off, so drags go to the outer list.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 520.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = false,
    ) {
        // Every intent takes one of the two columns and shares one content type.
        items(
            count = intents.size,
            span = WelcomeIntentSpan({ _, _ -> GridItemSpan(1) }, intents),
            contentType = WelcomeIntentContentType({ "intent" }, intents),
            itemContent = welcomeIntentItem(intents, onIntentClick, language),
        )
    }
}

/**
 * Shows an icon looked up by intent id, then the title and a description cut to two lines.
 */
@Composable
internal fun WelcomeIntentContent(intent: AssistantWelcomeIntent, language: AppLanguage) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Icon(AssistantIconography.icon(intent.id), contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        ThemedText(intent.title(language), language = language, style = MaterialTheme.typography.titleSmall)
        ThemedText(
            intent.desc(language),
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
        )
    }
}

/**
 * One message. Assistant messages carry copy, share and, when text-to-speech is on, a speak
 * button; [onAction] speaks (or stops) the message.
 */
@Composable
internal fun ChatBubble(
    message: AssistantMessageDto,
    isUser: Boolean,
    language: AppLanguage,
    ttsEnabled: Boolean,
    isSpeaking: Boolean,
    onAction: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
    ) {
        // Bubbles are at most 300 dp wide. User bubbles align to the end in primary colors; other
        // bubbles align to the start.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isUser) colors.primary else colors.surfaceVariant,
            modifier = Modifier.widthIn(max = 300.dp),
        ) {
            ThemedText(
                message.content,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                language = language,
                color = if (isUser) colors.onPrimary else colors.onSurface,
            )
        }
        // The copy, share and speak buttons appear only under messages that are not the user's.
        if (!isUser) {
            Row {
                // Copies the raw message text and confirms with a short toast.
                IconButton(onClick = {
                    clipboard.setText(AnnotatedString(message.content))
                    Toast.makeText(context, AssistantL10n.get(R.string.ai_copied, language), Toast.LENGTH_SHORT).show()
                }, modifier = Modifier.size(32.dp).semantics { contentDescription = AssistantL10n.get(R.string.ai_copy, language) }, content = ComposableSingletonsAIAssistantScreenKt.lambda_6)
                // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an
                // Activity.
                IconButton(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message.content)
                    context.startActivity(Intent.createChooser(send, AssistantL10n.get(R.string.ai_share, language)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }, modifier = Modifier.size(32.dp).semantics { contentDescription = AssistantL10n.get(R.string.ai_share, language) }, content = ComposableSingletonsAIAssistantScreenKt.lambda_7)
                // The icon and its accessibility label flip with isSpeaking, but onAction is the
                // same in both states; the caller decides whether to start or stop.
                if (ttsEnabled) {
                    val label = AssistantL10n.get(if (isSpeaking) R.string.ai_stop_speak else R.string.ai_speak, language)
                    IconButton(onClick = onAction, modifier = Modifier.size(32.dp).semantics { contentDescription = label }) {
                        if (isSpeaking) {
                            Icon(Icons.Default.Stop, contentDescription = null)
                        } else {
                            ComposableSingletonsAIAssistantScreenKt.lambda_8()
                        }
                    }
                }
            }
        }
    }
}

/** One day of a month grid; past days and days of other months cannot be picked. */
@Composable
internal fun CalendarDayCell(day: AssistantCalendarDayDto, onDatePick: (String) -> Unit) {
    val colors = MaterialTheme.colorScheme
    val date = day.date
    // A day can be picked when it has a date, inMonth is not false and isPast is not true. A null
    // flag therefore allows picking: a day with only a date is pickable.
    val pickable = date != null && day.inMonth != false && day.isPast != true
    // Recommended days get primaryContainer whether or not they can be picked.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(2.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(if (day.isRecommended == true) colors.primaryContainer else colors.surface)
            .clickable(enabled = pickable) { if (date != null) onDatePick(date) },
        contentAlignment = Alignment.Center,
    ) {
        // A null day number shows no text. Days that cannot be picked are dimmed to half alpha.
        ThemedText(
            day.day?.toString().orEmpty(),
            style = MaterialTheme.typography.bodySmall,
            color = if (pickable) colors.onSurface else colors.onSurfaceVariant.copy(alpha = 0.5f),
        )
    }
}

/** The previews made for the chosen templates, one at a time, with a button to take the shown one. */
@Composable
internal fun PreviewCarouselSection(
    candidates: List<AssistantPreviewCandidateDto>,
    selectedIndex: Int,
    previewJob: AssistantPreviewJobDto?,
    isSelecting: Boolean,
    language: AppLanguage,
    onSelectedIndexChange: (Int) -> Unit,
    onOpenSelected: () -> Unit,
    openEditor: () -> Unit,
) {
    // Nothing is drawn when selectedIndex is outside the list, which includes an empty list.
    val candidate = candidates.getOrNull(selectedIndex) ?: return
    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            ThemedText(AssistantL10n.get(R.string.ai_template_preview, language), language = language, style = MaterialTheme.typography.titleSmall)
            // Progress reads ready/total, with 0 and the candidate count as fallbacks. For
            // example, ready 2 with no total and 5 candidates shows 2/5.
            if (previewJob?.isWarming == true) {
                ThemedText(
                    AssistantL10n.get(R.string.ai_preview_generating, language) + " ${previewJob.ready ?: 0}/${previewJob.total ?: candidates.size}",
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The arrows only report the new index; the caller holds selectedIndex. Disabling
                // them at the ends keeps the index within 0..lastIndex.
                TextButton(
                    onClick = { onSelectedIndexChange(selectedIndex - 1) },
                    enabled = selectedIndex > 0,
                    content = ComposableSingletonsAIAssistantScreenKt.lambda_9,
                )
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    AsyncImage(
                        model = candidate.displayImageUrl(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp)
                            .clip(RoundedCornerShape(8.dp)),
                    )
                    ThemedText(candidate.templateName ?: "—", language = language, style = MaterialTheme.typography.bodyLarge)
                    candidate.price?.let { ThemedText("¥%.2f".format(it), language = language, color = MaterialTheme.colorScheme.primary) }
                    candidate.recommendationReason?.takeIf { it.isNotBlank() }?.let {
                        ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                    }
                    // Shows the position counting from 1: index 0 of 3 candidates shows "1 / 3".
                    ThemedText("${selectedIndex + 1} / ${candidates.size}", language = language, style = MaterialTheme.typography.labelSmall)
                }
                TextButton(
                    onClick = { onSelectedIndexChange(selectedIndex + 1) },
                    enabled = selectedIndex < candidates.lastIndex,
                    content = ComposableSingletonsAIAssistantScreenKt.lambda_10,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Selecting is disabled while isSelecting, so the same candidate cannot be
                // submitted twice in a row.
                Button(onClick = onOpenSelected, enabled = !isSelecting) {
                    ThemedText(AssistantL10n.get(R.string.ai_select_this, language), language = language)
                }
                // Edit appears only when the shown candidate already has an invitation id.
                if (candidate.invitationId != null) {
                    OutlinedButton(onClick = openEditor) {
                        ThemedText(AssistantL10n.get(R.string.ai_edit, language), language = language)
                    }
                }
            }
        }
    }
}

/** The cards of the last reply; account cards go to [AssistantAccountCardBody]. */
@Composable
internal fun AssistantCardList(
    cards: List<AssistantUICardDto>,
    language: AppLanguage,
    onTemplate: (AssistantTemplateItemDto) -> Unit,
    onTemplateBatch: (List<AssistantTemplateItemDto>) -> Unit,
    onMoreTemplates: (String) -> Unit,
    onChip: (AssistantChipOptionDto) -> Unit,
    onInvitation: (AssistantInvitationRowDto) -> Unit,
    onOrder: (AssistantOrderRowDto) -> Unit,
    onOpenMarket: () -> Unit,
    onTextSlot: (AssistantUICardDto, String) -> Unit,
    onOpenEditor: (Int, Int) -> Unit,
    accountActions: AssistantAccountActions,
    featureActions: AssistantFeatureActions,
) {
    // Each card gets its own surface, with an optional non-blank title, then a body chosen by
    // card.type. Any type not listed falls through to AssistantAccountCardBody.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        cards.forEach { card ->
            Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)) {
                Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    card.title?.takeIf { it.isNotBlank() }?.let {
                        ThemedText(it, language = language, style = MaterialTheme.typography.titleSmall)
                    }
                    when (card.type) {
                        "text_slot" -> TextSlotCard(card, language, onTextSlot)
                        "chip_options" -> FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            with(ChipOptionsContent(card, onChip, language)) { invoke() }
                        }
                        "template_list" -> {
                            // A missing template list draws no rows, but the more-templates and
                            // market buttons still show.
                            val templates = card.templates.orEmpty()
                            templates.forEach { template ->
                                OutlinedButton(onClick = TemplateClick(onTemplate, template), modifier = Modifier.fillMaxWidth()) {
                                    with(TemplateRow(template, language)) { invoke() }
                                }
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                TextButton(onClick = { onMoreTemplates(card.category.orEmpty()) }) {
                                    with(MoreTemplatesLabel(language)) { invoke() }
                                }
                                // Batch selection appears only when the card lists more than one
                                // template.
                                if (templates.size > 1) {
                                    TextButton(onClick = { onTemplateBatch(templates) }) { with(BatchLabel(language)) { invoke() } }
                                }
                                TextButton(onClick = onOpenMarket) { MarketButtonLabel(language) }
                            }
                        }
                        "template_carousel" -> {
                            val slides = card.slides.orEmpty()
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(slides.size) { index -> TemplateSlideItem(slides, index, onTemplate, language) }
                            }
                        }
                        "invitation_list" -> card.invitations.orEmpty().forEach { row ->
                            OutlinedButton(onClick = { onInvitation(row) }, modifier = Modifier.fillMaxWidth()) {
                                AssistantInvitationRowLabel(row, language)
                            }
                        }
                        "order_list" -> card.orders.orEmpty().forEach { row ->
                            OutlinedButton(onClick = { onOrder(row) }, modifier = Modifier.fillMaxWidth()) {
                                AssistantOrderRowContent(row, language)
                            }
                        }
                        "date_calendar" -> DateCalendarCard(card, language, featureActions.onDatePick)
                        "merchant_carousel" -> MerchantCarouselCard(card, language, featureActions)
                        "roadmap" -> {
                            // The next segment's title, date and time are joined with spaces,
                            // skipping any that are null. The booking button stays disabled when
                            // there is no next segment.
                            card.nextSegment?.let { next ->
                                ThemedText(
                                    listOfNotNull(next.title, next.eventDate, next.eventTime).joinToString(" "),
                                    language = language,
                                )
                            }
                            Button(onClick = { featureActions.onRoadmapNext(card) }, enabled = card.nextSegment != null) {
                                ThemedText(AssistantL10n.get(R.string.ai_book_next_item, language), language = language)
                            }
                        }
                        "photo_upload" -> Button(onClick = { featureActions.onPhotoUploadRequest(card.maxCount ?: 9) }) {
                            ThemedText(AssistantL10n.get(R.string.ai_upload_photos, language), language = language)
                        }
                        "invitation_preview" -> card.invitationId?.let { invitationId ->
                            Button(onClick = { onOpenEditor(invitationId, card.templateId ?: 0) }) { EditLabelContent(card, language) }
                        }
                        else -> AssistantAccountCardBody(card, language, accountActions)
                    }
                }
            }
        }
    }
}

/** A field the assistant asks the user to fill; the typed value is sent for the card's key. */
@Composable
private fun TextSlotCard(card: AssistantUICardDto, language: AppLanguage, onTextSlot: (AssistantUICardDto, String) -> Unit) {
    // Keyed on card, so a different card starts with empty text.
    val text = remember(card) { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.weight(1f),
            singleLine = true,
            placeholder = { ThemedText(AssistantMessageText.textSlotDisplayLabel(card), language = language) },
        )
        // Sending needs non-blank text. The field keeps its text after sending.
        Button(onClick = { onTextSlot(card, text.value) }, enabled = text.value.isNotBlank()) { ConfirmButtonContent(language) }
    }
}

/**
 * Seven labels, one per column of the seven-column grid below. They fill its first row before the
 * days.
 */
private val weekdayLabelsZh = listOf("一", "二", "三", "四", "五", "六", "日")
private val weekdayLabelsUg = listOf("دۈ", "سە", "چا", "پە", "جۈ", "شە", "يە")

/** Recommended dates in a row, then any month grids the card carries. */
@Composable
private fun DateCalendarCard(card: AssistantUICardDto, language: AppLanguage, onDatePick: (String) -> Unit) {
    // The highlight row appears only when the card has highlights. Its items are keyed by
    // stableId.
    val highlights = card.highlights.orEmpty()
    if (highlights.isNotEmpty()) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                count = highlights.size,
                key = DateCalendarKeyFunction({ (it as AssistantCalendarHighlightDto).stableId }, highlights),
                contentType = DateCalendarContentTypeFunction({ "highlight" }, highlights),
                itemContent = DateCalendarItemContent(highlights, onDatePick, language),
            )
        }
    }
    val labels = if (language == AppLanguage.UG) weekdayLabelsUg else weekdayLabelsZh
    // Each month gets its label and its own grid. The weeks are flattened in order after the
    // weekday labels, so each week needs seven entries for the days to line up under their labels.
    card.months.orEmpty().forEach { month ->
        ThemedText(month.label(language), language = language, style = MaterialTheme.typography.labelLarge)
        val days = month.weeks.orEmpty().flatten()
        // Like the welcome grid, it is bounded (here 360 dp) and does not scroll itself, because
        // it sits inside the outer list.
        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 360.dp),
            userScrollEnabled = false,
        ) {
            // The "label-" and "day-" prefixes keep the two item groups' keys apart, since keys
            // must be unique within one lazy grid.
            items(
                count = labels.size,
                key = CalendarGridKey2({ "label-$it" }, labels),
                contentType = CalendarGridContentType2({ "label" }, labels),
                itemContent = CalendarGridLabelItem(labels, language),
            )
            items(
                count = days.size,
                key = CalendarGridKey({ "day-" + (it as AssistantCalendarDayDto).stableId }, days),
                contentType = CalendarGridContentType({ "day" }, days),
                itemContent = CalendarGridDayItem(days, onDatePick),
            )
        }
    }
}

/** Recommended merchants side by side, each with a detail and a booking button. */
@Composable
private fun MerchantCarouselCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantFeatureActions) {
    val merchants = card.merchants.orEmpty()
    // With no merchants, a note is shown instead of an empty row.
    if (merchants.isEmpty()) {
        ThemedText(
            AssistantL10n.get(R.string.ai_no_merchant_recommendations, language),
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Items are keyed by stableId, so each card keeps its place when the list changes.
        items(merchants.size, key = { merchants[it].stableId }) { index ->
            val slide = merchants[index]
            Column(Modifier.width(200.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                AsyncImage(
                    model = slide.coverUrl(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .clip(RoundedCornerShape(8.dp)),
                )
                // The name falls back to the resource name, then to a dash.
                ThemedText(slide.merchantName ?: slide.resourceName ?: "—", language = language, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
                slide.recommendationReason(language)?.let {
                    ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The detail button appears only with a merchant id. Booking below is always
                    // offered and passes the whole slide.
                    slide.merchantId?.let { merchantId ->
                        OutlinedButton(onClick = { actions.onMerchantDetail(merchantId) }) {
                            ThemedText(slide.detailLabel ?: AssistantL10n.get(R.string.ai_visit_merchant, language), language = language)
                        }
                    }
                    Button(onClick = { actions.onMerchantBook(slide) }) {
                        ThemedText(slide.bookLabel ?: AssistantL10n.get(R.string.ai_book_for_me, language), language = language)
                    }
                }
            }
        }
    }
}

/**
 * Past sessions: tap to open, delete one, or switch to batch mode to pick several (or all) to
 * delete; more pages load as the end of the list shows.
 */
@Composable
internal fun AssistantSessionListSheet(
    sessions: List<AssistantSessionSummaryDto>,
    currentSessionId: String,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    total: Int,
    language: AppLanguage,
    onSelect: (AssistantSessionSummaryDto) -> Unit,
    onDelete: (AssistantSessionSummaryDto) -> Unit,
    onDeleteMany: (List<AssistantSessionSummaryDto>) -> Unit,
    onLoadMore: () -> Unit,
    onDeleteAll: () -> Unit,
    onNewChat: () -> Unit,
    onDismiss: () -> Unit,
) {
    // editing is batch mode. selectedIds holds the picked session ids and is cleared whenever
    // batch mode toggles or a deletion is confirmed.
    val editing = remember { mutableStateOf(false) }
    val selectedIds = remember { mutableStateOf(setOf<String>()) }
    // Which confirmation is open: "batch" or "all".
    val confirm = remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    ThemedText(AssistantL10n.get(R.string.ai_sessions, language), language = language, style = MaterialTheme.typography.titleMedium)
                    ThemedText(
                        AssistantL10n.get(R.string.ai_sessions_count, language, total),
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Toggling batch mode in either direction clears the selection. The button is
                // disabled when there are no sessions.
                TextButton(onClick = {
                    editing.value = !editing.value
                    selectedIds.value = emptySet()
                }, enabled = sessions.isNotEmpty()) {
                    ThemedText(
                        AssistantL10n.get(if (editing.value) R.string.common_cancel else R.string.ai_batch, language),
                        language = language,
                    )
                }
                // Opens the delete-all confirmation; it is disabled with no sessions.
                IconButton(onClick = { confirm.value = "all" }, enabled = sessions.isNotEmpty(), content = ComposableSingletonsAIAssistantScreenKt.lambda_5)
            }
            if (editing.value) {
                // Compares counts only. With 3 sessions and 3 selected ids it reads true, and the
                // button then clears the selection.
                val allSelected = sessions.isNotEmpty() && selectedIds.value.size == sessions.size
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Selects every listed session id, or none when all are already selected.
                    TextButton(onClick = {
                        selectedIds.value = if (allSelected) emptySet() else sessions.map { it.sessionId }.toSet()
                    }) {
                        ThemedText(AssistantL10n.get(if (allSelected) R.string.ai_deselect_all else R.string.ai_select_all, language), language = language)
                    }
                    ThemedText(
                        AssistantL10n.get(R.string.ai_batch_selected, language, selectedIds.value.size),
                        modifier = Modifier.weight(1f),
                        language = language,
                    )
                    // Batch delete opens its confirmation and needs at least one selected id.
                    Button(onClick = { confirm.value = "batch" }, enabled = selectedIds.value.isNotEmpty()) {
                        ThemedText(AssistantL10n.get(R.string.ai_batch_delete, language), language = language)
                    }
                }
            }
            // The empty note waits until loading ends, so it does not show during the first load.
            if (sessions.isEmpty() && !isLoading) {
                ThemedText(
                    AssistantL10n.get(R.string.ai_sessions_empty, language),
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The list is capped at 420 dp so the sheet's buttons stay reachable. Rows are keyed
            // by sessionId, and the current session is highlighted.
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                items(sessions.size, key = { sessions[it].sessionId }) { index ->
                    val session = sessions[index]
                    val selected = session.sessionId in selectedIds.value
                    Surface(
                        onClick = SessionRowSelectAction(selected, session, onSelect, editing, selectedIds),
                        color = if (session.sessionId == currentSessionId) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
                        shape = RoundedCornerShape(10.dp),
                    ) {
                        SessionRowContent(selected, onDelete, session, editing, language)()
                    }
                }
                // The trailing item calls onLoadMore when it is composed, which happens as it
                // nears the visible area. Keying on sessions.size makes it fire again after each
                // page grows the list, but not again while the size stays the same.
                if (hasMore) {
                    item {
                        LaunchedEffect(sessions.size) { onLoadMore() }
                        Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                            // The spinner shows only while isLoadingMore; otherwise the item is an
                            // empty spacer.
                            if (isLoadingMore) CircularProgressIndicator(Modifier.size(20.dp))
                        }
                    }
                }
            }
            TextButton(onClick = onNewChat) {
                ComposableSingletonsAIAssistantScreenKt.lambda_2()
                Spacer(Modifier.width(6.dp))
                aiAssistantScreenNewChatContent(language)
            }
        }
    }
    // Confirming closes the dialog, runs the chosen deletion, then leaves batch mode with an empty
    // selection. Dismissing only closes the dialog and keeps the selection.
    confirm.value?.let { which ->
        AlertDialog(
            onDismissRequest = { confirm.value = null },
            text = {
                ThemedText(
                    AssistantL10n.get(if (which == "all") R.string.ai_delete_all_confirm else R.string.ai_batch_delete_confirm, language),
                    language = language,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    confirm.value = null
                    if (which == "all") {
                        onDeleteAll()
                    } else {
                        // Only sessions still in the list whose ids are selected are passed on.
                        onDeleteMany(sessions.filter { it.sessionId in selectedIds.value })
                    }
                    editing.value = false
                    selectedIds.value = emptySet()
                }) { with(AssistantSessionListSheetDeleteLabel(language)) { invoke() } }
            },
            dismissButton = {
                TextButton(onClick = { confirm.value = null }) { with(AssistantSessionListSheetCancelLabel(language)) { invoke() } }
            },
        )
    }
}
