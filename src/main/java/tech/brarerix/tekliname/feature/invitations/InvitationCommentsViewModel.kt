/*
 * Holds the comment thread of one invitation and drives paging, posting, deleting and host
 * moderation through TekliNameApi, publishing everything as one StateFlow of
 * InvitationCommentsUiState. loadInitial resets paging to page 1 and bumps a generation counter.
 * loadMore reads that counter so it can drop a page that arrives after a reload. Every network
 * call runs on Dispatchers.IO inside viewModelScope, and failures land in the state's error field
 * until dismissError clears it. The list is kept ordered with pinned comments first, then
 * highlighted ones, then newest by createdAt.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class InvitationCommentsViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
    initialIsHost: Boolean = false,
) : ViewModel() {
    /**
     * isHost starts from the caller's hint and is later OR-ed with the server's flag, so once true
     * it stays true.
     */
    private val _state = MutableStateFlow(InvitationCommentsUiState(isHost = initialIsHost))
    val state: StateFlow<InvitationCommentsUiState> = _state.asStateFlow()

    /**
     * Last page merged into the list; only loadInitial resets it and only a successful, current
     * loadMore advances it.
     */
    private var page = 1
    /**
     * Incremented on every reload; loadMore captures it before its request and discards the
     * response if it has changed since.
     */
    private var generation = 0

    fun loadInitial() {
        page = 1
        generation++
        viewModelScope.launch {
            // The old list is cleared before the fetch, so the screen shows no comments while the
            // first page loads.
            _state.update { it.copy(isLoading = true, error = null, comments = emptyList(), hasMore = true) }
            try {
                val response = withContext(Dispatchers.IO) { api.fetchInvitationComments(invitationId, page) }
                // When the server reports commentsHidden, comments and templates are emptied, both
                // preset flags are forced false, and hasMore becomes false so loadMore stops
                // asking.
                _state.update {
                    it.copy(
                        isLoading = false,
                        comments = if (response.commentsHidden) emptyList() else sortComments(response.items),
                        presetTemplates = if (response.commentsHidden) emptyList() else response.presetTemplates,
                        isPresetMode = response.isPresetMode && !response.commentsHidden,
                        commentsHidden = response.commentsHidden,
                        allowPostPreset = response.allowPostPreset && !response.commentsHidden,
                        isHost = response.isHost || it.isHost,
                        hasMore = if (response.commentsHidden) false else response.hasMore,
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun loadMore() {
        // Skips while any load is running or after the server reported no further pages.
        if (_state.value.isLoading || !_state.value.hasMore) return
        val gen = generation
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            try {
                // page moves only after a successful response, so a failed request retries the
                // same page: with page 1, a failure on page 2 leaves page at 1, and the next call
                // asks for page 2 again.
                val nextPage = page + 1
                val response = withContext(Dispatchers.IO) { api.fetchInvitationComments(invitationId, nextPage) }
                // A reload started during this request owns the state now, so this stale page is
                // not merged.
                if (gen != generation) return@launch
                page = nextPage
                // The new page is appended and the whole list is re-sorted, so a pinned comment
                // from page 2 moves above unpinned ones from page 1.
                _state.update {
                    it.copy(
                        isLoading = false,
                        comments = if (response.commentsHidden) emptyList() else sortComments(it.comments + response.items),
                        presetTemplates = if (response.commentsHidden) emptyList() else response.presetTemplates,
                        isPresetMode = response.isPresetMode && !response.commentsHidden,
                        commentsHidden = response.commentsHidden,
                        allowPostPreset = response.allowPostPreset && !response.commentsHidden,
                        isHost = response.isHost || it.isHost,
                        hasMore = if (response.commentsHidden) false else response.hasMore,
                    )
                }
            } catch (e: Exception) {
                if (gen == generation) _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun submit(text: String, templateId: Int?, lang: AppLanguage, onSuccess: () -> Unit) {
        if (_state.value.commentsHidden) {
            // Hidden comments are rejected locally with a message chosen by lang, and no request
            // is sent.
            _state.update { it.copy(error = if (lang == AppLanguage.UG) "ئىنكاس تاقاقلاندى" else "留言功能已关闭") }
            return
        }
        val trimmed = text.trim()
        // Blank text with no template is ignored silently; blank text alongside a template is sent
        // as null.
        if (trimmed.isEmpty() && templateId == null) return
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true) }
            try {
                val created = withContext(Dispatchers.IO) {
                    api.postInvitationComment(
                        invitationId,
                        trimmed.ifEmpty { null },
                        templateId,
                    )
                }
                // The created comment is prepended without re-sorting, so it shows at the top,
                // even above pinned comments, until a later sort.
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        comments = listOf(created) + it.comments,
                    )
                }
                // onSuccess runs only after the list is updated and is not called on failure.
                onSuccess()
            } catch (e: Exception) {
                _state.update { it.copy(isSubmitting = false, error = e.message) }
            }
        }
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    fun deleteComment(commentId: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteInvitationComment(invitationId, commentId) }
                // The comment is removed locally only after the server accepts the delete.
                _state.update { state -> state.copy(comments = state.comments.filterNot { it.id == commentId }) }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun togglePin(comment: InvitationCommentItemDto) {
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    // Sends the inverse of the current pin flag, with null read as false; the item
                    // the server returns then replaces the local copy.
                    api.moderateInvitationComment(invitationId, comment.id, isPinned = !(comment.isPinned ?: false))
                }
                replaceComment(updated)
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun toggleHighlight(comment: InvitationCommentItemDto) {
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    api.moderateInvitationComment(invitationId, comment.id, isHighlighted = !(comment.isHighlighted ?: false))
                }
                replaceComment(updated)
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun blockUser(comment: InvitationCommentItemDto) {
        viewModelScope.launch {
            try {
                // On success, local state is left unchanged and the blocked user's comments stay
                // in the list.
                withContext(Dispatchers.IO) { api.blockInvitationCommentUser(invitationId, comment.id, comment.userId) }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    /**
     * Swaps the item with the same id and re-sorts; if no item matches, nothing is added.
     */
    private fun replaceComment(updated: InvitationCommentItemDto) {
        _state.update { state ->
            val next = state.comments.map { if (it.id == updated.id) updated else it }
            state.copy(comments = sortComments(next))
        }
    }

    /**
     * createdAt is compared as text, and null counts as empty, so undated comments fall last
     * within their pinned or highlighted group.
     */
    private fun sortComments(items: List<InvitationCommentItemDto>): List<InvitationCommentItemDto> {
        return items.sortedWith(
            compareByDescending<InvitationCommentItemDto> { it.isPinned == true }
                .thenByDescending { it.isHighlighted == true }
                .thenByDescending { it.createdAt.orEmpty() },
        )
    }

    companion object {
        /**
         * Each create builds a new TokenStore, ApiClient and TekliNameApi from the application
         * context and returns this view model whatever modelClass is requested.
         */
        fun factory(context: Context, invitationId: Int, isHost: Boolean = false): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val apiClient = ApiClient(tokenStore)
                    val api = TekliNameApi(apiClient)
                    return InvitationCommentsViewModel(api, invitationId, isHost) as T
                }
            }
    }
}
