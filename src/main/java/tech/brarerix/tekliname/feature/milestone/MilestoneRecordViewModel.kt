/*
 * Drives the screen for recording, editing and deleting the memory attached to one day of an
 * invitation's milestone countdown. All UI data lives in one MilestoneRecordUiState flow: the
 * update methods edit the draft, load fills the rest from the API and the widget cache, and save
 * and delete write to the API. Every write then refreshes the home-screen widget through
 * MilestoneWidgetSync. The target day is memoryDate when given, otherwise today's date. Save and
 * delete are meant to run after load, because delete needs the memory id that load stores.
 */
package tech.brarerix.tekliname.feature.milestone

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneEngine
import tech.brarerix.tekliname.core.widget.MilestoneIconography
import tech.brarerix.tekliname.core.widget.MilestoneWidgetStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync

/**
 * invitationId selects the invitation for every API call; a null memoryDate means today.
 */
class MilestoneRecordViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
    private val memoryDate: String?,
) : ViewModel() {
    // Emoji keys offered when recording a day.
    private val emojiChoices = MilestoneIconography.memoryChoiceKeys

    /**
     * Single source of truth for the screen; every change goes through update so each edit starts
     * from the latest state.
     */
    private val _state = MutableStateFlow(MilestoneRecordUiState())
    val state: StateFlow<MilestoneRecordUiState> = _state.asStateFlow()

    fun emojiOptions(): List<String> = emojiChoices

    fun updateDraft(text: String) {
        _state.update { it.copy(draftText = text) }
    }

    fun selectEmoji(emoji: String) {
        _state.update { it.copy(selectedEmoji = emoji) }
    }

    fun setPickedPhoto(uri: Uri?) {
        _state.update { it.copy(pickedPhotoUri = uri) }
    }

    /**
     * Runs in viewModelScope and puts isLoading back to false on both the success and the error
     * path; an exception's message, which may be null, becomes errorMessage.
     */
    fun load(context: Context, lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // Resolve invitation context from the widget cache first; fall back to the invitation list.
                val context0 = resolveContext(context)
                val display = MilestoneEngine.buildDisplay(context0.anchorDate, lang)
                // ISO_LOCAL_DATE gives the yyyy-MM-dd form, the same form used to drop today's
                // entry from history below.
                val targetDate =
                    memoryDate ?: LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)

                val existing = withContext(Dispatchers.IO) {
                    api.fetchMilestoneMemory(invitationId, targetDate)
                }
                val list = withContext(Dispatchers.IO) {
                    api.fetchMilestoneMemories(invitationId, 1, 20)
                }

                // The celebration style applies only when the engine reports phase "today" or
                // "milestoneToday"; any other phase string leaves it false.
                val isToday = display.phase == "today" || display.phase == "milestoneToday"
                val draft = existing?.text ?: ""
                // A missing memory, or one whose emoji is blank such as "   ", falls back to the
                // "ring" key, so selectedEmoji is never blank after a load.
                val emoji = existing?.emoji?.ifBlank { null } ?: "ring"

                // pickedPhotoUri is cleared, so a photo picked before this reload is dropped and
                // photoUrl shows the stored one.
                _state.update {
                    it.copy(
                        title = context0.title,
                        headline = display.headline,
                        subline = display.subline,
                        isCelebration = isToday,
                        draftText = draft,
                        selectedEmoji = emoji,
                        existingMemoryId = existing?.id,
                        photoUrl = existing?.photoUrl,
                        pickedPhotoUri = null,
                        history = list.memories.filter { it.memoryDate != targetDate },
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * A draft of only whitespace, such as "  \n", trims to empty, so a localized error is set and
     * nothing is launched or sent.
     */
    fun save(context: Context, lang: AppLanguage, onSaved: () -> Unit) {
        val content = _state.value.draftText.trim()
        if (content.isEmpty()) {
            _state.update { it.copy(errorMessage = WeddingPlanStringRes.get(R.string.milestone_record_content_required, lang)) }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, errorMessage = null) }
            try {
                val targetDate = memoryDate ?: LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                // The picked photo is captured before the IO work starts, while the emoji is read
                // from the state at the moment of the call.
                val pickedUri = _state.value.pickedPhotoUri
                withContext(Dispatchers.IO) {
                    if (pickedUri == null) {
                        api.upsertMilestoneMemory(
                            invitationId = invitationId,
                            content = content,
                            emoji = _state.value.selectedEmoji,
                            memoryDate = targetDate,
                        )
                    } else {
                        // The content URI is first copied to a real file so the API can send it as
                        // a multipart photo.
                        val file = copyUriToTempFile(context, pickedUri)
                        try {
                            // The MIME type sent falls back to "image/jpeg" when the resolver
                            // reports none, which matches the "jpg" extension the copy chooses in
                            // that case.
                            val mime = context.contentResolver.getType(pickedUri) ?: "image/jpeg"
                            api.upsertMilestoneMemory(
                                invitationId = invitationId,
                                content = content,
                                emoji = _state.value.selectedEmoji,
                                memoryDate = targetDate,
                                photo = file,
                                photoMime = mime,
                            )
                        } finally {
                            // The temp file is removed whether the upload succeeds or throws.
                            file.delete()
                        }
                    }
                    // Refresh the widget after a successful save.
                    MilestoneWidgetSync.sync(context.applicationContext, api, lang)
                }
                // load starts its own coroutine, so onSaved runs before the reload finishes.
                load(context, lang)
                onSaved()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            } finally {
                // Runs on every path, so isSaving always ends false even after a successful save.
                _state.update { it.copy(isSaving = false) }
            }
        }
    }

    fun delete(context: Context, lang: AppLanguage, onDeleted: () -> Unit) {
        // Without a stored memory id the call returns at once: no state change, no request, and
        // onDeleted is not called.
        val id = _state.value.existingMemoryId ?: return
        viewModelScope.launch {
            _state.update { it.copy(isDeleting = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    api.deleteMilestoneMemory(invitationId, id)
                    MilestoneWidgetSync.sync(context.applicationContext, api, lang)
                }
                onDeleted()
            } catch (e: Exception) {
                _state.update { it.copy(isDeleting = false, errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isDeleting = false) }
            }
        }
    }

    // Prefer the widget snapshot when it matches this invitation; otherwise look it up in the user's invitation list.
    private suspend fun resolveContext(context: Context): InvitationContext {
        // A cached widget snapshot for the same invitation avoids a network call.
        val active = MilestoneWidgetStore.load(context)
        if (active != null && active.invitationId == invitationId) {
            return InvitationContext(active.title, active.anchorDate)
        }
        val list = withContext(Dispatchers.IO) {
            api.fetchMyInvitations(page = 1, perPage = 50, status = "all", sort = "newest")
        }
        // Only the first 50 invitations, sorted newest first, are searched; a miss throws, and
        // load shows the exception's message as the error.
        val inv = list.items.firstOrNull { it.numericId() == invitationId }
            ?: throw IllegalStateException("请帖不存在")
        // The title prefers invitationTitleZh, then titleZh, then invitationTitle, and is an empty
        // string when all three are null.
        val title = inv.invitationTitleZh ?: inv.titleZh ?: inv.invitationTitle.orEmpty()
        return InvitationContext(title, inv.eventDate)
    }

    private data class InvitationContext(val title: String, val anchorDate: String?)

    companion object {
        /**
         * Each create call builds a new TokenStore from the application context and wraps it in a
         * new ApiClient and TekliNameApi.
         */
        fun factory(context: Context, invitationId: Int, memoryDate: String? = null): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val store = TokenStore(context.applicationContext)
                    return MilestoneRecordViewModel(
                        api = TekliNameApi(ApiClient(store)),
                        invitationId = invitationId,
                        memoryDate = memoryDate,
                    ) as T
                }
            }

        // Copies the picked image into the cache dir, choosing the extension from its MIME type.
        private fun copyUriToTempFile(context: Context, uri: Uri): File {
            val mime = context.contentResolver.getType(uri)
            // Any other type, or a null type, gives "jpg"; for example "image/heic" is saved with
            // a .jpg name.
            val ext = when (mime) {
                "image/png" -> "png"
                "image/gif" -> "gif"
                "image/webp" -> "webp"
                else -> "jpg"
            }
            // The millisecond timestamp keeps successive uploads in the cache dir from sharing one
            // name.
            val temp = File(context.cacheDir, "milestone-upload-${System.currentTimeMillis()}.$ext")
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("cannot_read_image")
            // Both streams are closed by use, even when the copy throws.
            input.use {
                FileOutputStream(temp).use { output -> it.copyTo(output) }
            }
            return temp
        }
    }
}
