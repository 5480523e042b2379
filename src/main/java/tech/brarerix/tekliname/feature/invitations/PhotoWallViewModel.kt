/*
 * Keeps one invitation's paged photo wall in a StateFlow of PhotoWallUiState and runs each server
 * call on Dispatchers.IO inside viewModelScope. loadInitial resets to page 1 and bumps a
 * generation counter. loadMore appends the next page only if that counter is unchanged when its
 * fetch returns, so a page requested before a reload is dropped. Likes, hiding, deletion and
 * uploads patch the in-memory list from the server reply instead of refetching, except an upload
 * whose reply has no image URL, which calls loadInitial. The companion factory builds the API
 * objects from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.PhotoWallItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.editor.EditorImageProcessor

class PhotoWallViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {
    private val _state = MutableStateFlow(PhotoWallUiState())
    val state: StateFlow<PhotoWallUiState> = _state.asStateFlow()

    /**
     * Last page merged into state. Only loadMore advances it, and only after a successful fetch.
     */
    private var page = 1
    /**
     * Bumped by each loadInitial. loadMore captures it before fetching and compares it afterwards
     * to spot a reload that happened in between.
     */
    private var generation = 0

    fun loadInitial() {
        // Bumped before the coroutine starts, so a loadMore still in flight sees a mismatch and
        // discards both its result and its error.
        generation++
        page = 1
        viewModelScope.launch {
            // Clearing photos prevents stale items from mixing with the fresh page 1. Setting
            // isLoading also makes loadMore return early until this fetch finishes.
            _state.update { it.copy(isLoading = true, error = null, photos = emptyList(), hasMore = true) }
            try {
                val result = withContext(Dispatchers.IO) { api.fetchPhotoWall(invitationId, page) }
                _state.update {
                    it.copy(
                        photos = result.items,
                        totalCount = result.total,
                        hasMore = result.hasMore,
                        isHost = result.isOwner,
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                // e.message may be null, so the exception text is used instead to keep error set.
                _state.update { it.copy(isLoading = false, error = e.message ?: e.toString()) }
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Nothing happens while a load is marked in progress or after the server has reported no
        // further pages.
        if (current.isLoading || !current.hasMore) return
        val gen = generation
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            try {
                // For example, with page 2 this requests page 3. page is set to 3 only on success,
                // so a failed request is retried with the same page number on the next call.
                val next = page + 1
                val result = withContext(Dispatchers.IO) { api.fetchPhotoWall(invitationId, next) }
                // A reload started during this fetch now owns the state, so this page is neither
                // counted nor appended.
                if (gen != generation) return@launch
                page = next
                _state.update {
                    it.copy(
                        photos = it.photos + result.items,
                        totalCount = result.total,
                        hasMore = result.hasMore,
                        isHost = result.isOwner,
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                // Errors from a superseded generation are ignored for the same reason.
                if (gen == generation) _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun toggleLike(photoId: Int, isLoggedIn: Boolean, onNeedLogin: () -> Unit) {
        // When the user is not logged in, only the callback runs: no request is sent and state is
        // left unchanged.
        if (!isLoggedIn) {
            onNeedLogin()
            return
        }
        viewModelScope.launch {
            try {
                val dto = withContext(Dispatchers.IO) { api.togglePhotoLike(invitationId, photoId) }
                _state.update {
                    it.copy(
                        photos = it.photos.map { photo ->
                            if (photo.id == photoId) {
                                // The count and liked flag are taken from the server reply rather
                                // than adjusted locally, so they match the server even if other
                                // users liked the photo meanwhile.
                                photo.copy(likeCount = dto.likeCount, isLiked = dto.isLiked)
                            } else {
                                photo
                            }
                        },
                    )
                }
            } catch (e: Exception) {
                // On failure the photo keeps its previous like state and only the error is shown.
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun upload(context: Context, uri: Uri) {
        viewModelScope.launch {
            // isUploading is separate from isLoading, so an upload does not block paging.
            _state.update { it.copy(isUploading = true, error = null) }
            // Declared outside the try block so the finally block can remove the prepared file on
            // every failure path.
            var tempFile: File? = null
            try {
                tempFile = withContext(Dispatchers.IO) {
                    EditorImageProcessor.preparePhotoWallUploadFile(context, uri)
                }
                val metadata = withContext(Dispatchers.IO) {
                    // Metadata is read from the processed upload file. A location label is then
                    // resolved for it before the fields go into the multipart form.
                    val extracted = PhotoWallMetadataExtractor.extract(context, tempFile)
                    PhotoWallMetadataExtractor.resolveLocationLabel(context, extracted)
                }
                val dto = withContext(Dispatchers.IO) {
                    api.uploadPhotoWallImage(
                        invitationId,
                        tempFile,
                        "image/jpeg",
                        metadata.formFields(),
                    )
                }
                tempFile.delete()
                // Nulled after deletion so the finally block does not try to delete the file a
                // second time.
                tempFile = null

                val imageUrl = dto.imageUrl
                if (imageUrl != null) {
                    // A new upload starts with zero likes and not liked. Its thumbnail falls back
                    // to the full image URL when the reply has none.
                    val newPhoto = PhotoWallItemDto(
                        id = dto.id,
                        imageUrl = imageUrl,
                        thumbnailUrl = dto.thumbnailUrl ?: imageUrl,
                        motionUrl = dto.motionUrl,
                        caption = dto.caption,
                        capturedAt = dto.capturedAt,
                        latitude = dto.latitude,
                        longitude = dto.longitude,
                        locationLabel = dto.locationLabel,
                        cameraModel = dto.cameraModel,
                        width = dto.width,
                        height = dto.height,
                        likeCount = 0,
                        isLiked = false,
                    )
                    // The new photo is placed at the front of the list. If the server total is
                    // unknown, the loaded count is used as the base: a null total with 12 loaded
                    // photos becomes 13.
                    _state.update {
                        it.copy(
                            isUploading = false,
                            photos = listOf(newPhoto) + it.photos,
                            totalCount = (it.totalCount ?: it.photos.size) + 1,
                        )
                    }
                    // Upload success is reported with a Toast, whereas delete and hide report
                    // through actionMessage in state.
                    Toast.makeText(
                        context,
                        context.getString(R.string.photos_upload_success),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    _state.update { it.copy(isUploading = false) }
                    // Without an image URL the entry cannot be built locally, so the whole wall is
                    // reloaded from page 1.
                    loadInitial()
                }
            } catch (e: Exception) {
                _state.update { it.copy(isUploading = false, error = e.message) }
            } finally {
                tempFile?.delete()
            }
        }
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    fun dismissActionMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    fun deletePhoto(context: Context, photoId: Int) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.deletePhotoWallPhoto(invitationId, photoId)
                }
                // Both the filter and the count use the list from before removal. A null total
                // with 5 loaded photos gives 4. The clamp keeps a total of 0 at 0 instead of -1.
                _state.update {
                    it.copy(
                        photos = it.photos.filterNot { p -> p.id == photoId },
                        totalCount = (it.totalCount ?: it.photos.size).coerceAtLeast(1) - 1,
                        actionMessage = context.getString(R.string.photos_delete_success),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun setPhotoHidden(context: Context, photoId: Int, hidden: Boolean) {
        viewModelScope.launch {
            try {
                val dto = withContext(Dispatchers.IO) {
                    api.patchPhotoWallPhotoHidden(invitationId, photoId, hidden)
                }
                _state.update {
                    it.copy(
                        photos = it.photos.map { photo ->
                            if (photo.id == photoId) {
                                // The server's isHidden value is preferred. The requested value is
                                // used only when the reply omits it.
                                photo.copy(isHidden = dto.isHidden ?: hidden)
                            } else {
                                photo
                            }
                        },
                        actionMessage = context.getString(
                            if (hidden) R.string.photos_hide_success else R.string.photos_unhide_success,
                        ),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    companion object {
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // A new TokenStore, ApiClient and TekliNameApi are built for each ViewModel
                    // created, all from the application context rather than the context passed in.
                    val store = TokenStore(context.applicationContext)
                    val client = ApiClient(store)
                    val api = TekliNameApi(client)
                    // Returns a PhotoWallViewModel whatever modelClass is requested, which is why
                    // the cast is unchecked.
                    return PhotoWallViewModel(api, invitationId) as T
                }
            }
    }
}
