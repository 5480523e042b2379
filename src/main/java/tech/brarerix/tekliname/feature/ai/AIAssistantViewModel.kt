/*
 * Drives the AI assistant chat screen by keeping all of its state in one MutableStateFlow and
 * changing it only through update with copy. Public methods run in viewModelScope and follow one
 * pattern: set a busy flag, call a payload helper on Dispatchers.IO, merge the result through
 * applyPayload, record any exception in errorMessage, and clear the flag in finally. The current
 * session id is persisted in SharedPreferences under SESSION_KEY. bootstrap reads it,
 * switchToSession and applyPayload write it, and startNewChat removes it. Most user actions end up
 * in sendMessage, which streams the reply and retries without streaming on failure. applyPayload
 * can in turn start text-to-speech and preview polling.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.l10n.AssistantIntentL10n
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.models.AssistantChipOptionDto
import tech.brarerix.tekliname.core.models.AssistantInvitationRowDto
import tech.brarerix.tekliname.core.models.AssistantMerchantSlideDto
import tech.brarerix.tekliname.core.models.AssistantMessageDto
import tech.brarerix.tekliname.core.models.AssistantOrderRowDto
import tech.brarerix.tekliname.core.models.AssistantQuickActionDto
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntent
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntentMessages
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.feature.feed.FeedLocation

/**
 * api, appContext and _state are internal, so code in the same module can reach them, such as
 * SpeakMessageAction, which is handed this instance; prefs stays private.
 */
class AIAssistantViewModel(
    internal val api: TekliNameApi,
    private val prefs: SharedPreferences,
    internal val appContext: Context,
) : ViewModel() {

    /**
     * Every method changes this flow with update and copy, so any field a call does not name keeps
     * its previous value.
     */
    internal val _state = MutableStateFlow(AIAssistantUiState())
    val state: StateFlow<AIAssistantUiState> = _state.asStateFlow()

    /**
     * Loads the opening payload for the saved session, or for no session when none is saved, and
     * then reloads the session list. refreshSessions launches its own coroutine, so
     * isBootstrapping can turn false before the session list arrives.
     */
    fun bootstrap(lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isBootstrapping = true, errorMessage = null) }
            try {
                // Null on a fresh start or after startNewChat removed the key.
                val sessionId = prefs.getString(SESSION_KEY, null)
                val payload = withContext(Dispatchers.IO) {
                    fetchBootstrapPayload(api, lang, sessionId)
                }
                // The server reply is added after the messages already on screen, and history is
                // not replaced.
                applyPayload(payload, lang, appendReply = true, restoreHistory = false)
                refreshSessions()
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isBootstrapping = false) }
            }
        }
    }

    /**
     * Reloads the first page of sessions and replaces the list, resetting sessionsPage to 1 so
     * that loadMoreSessions continues from page 2.
     */
    fun refreshSessions() {
        viewModelScope.launch {
            _state.update { it.copy(isLoadingSessions = true) }
            try {
                val payload = withContext(Dispatchers.IO) { refreshSessionsPayload() }
                _state.update {
                    // Runs the title sync against the new list, so a current session without a
                    // title can pick one up from its summary.
                    syncTitleFromSessions(
                        it.copy(
                            sessions = payload.items.orEmpty(),
                            isLoadingSessions = false,
                            sessionsHasMore = payload.hasMore == true,
                            sessionsTotal = payload.total ?: payload.items.orEmpty().size,
                            sessionsPage = 1,
                        )
                    )
                }
            } catch (e: Exception) {
                // A failure is surfaced only when no sessions are shown; with a list on screen,
                // the earlier errorMessage is kept.
                _state.update {
                    it.copy(
                        isLoadingSessions = false,
                        errorMessage = if (it.sessions.isEmpty()) e.message else it.errorMessage,
                    )
                }
            }
        }
    }

    /**
     * Fetches the next page of sessions and appends it to the list.
     */
    fun loadMoreSessions() {
        val current = _state.value
        // No request is made when the last page said there are no more, or when any session load
        // is already running.
        if (!current.sessionsHasMore || current.isLoadingSessions || current.isLoadingMoreSessions) {
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMoreSessions = true) }
            // Page numbers come from the snapshot taken before launch; for example, page 1 leads
            // to a request for page 2. sessionsPage advances only on success, so a failed load
            // asks for the same page next time.
            val nextPage = current.sessionsPage + 1
            try {
                val payload = withContext(Dispatchers.IO) { loadMoreSessionsPayload(nextPage) }
                _state.update {
                    // Drops sessions already listed, so an item returned on two pages appears
                    // once. With a,b loaded and a page of b,c, the list becomes a,b,c.
                    val merged = it.sessions.map { s -> s.sessionId }.toSet()
                    val newItems = payload.items.orEmpty().filter { s -> s.sessionId !in merged }
                    it.copy(
                        sessions = it.sessions + newItems,
                        isLoadingMoreSessions = false,
                        sessionsHasMore = payload.hasMore == true,
                        sessionsTotal = payload.total ?: it.sessionsTotal,
                        sessionsPage = nextPage,
                    )
                }
            } catch (_: Exception) {
                // Failures are silent here, and sessionsHasMore is left as it was, so the same
                // page can be requested again.
                _state.update { it.copy(isLoadingMoreSessions = false) }
            }
        }
    }

    /**
     * The local list is cleared only after the server call succeeds; on failure, the list stays
     * and only errorMessage changes.
     */
    fun deleteAllSessions(lang: AppLanguage) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { deleteAllSessionsPayload(api) }
                _state.update {
                    it.copy(
                        sessions = emptyList(),
                        sessionsHasMore = false,
                        sessionsTotal = 0,
                        sessionsPage = 1,
                    )
                }
                // Clears the open chat and bootstraps a fresh session, which also reloads the now
                // empty list.
                startNewChat(lang)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    /**
     * Opening the session already shown does nothing. Otherwise, playback stops and the chat
     * content is cleared before the fetch, so the old session's messages never show under the new
     * one.
     */
    fun switchToSession(summary: AssistantSessionSummaryDto, lang: AppLanguage) {
        if (summary.sessionId == _state.value.sessionId) return
        viewModelScope.launch {
            AssistantTTSPlayer.stop()
            _state.update {
                it.copy(
                    isBootstrapping = true,
                    errorMessage = null,
                    messages = emptyList(),
                    uiCards = emptyList(),
                    confirmationCards = emptyList(),
                    quickActions = emptyList(),
                    candidates = emptyList(),
                    selectedCandidateIndex = 0,
                    previewJob = null,
                    speakingMessageKey = null,
                )
            }
            try {
                // The id is saved before the fetch, so a failed fetch still leaves it saved for
                // the next bootstrap, while state.sessionId changes only once applyPayload runs.
                prefs.edit().putString(SESSION_KEY, summary.sessionId).apply()
                val payload = withContext(Dispatchers.IO) { switchToSessionPayload(summary, lang) }
                // restoreHistory lets the server's message history replace the cleared list, and
                // the summary's display title becomes the session title.
                applyPayload(
                    payload = payload,
                    lang = lang,
                    appendReply = false,
                    restoreHistory = true,
                    sessionTitleOverride = summary.displayTitle(),
                )
                refreshSessions()
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isBootstrapping = false) }
            }
        }
    }

    /**
     * Needs an open session and a title that is not blank after trimming. The server's returned
     * title wins over the trimmed input, and refreshSessions then updates the list entry.
     */
    fun renameCurrentSession(title: String) {
        val sessionId = _state.value.sessionId ?: return
        val trimmed = title.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            try {
                val payload = withContext(Dispatchers.IO) {
                    renameCurrentSessionResult(sessionId, trimmed)
                }
                _state.update {
                    it.copy(sessionTitle = payload.title ?: trimmed)
                }
                refreshSessions()
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun deleteSession(summary: AssistantSessionSummaryDto, lang: AppLanguage) {
        viewModelScope.launch {
            deleteSessionAndRefresh(summary, lang)
        }
    }

    /**
     * An empty selection sends nothing.
     */
    fun deleteSessions(summaries: List<AssistantSessionSummaryDto>, lang: AppLanguage) {
        if (summaries.isEmpty()) return
        viewModelScope.launch {
            deleteSessionsTask(summaries, lang)
        }
    }

    private suspend fun deleteSessionsTask(summaries: List<AssistantSessionSummaryDto>, lang: AppLanguage) {
        val sessionIds = summaries.map { it.sessionId }
        // Computed before deleting, so it reflects the chat that was open when the call was made.
        val deletedCurrentChat = sessionIds.contains(_state.value.sessionId)

        try {
            withContext(Dispatchers.IO) {
                api.deleteAssistantSessions(sessionIds)
            }
        } catch (e: Exception) {
            _state.update { it.copy(errorMessage = e.message) }

            // Batch delete failed: try each session on its own, ignoring individual failures
            summaries.forEach { summary ->
                runCatching {
                    withContext(Dispatchers.IO) {
                        api.deleteAssistantSession(summary.sessionId)
                    }
                }
            }
        }

        // startNewChat bootstraps, and bootstrap reloads the sessions, so an explicit refresh is
        // needed only when the open chat survived.
        if (deletedCurrentChat) {
            startNewChat(lang)
        } else {
            refreshSessions()
        }
    }

    /** A message's action: speaks it, or stops it when it is the one speaking. */
    fun messageAction(messageKey: String, message: AssistantMessageDto, lang: AppLanguage) {
        // Builds a SpeakMessageAction around this view model and invokes it immediately.
        SpeakMessageAction(this, messageKey, message, lang)()
    }

    /**
     * Turning auto-speak off stops playback and clears speakingMessageKey; turning it on keeps
     * whatever key is set.
     */
    fun toggleAutoSpeak() {
        _state.update { current ->
            val next = !current.autoSpeakReplies
            if (!next) {
                AssistantTTSPlayer.stop()
            }
            current.copy(
                autoSpeakReplies = next,
                speakingMessageKey = if (next) current.speakingMessageKey else null,
            )
        }
    }

    /**
     * Does nothing when voice output is disabled for lang. Calling it again for the message that
     * is speaking works as a stop toggle.
     */
    fun speakMessage(messageKey: String, text: String, lang: AppLanguage) {
        if (!_state.value.voiceTTSEnabled(lang)) return
        if (_state.value.speakingMessageKey == messageKey) {
            AssistantTTSPlayer.stop()
            _state.update { it.copy(speakingMessageKey = null) }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(speakingMessageKey = messageKey, errorMessage = null) }
            try {
                // The key is set before this call and cleared in finally once speak returns or
                // throws.
                AssistantTTSPlayer.speak(appContext, api, messageKey, text, lang)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update {
                    // The key is cleared only if it still names this message, so a message that
                    // started speaking in the meantime keeps its highlight.
                    if (it.speakingMessageKey == messageKey) {
                        it.copy(speakingMessageKey = null)
                    } else {
                        it
                    }
                }
            }
        }
    }

    /**
     * Resets the chat to an empty one with no session id, and drops the saved id so that bootstrap
     * asks the server without one. The session list, collection categories, welcome intents, voice
     * features and the auto-speak setting are kept.
     */
    fun startNewChat(lang: AppLanguage) {
        AssistantTTSPlayer.stop()
        prefs.edit().remove(SESSION_KEY).apply()
        _state.update {
            it.copy(
                sessionId = null,
                sessionTitle = "",
                messages = emptyList(),
                uiCards = emptyList(),
                confirmationCards = emptyList(),
                quickActions = emptyList(),
                candidates = emptyList(),
                selectedCandidateIndex = 0,
                previewJob = null,
                speakingMessageKey = null,
            )
        }
        bootstrap(lang)
    }

    fun sendWelcomeIntent(intent: AssistantWelcomeIntent, lang: AppLanguage) {
        // A category matches when its slug, or its id when slug is null, equals the intent id; its
        // start message is preferred over the intent's own text.
        val category = _state.value.collectionCategories.firstOrNull {
            (it.slug ?: it.id) == intent.id
        }
        sendMessage(category?.startMessage(lang) ?: intent.message(lang), lang)
    }

    fun sendTextSlot(card: AssistantUICardDto, text: String, lang: AppLanguage) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return

        val eventKey = card.eventInfoKey?.trim().orEmpty()
        val fieldId = card.fieldId?.trim().orEmpty()
        // Builds the event info patch. With eventKey "custom_fields" and fieldId "f1", the text
        // "Ana" becomes {"custom_fields":{"f1":"Ana"}}. With eventKey "venue", it becomes
        // {"venue":"Ana"}. A blank eventKey sends no patch, and "custom_fields" with a blank
        // fieldId takes the second branch.
        val eventInfoPatch = when {
            eventKey == "custom_fields" && fieldId.isNotEmpty() -> buildJsonObject {
                put(
                    "custom_fields",
                    buildJsonObject {
                        put(fieldId, trimmed)
                    },
                )
            }
            eventKey.isNotEmpty() -> buildJsonObject {
                put(eventKey, trimmed)
            }
            else -> null
        }

        val displayLabel = AssistantMessageText.textSlotDisplayLabel(card)
        sendMessage(
            AssistantMessageText.textSlot(displayLabel, trimmed, lang),
            lang,
            eventInfoPatch,
        )
    }

    /**
     * Clamps into the candidate range; with 3 candidates, 5 becomes 2 and -1 becomes 0. With no
     * candidates, nothing changes.
     */
    fun setCandidateIndex(index: Int) {
        val count = _state.value.candidates.size
        if (count == 0) return
        _state.update {
            it.copy(selectedCandidateIndex = index.coerceIn(0, count - 1))
        }
    }

    /**
     * Needs an open session and candidates, and is ignored while a selection is running.
     * onOpenEditor is called only when the server returns an invitation id, with the template id
     * defaulting to 0.
     */
    fun selectCurrentCandidate(lang: AppLanguage, onOpenEditor: (Int, Int) -> Unit) {
        val currentState = _state.value
        val sessionId = currentState.sessionId ?: return
        // Snapshot taken before launch, so a later swipe does not change which candidate is sent.
        val index = currentState.selectedCandidateIndex
        val candidates = currentState.candidates
        if (candidates.isEmpty() || currentState.isSelectingCandidate) return

        viewModelScope.launch {
            _state.update {
                it.copy(isSelectingCandidate = true, errorMessage = null)
            }
            try {
                val payload = withContext(Dispatchers.IO) { selectCurrentCandidateResult(sessionId, index) }
                val invitationId = payload.invitationId
                if (invitationId != null) {
                    onOpenEditor(invitationId, payload.templateId ?: 0)
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isSelectingCandidate = false) }
            }
        }
    }

    /**
     * Ignored for blank text or while another send or confirmation holds isSending. The user's
     * message is shown before any network work.
     */
    fun sendMessage(
        text: String,
        lang: AppLanguage,
        eventInfo: JsonObject? = null,
    ) {
        val trimmed = text.trim()
        if (trimmed.isEmpty() || _state.value.isSending) return

        viewModelScope.launch {
            _state.update {
                it.copy(
                    messages = it.messages + AssistantMessageDto(role = "user", content = trimmed),
                    isSending = true,
                    partialReply = null,
                    errorMessage = null,
                )
            }
            // Records whether any delta arrived. This decides whether applyPayload appends the
            // final reply or rewrites the streamed message, and whether the fallback must remove a
            // partial reply.
            var receivedStreamingChunk = false
            try {
                try {
                    // Prefers the feed's cached badge coordinates and otherwise uses the last
                    // known location.
                    val location = FeedBadgeCoordinateCache.load(appContext) ?: FeedLocation.lastKnown(appContext)
                    val payload = withContext(Dispatchers.IO) {
                        sendMessagePayloadStreaming(
                            trimmed = trimmed,
                            lang = lang,
                            eventInfo = eventInfo,
                            coords = location,
                            callbacks = TekliNameApi.AssistantStreamCallbacks(
                                onStatus = { status ->
                                    _state.update {
                                        // A non-blank status shows as the interim reply text; a
                                        // null or blank status clears it.
                                        it.copy(partialReply = status?.takeIf { value -> value.isNotBlank() })
                                    }
                                },
                                onDelta = { delta ->
                                    receivedStreamingChunk = true
                                    _state.update { current ->
                                        val list = current.messages.toMutableList()
                                        // The first delta after the user message starts a new
                                        // assistant message, and later deltas extend it; for
                                        // example, "Hel" then "lo" gives "Hello". Each delta also
                                        // clears the status text.
                                        if (list.isNotEmpty() && list.last().role == "assistant") {
                                            val last = list.last()
                                            list[list.lastIndex] = last.copy(content = last.content + delta)
                                        } else {
                                            list += AssistantMessageDto(role = "assistant", content = delta)
                                        }
                                        current.copy(messages = list, partialReply = null)
                                    }
                                },
                            ),
                        )
                    }
                    // After streaming, appendReply is false, so applyPayload replaces the streamed
                    // text with the full localized reply instead of adding a second copy.
                    applyPayload(payload, lang, appendReply = !receivedStreamingChunk, restoreHistory = false)
                } catch (_: Exception) {
                    // Streaming failed: drop the partial reply and retry without streaming.
                    val fallbackLocation = FeedBadgeCoordinateCache.load(appContext) ?: FeedLocation.lastKnown(appContext)
                    // Removes the half-streamed assistant message, so the non-streaming retry
                    // appends one complete reply.
                    if (receivedStreamingChunk) {
                        _state.update { current ->
                            val list = current.messages.toMutableList()
                            if (list.isNotEmpty() && list.last().role == "assistant") {
                                list.removeAt(list.lastIndex)
                            }
                            current.copy(messages = list)
                        }
                    }
                    val payload = withContext(Dispatchers.IO) {
                        sendMessagePayload(
                            trimmed = trimmed,
                            lang = lang,
                            eventInfo = eventInfo,
                            coords = fallbackLocation,
                        )
                    }
                    applyPayload(payload, lang, appendReply = true, restoreHistory = false)
                }
            } catch (e: Exception) {
                // Reached when the fallback request fails as well; the user's message stays in the
                // list.
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                // Runs on every path, so the input is never left locked or showing a stale status.
                _state.update { it.copy(isSending = false, partialReply = null) }
            }
        }
    }

    fun sendQuickAction(action: AssistantQuickActionDto, lang: AppLanguage) {
        // Uses the localized text for the action id when one exists, and otherwise the server
        // label.
        val message = AssistantIntentL10n.quickActionMessage(action.id, lang) ?: action.label
        sendMessage(message, lang)
    }

    fun sendChip(option: AssistantChipOptionDto, lang: AppLanguage) {
        // A chip with no message for this language is ignored; its patch travels as event info.
        val message = option.message(lang) ?: return
        sendMessage(message, lang, option.eventInfoPatch)
    }

    fun sendTemplate(template: AssistantTemplateItemDto, lang: AppLanguage) {
        val label = template.displayName(lang)
        sendMessage(AssistantMessageText.templatePick(label, template.resolvedId, lang), lang)
    }

    fun sendTemplateBatch(templates: List<AssistantTemplateItemDto>, lang: AppLanguage) {
        val ids = templates.map { it.resolvedId }
        // Nothing is sent when the list is empty.
        if (ids.isEmpty()) return
        sendMessage(AssistantMessageText.templateBatch(ids, lang), lang)
    }

    fun sendMoreTemplates(category: String, lang: AppLanguage) {
        sendMessage(AssistantMessageText.moreTemplates(category, lang), lang)
    }

    fun sendMusicSelect(musicId: String, title: String, lang: AppLanguage) {
        sendMessage(
            text = AssistantMessageText.musicSelect(title, musicId, lang),
            lang = lang,
            eventInfo = buildJsonObject { put("music_id", musicId) },
        )
    }

    fun sendMusicRefresh(scene: String, lang: AppLanguage) {
        sendMessage(AssistantMessageText.musicRefresh(scene, lang), lang)
    }

    fun sendInvitation(row: AssistantInvitationRowDto, lang: AppLanguage) {
        // Rows without an invitation id are skipped, and a missing title falls back to the id as
        // text.
        val id = row.invitationId ?: return
        val title = row.title ?: id.toString()
        sendMessage(AssistantMessageText.invitationStatus(title, id, lang), lang)
    }

    fun sendOrder(row: AssistantOrderRowDto, lang: AppLanguage) {
        val orderId = row.orderId ?: return
        val name = row.name ?: orderId
        // Payable orders ask to continue payment, and others ask for details; the name falls back
        // to the order id.
        if (row.canPay) {
            sendMessage(AssistantMessageText.orderContinuePay(name, orderId, lang), lang)
        } else {
            sendMessage(AssistantMessageText.orderDetail(name, orderId, lang), lang)
        }
    }

    fun sendDatePick(date: String, lang: AppLanguage) {
        sendMessage(
            text = AssistantMessageText.datePick(date, lang),
            lang = lang,
            eventInfo = buildJsonObject { put("event_date", date) },
        )
    }

    fun sendPhotoUpload(
        context: Context,
        uris: List<Uri>,
        lang: AppLanguage,
        fromVideo: Boolean = false,
    ) {
        // Ignored with no uris or while a send is running. A placeholder user message is shown at
        // once, worded for a video cover when fromVideo is set.
        if (uris.isEmpty() || _state.value.isSending) return
        viewModelScope.launch {
            _state.update {
                it.copy(
                    messages = it.messages + AssistantMessageDto(
                        role = "user",
                        content = if (fromVideo) {
                            AssistantMessageText.videoCoverUploaded(lang)
                        } else {
                            AssistantMessageText.photoUploaded(lang)
                        },
                    ),
                    isSending = true,
                    errorMessage = null,
                )
            }
            // Every prepared file is tracked here, so the finally block can remove it even when
            // preparing or uploading fails part way.
            val prepared = mutableListOf<File>()
            try {
                // Each entry is (picked item was a video, prepared image file).
                val entries = withContext(Dispatchers.IO) {
                    uris.map { uri ->
                        val isVideo = context.contentResolver.getType(uri)?.startsWith("video/") == true
                        when {
                            // A video is replaced by a JPEG poster frame, and other items are
                            // copied to a cache file.
                            isVideo -> true to extractVideoPosterFile(context, uri)
                            else -> false to copyUriToTempFile(context, uri)
                        }.also { prepared += it.second }
                    }
                }
                if (entries.isNotEmpty()) {
                    // When the caller expected photos but an item turned out to be a video, the
                    // placeholder just added is reworded to the video-cover text.
                    if (!fromVideo && entries.any { (isVideo, _) -> isVideo }) {
                        _state.update { current ->
                            val list = current.messages.toMutableList()
                            if (list.isNotEmpty() && list.last().role == "user") {
                                val last = list.last()
                                list[list.lastIndex] = last.copy(
                                    content = AssistantMessageText.videoCoverUploaded(lang),
                                )
                            }
                            current.copy(messages = list)
                        }
                    }
                    val payload = withContext(Dispatchers.IO) {
                        loadUploadPayload(lang, entries)
                    }
                    applyPayload(payload, lang, appendReply = true, restoreHistory = false)
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isSending = false) }
                // runCatching keeps one failed delete from skipping the rest.
                prepared.forEach { runCatching { it.delete() } }
            }
        }
    }

    /** Uploads each prepared image (a video's poster frame is a JPEG) and sends their URLs. */
    private suspend fun loadUploadPayload(lang: AppLanguage, entries: List<Pair<Boolean, File>>): AssistantChatPayloadDto {
        // The MIME type follows the extension chosen when the file was prepared: png and webp keep
        // their own type, and jpg files and video covers go as JPEG. Each URL keeps its item's
        // video flag, and each file is deleted right after its upload.
        val urls = entries.map { (isVideo, file) ->
            val mime = when (file.extension) {
                "png" -> "image/png"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }
            (isVideo to api.uploadEditorImage(file, mime)).also { file.delete() }
        }
        return sendPhotoUploadPayload(lang, urls)
    }

    fun sendVoiceText(text: String, lang: AppLanguage) {
        sendMessage(text, lang)
    }

    fun transcribeVoice(file: File, mimeType: String, lang: AppLanguage, onDone: (Result<String>) -> Unit) {
        viewModelScope.launch {
            transcribeVoiceTask(file, mimeType, lang, onDone)
        }
    }

    fun presentError(message: String) {
        _state.update { it.copy(errorMessage = message) }
    }

    fun sendMerchantBook(slide: AssistantMerchantSlideDto, lang: AppLanguage) {
        // The slide index is shown 1-based; index 0 becomes 1, and a missing index also becomes 1.
        val index = (slide.index ?: 0) + 1
        val merchantName = slide.merchantName ?: ""
        val resourceId = slide.resourceId
        // The plan-booking text needs both canBookViaPlan set to true and a resource id;
        // otherwise, only merchant info is requested.
        val message = if (slide.canBookViaPlan == true && resourceId != null) {
            AssistantMessageText.merchantBookPlan(index, merchantName, resourceId, lang)
        } else {
            AssistantMessageText.merchantBookInfo(merchantName, lang)
        }
        sendMessage(message, lang)
    }

    fun sendRoadmapNext(card: AssistantUICardDto, lang: AppLanguage) {
        // Cards without a next segment send nothing, and missing segment fields become empty
        // strings.
        val next = card.nextSegment ?: return
        sendMessage(
            AssistantMessageText.roadmapNext(
                title = next.title ?: "",
                eventDate = next.eventDate ?: "",
                eventTime = next.eventTime ?: "",
                lang = lang,
            ),
            lang,
        )
    }

    /**
     * Needs an open session, and shares isSending with sendMessage, so a confirmation and a
     * message never run at the same time.
     */
    fun confirmAction(previewId: String, lang: AppLanguage) {
        val sessionId = _state.value.sessionId ?: return
        if (_state.value.isSending) return
        viewModelScope.launch {
            _state.update { it.copy(isSending = true, errorMessage = null) }
            try {
                val payload = withContext(Dispatchers.IO) {
                    confirmActionPayload(api, sessionId, previewId, lang)
                }
                applyPayload(payload, lang, appendReply = true, restoreHistory = false)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isSending = false) }
            }
        }
    }

    /**
     * Local only: removes every confirmation card with this preview id, and no request is made.
     */
    fun dismissConfirmation(previewId: String) {
        _state.update { current ->
            current.copy(
                confirmationCards = current.confirmationCards.filterNot { it.previewId == previewId },
            )
        }
    }

    /**
     * Merges a server payload into the state. Fields the payload leaves null keep their current
     * values. After the update, it may auto-speak the new reply and start preview polling.
     */
    private fun applyPayload(
        payload: AssistantChatPayloadDto,
        lang: AppLanguage,
        appendReply: Boolean,
        restoreHistory: Boolean,
        sessionTitleOverride: String? = null,
    ) {
        // Normalization runs once, before the update lambda.
        val (normalizedCards, normalizedCandidates) = payload.preprocessed()
        var lastAssistant: AssistantMessageDto? = null
        _state.update { current ->
            payload.sessionId?.trim()?.takeIf { it.isNotEmpty() }?.let { saved ->
                prefs.edit().putString(SESSION_KEY, saved).apply()
            }

            // Restoring with a non-empty history uses the server list as it is. Appending adds the
            // localized reply when it is not blank. Otherwise, a non-blank reply overwrites the
            // last message only if that message is from the assistant, which is how a streamed
            // reply receives its final text.
            val messages = when {
                restoreHistory && !payload.messages.isNullOrEmpty() -> payload.messages
                appendReply -> {
                    val reply = payload.reply?.takeIf { it.isNotBlank() }
                    if (reply != null) {
                        val assistant = AssistantMessageDto(
                            role = "assistant",
                            content = AssistantMessageText.localizeServerReply(reply.trim(), lang),
                        )
                        lastAssistant = assistant
                        current.messages + assistant
                    } else {
                        current.messages
                    }
                }
                else -> {
                    if (payload.reply.isNullOrBlank()) {
                        current.messages
                    } else if (current.messages.lastOrNull()?.role == "assistant") {
                        val localized = AssistantMessageText.localizeServerReply(
                            payload.reply.trim(),
                            lang,
                        )
                        val list = current.messages.toMutableList()
                        list[list.lastIndex] = list.last().copy(content = localized)
                        lastAssistant = list.last()
                        list
                    } else {
                        current.messages
                    }
                }
            }

            // An empty candidate list keeps the previous candidates.
            val candidates = normalizedCandidates.ifEmpty { current.candidates }
            val selectedIndex = payload.selectedIndex
                ?.takeIf { it >= 0 && it < candidates.size }
                ?: current.selectedCandidateIndex.coerceIn(0, (candidates.size - 1).coerceAtLeast(0))

            syncTitleFromSessions(
                current.copy(
                    messages = messages,
                    uiCards = if (payload.uiCards != null) normalizedCards else current.uiCards,
                    confirmationCards = payload.confirmationCards ?: current.confirmationCards,
                    quickActions = payload.quickActions ?: current.quickActions,
                    candidates = candidates,
                    selectedCandidateIndex = selectedIndex,
                    previewJob = payload.previewJob ?: current.previewJob,
                    collectionCategories = payload.collectionCategories?.takeIf { it.isNotEmpty() }
                        ?: current.collectionCategories,
                    welcomeIntents = payload.collectionCategories?.takeIf { it.isNotEmpty() }
                        ?.let { AssistantWelcomeIntentMessages.fromCategories(it) }
                        ?: current.welcomeIntents,
                    voiceFeatures = payload.voiceFeatures ?: current.voiceFeatures,
                    sessionId = payload.sessionId?.trim()?.takeIf { it.isNotEmpty() } ?: current.sessionId,
                    sessionTitle = sessionTitleOverride ?: current.sessionTitle,
                )
            )
        }

        // Only a reply added or rewritten above is spoken. Its key uses the final index, so it
        // matches the key the list shows for that message.
        val spoken = lastAssistant
        if (spoken != null && _state.value.autoSpeakReplies && _state.value.voiceTTSEnabled(lang)) {
            speakMessage(messageKey(spoken, _state.value.messages.lastIndex), spoken.content, lang)
        }

        // A warming preview starts polling for the finished candidates.
        if (payload.previewJob?.isWarming == true) {
            startPreviewPolling()
        }
    }

    /**
     * Fills an empty title for the open session: first from its entry in the session list, then
     * from the first 40 characters of the first user message. A title that is already set, or a
     * missing session id, leaves the state unchanged.
     */
    private fun syncTitleFromSessions(state: AIAssistantUiState): AIAssistantUiState {
        val id = state.sessionId ?: return state
        if (state.sessionTitle.isNotBlank()) return state
        val fromList = state.sessions.find { it.sessionId == id }
        if (fromList != null) {
            return state.copy(sessionTitle = fromList.displayTitle())
        }
        val firstUser = state.messages.firstOrNull { it.role == "user" }
        if (firstUser != null) {
            return state.copy(sessionTitle = firstUser.content.take(40))
        }
        return state
    }

    /**
     * Matches the key the message list gives the message at [index]. Because the key hashes the
     * content, a message still growing from deltas changes key.
     */
    private fun messageKey(message: AssistantMessageDto, index: Int): String =
        "${message.role}-$index-${message.content.hashCode()}"

    /**
     * Polls up to 24 times, 1.5 seconds apart, so about 36 seconds in all. It stops once the job
     * is no longer warming, the scope is cancelled, or the user has moved to another session.
     * Failures on the first two attempts are retried, and a failure from the third attempt on ends
     * polling.
     */
    private fun startPreviewPolling() {
        viewModelScope.launch {
            val sessionId = _state.value.sessionId ?: return@launch
            // Poll the preview status while the job is still warming up.
            repeat(24) { attempt ->
                val warming = _state.value.previewJob?.isWarming == true
                if (!warming) return@launch
                delay(1500)
                if (!isActive || _state.value.sessionId != sessionId) return@launch
                try {
                    val payload = withContext(Dispatchers.IO) {
                        startPreviewPollingStatus(sessionId)
                    }
                    // The session is checked again after the request and inside update, because
                    // the user can switch chats while the request is running.
                    if (_state.value.sessionId != sessionId) return@launch
                    _state.update {
                        if (it.sessionId != sessionId) return@update it
                        it.copy(
                            candidates = payload.candidates?.takeIf { items -> items.isNotEmpty() }
                                ?: it.candidates,
                            previewJob = payload.previewJob ?: it.previewJob,
                        )
                    }
                    // Stops as soon as the server reports the job is no longer warming.
                    if (payload.previewJob?.isWarming != true) return@launch
                } catch (_: Exception) {
                    if (attempt >= 2) return@launch
                }
            }
        }
    }

    companion object {
        /**
         * SharedPreferences key holding the id of the chat to resume.
         */
        private const val SESSION_KEY = "ai_assistant_session_id"

        /**
         * Copies a picked image into the cache directory under a timestamped name, with an
         * extension chosen from its MIME type: png, webp, or jpg for anything else. error throws
         * IllegalStateException when no input stream can be opened.
         */
        internal fun copyUriToTempFile(context: Context, uri: Uri): File {
            val ext = when (context.contentResolver.getType(uri)) {
                "image/png" -> "png"
                "image/webp" -> "webp"
                else -> "jpg"
            }
            val temp = File(context.cacheDir, "ai-photo-${System.currentTimeMillis()}.$ext")
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(temp).use { output -> input.copyTo(output) }
            } ?: error("Cannot read image")
            return temp
        }

        internal fun extractVideoPosterFile(context: Context, uri: Uri): File {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                // The time is in microseconds, so this takes the frame at 0.1 seconds into the
                // video.
                val frame = retriever.getFrameAtTime(100_000)
                    ?: error("Cannot extract video frame")
                val temp = File(context.cacheDir, "ai-video-cover-${System.currentTimeMillis()}.jpg")
                FileOutputStream(temp).use { output ->
                    frame.compress(Bitmap.CompressFormat.JPEG, 82, output)
                }
                return temp
            } finally {
                // The retriever is released on every path, and a failing release is ignored so it
                // cannot hide the result or the original exception.
                runCatching { retriever.release() }
            }
        }

        /**
         * Returns an AIAssistantViewModelFactory built from the given context.
         */
        fun factory(context: android.content.Context): ViewModelProvider.Factory =
            AIAssistantViewModelFactory(context)
    }
}
