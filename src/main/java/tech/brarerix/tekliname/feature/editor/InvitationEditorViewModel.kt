/*
 * Drives the invitation editing screen. It loads the template's editable fields, the saved
 * customer data, the preview metadata and the owner's invitation detail, then exposes a single
 * EditorUiState through a StateFlow that every setter, upload and network call changes with copy.
 * Form edits clear savedForPreview and schedule a debounced auto-save; explicit saves cancel that
 * pending job, send the current form, refresh the preview URL and move the baseline that
 * hasUnsavedChanges compares against. Publishing requires a cover, flushes unsaved edits, checks
 * gift transfer authorization when gifts are enabled, and can go through a template purchase
 * before trying again. load should run first so that activeLang, the fields and the baseline are
 * set before any edit.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.TemplatePurchaseGuard
import tech.brarerix.tekliname.core.feed.FeedEvents
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.CarouselImageItem
import tech.brarerix.tekliname.core.models.EditableFieldParser
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.core.models.EditorFormState
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.InvitationPublishLocationDto
import tech.brarerix.tekliname.core.models.InvitationShareUrl
import tech.brarerix.tekliname.core.models.OwnerInvitationDetailDto
import tech.brarerix.tekliname.core.models.TemplateForPreviewPayload
import tech.brarerix.tekliname.core.models.TimelineItem
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.GiftTransferAuthService
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/**
 * invitationId keys every load, save and publish request, and templateId is read only to fetch the
 * price when the template has to be bought.
 */
class InvitationEditorViewModel(
    internal val api: TekliNameApi,
    internal val paymentService: PaymentFlowService,
    internal val giftTransferAuthService: GiftTransferAuthService,
    val invitationId: Int,
    val templateId: Int,
) : ViewModel() {
    /**
     * All screen state lives here, and every mutation goes through update with copy, so collectors
     * always see a complete snapshot rather than partial field changes.
     */
    private val _state = MutableStateFlow(EditorUiState())
    val state: StateFlow<EditorUiState> = _state.asStateFlow()

    /**
     * Kept outside the UI state. It is set by selectMusic and applyInvitationDetail, and
     * resolvedMusicId prefers it over matching musicUrl against the music list.
     */
    private var selectedMusicId: Int? = null
    /**
     * Holds the pending debounced save. load, saveAwait and every new form edit cancel it, so at
     * most one delayed save waits at a time.
     */
    private var autoSaveJob: Job? = null
    /**
     * These four template metadata values are replaced together by applyTemplatePreviewMetadata
     * after load and after each save, and only imageContainerSize reads them; they stay null until
     * the first load finishes.
     */
    private var renderSchema: JsonElement? = null
    private var renderSchemaEffective: JsonElement? = null
    private var canvasConfig: JsonObject? = null
    private var templateComponents: JsonArray? = null
    /**
     * The form as loaded, or as sent in the last successful save. It starts as an empty
     * EditorFormState, so before load finishes any edit counts as unsaved.
     */
    private var baselineFormState: EditorFormState = EditorFormState()
    /**
     * Language used by the debounced auto-save, because the edit methods take no language. It
     * stays ZH until load stores the caller's language.
     */
    private var activeLang: AppLanguage = AppLanguage.ZH

    /**
     * Compares the live form with the baseline through equals, so the answer follows
     * EditorFormState's own equality. It becomes false right after load and after each successful
     * save, unless edits arrived while the save was in flight.
     */
    fun hasUnsavedChanges(): Boolean = _state.value.formState != baselineFormState

    /**
     * Passes the field together with all four template metadata values to
     * EditorImageContainerSize.resolve; before load those values are null.
     */
    fun imageContainerSize(field: EditableFormField): EditorImageContainerSize =
        EditorImageContainerSize.resolve(
            field.key,
            field,
            templateComponents,
            renderSchemaEffective,
            renderSchema,
            canvasConfig,
        )

    fun setShowInPublicFeed(show: Boolean) {
        _state.update { it.copy(showInPublicFeed = show) }
    }

    /**
     * Keeps isPublic in step with the access type: PUBLIC gives true, PASSWORD and PRIVATE give
     * false.
     */
    fun setAccessType(type: InvitationAccessType) {
        _state.update {
            it.copy(
                accessType = type,
                isPublic = type == InvitationAccessType.PUBLIC,
            )
        }
    }

    /**
     * Stored exactly as typed. publishInternal sends it only while the access type is PASSWORD.
     */
    fun setViewPassword(password: String) {
        _state.update { it.copy(viewPassword = password) }
    }

    fun setNotifyGuestsOnPublish(notify: Boolean) {
        _state.update { it.copy(notifyGuestsOnPublish = notify) }
    }

    /**
     * Recomputes the draft from the form fields, replacing any location chosen earlier through
     * applyPublishLocationSelection. If the form holds no usable location, the draft becomes null.
     */
    fun refreshPublishLocationDraftFromForm() {
        _state.update { current ->
            current.copy(publishLocationDraft = buildPublishLocationDraftFromForm(current))
        }
    }

    /**
     * Stores the picked place as the publish draft and then mirrors it into the first
     * LOCATION_INFO field. When the template has no such field, only the draft changes and no
     * auto-save is scheduled.
     */
    fun applyPublishLocationSelection(title: String, address: String, latitude: Double, longitude: Double) {
        _state.update { current ->
            current.copy(
                savedForPreview = false,
                publishLocationDraft = PublishLocationDraft(
                    name = title,
                    address = address,
                    latitude = latitude,
                    longitude = longitude,
                ),
            )
        }
        // find returns the first matching field, so with several location fields only the first
        // one receives the selection.
        val locationField = _state.value.fields.find { it.formType == EditableFormField.FormType.LOCATION_INFO }
        if (locationField != null) {
            applyLocationSelection(locationField.key, title, address, latitude, longitude)
        }
    }

    /**
     * Returns the first LOCATION_INFO field that has any non-empty value. Coordinates that fail to
     * parse become null; for example, title "", address "" and latitude "abc" give lat null, every
     * part is empty, and that field is skipped.
     */
    private fun buildPublishLocationDraftFromForm(state: EditorUiState): PublishLocationDraft? {
        for (locationField in state.fields) {
            if (locationField.formType != EditableFormField.FormType.LOCATION_INFO) continue
            val title = state.formState.structuredSub(locationField.key, "title").trim()
            val address = state.formState.structuredSub(locationField.key, "address").trim()
            val lat = state.formState.structuredSub(locationField.key, "latitude").trim().toDoubleOrNull()
            val lng = state.formState.structuredSub(locationField.key, "longitude").trim().toDoubleOrNull()
            if (title.isEmpty() && address.isEmpty() && lat == null && lng == null) continue
            return PublishLocationDraft(title, address, lat, lng)
        }
        // Fall back to the venue of the invitation info block
        for (invitationField in state.fields) {
            if (invitationField.formType != EditableFormField.FormType.INVITATION_INFO) continue
            val venue = state.formState.structuredSub(invitationField.key, "venue").trim()
            if (venue.isNotEmpty()) {
                // A venue has only a name, so it fills both name and address and the coordinates
                // stay null.
                return PublishLocationDraft(name = venue, address = venue)
            }
        }
        return null
    }

    /**
     * Prefers the stored draft and falls back to reading the form. Blank strings become null in
     * the DTO, and a draft with no value at all yields null, so no location is sent at publish.
     */
    private fun buildPublishLocationPayload(state: EditorUiState): InvitationPublishLocationDto? {
        val draft = state.publishLocationDraft ?: buildPublishLocationDraftFromForm(state) ?: return null
        if (draft.name.isBlank() && draft.address.isBlank() && draft.latitude == null && draft.longitude == null) {
            return null
        }
        return InvitationPublishLocationDto(
            name = draft.name.ifBlank { null },
            address = draft.address.ifBlank { null },
            latitude = draft.latitude,
            longitude = draft.longitude,
        )
    }

    /**
     * Changes only the flag and leaves accessType as it was. publishInternal sends
     * accessType.apiValue and never reads isPublic.
     */
    fun setIsPublic(isPublic: Boolean) {
        _state.update { it.copy(isPublic = isPublic) }
    }

    fun setEnableComment(enable: Boolean) {
        _state.update { it.copy(enableComment = enable) }
    }

    fun setEnableGift(enable: Boolean) {
        _state.update { it.copy(enableGift = enable) }
    }

    fun setEnableVirtualGift(enable: Boolean) {
        _state.update { it.copy(enableVirtualGift = enable) }
    }

    /**
     * Shows a loading flag around the status fetch on the IO dispatcher. A missing state string is
     * stored as empty.
     */
    fun refreshGiftTransferAuthStatus() {
        viewModelScope.launch {
            _state.update { it.copy(giftTransferAuthLoading = true) }
            val status = withContext(Dispatchers.IO) { giftTransferAuthService.fetchStatus() }
            _state.update {
                it.copy(
                    giftTransferAuthLoading = false,
                    giftTransferAuthorized = status.isAuthorized,
                    giftTransferAuthState = status.state.orEmpty(),
                )
            }
        }
    }

    /**
     * Runs authorizeGiftTransferResult on the IO dispatcher and handles the Result it returns.
     * onDone is called before the state update on both paths, so the callback still sees the old
     * loading flag.
     */
    fun authorizeGiftTransfer(lang: AppLanguage, onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _state.update { it.copy(giftTransferAuthLoading = true, errorMessage = null) }
            val result = withContext(Dispatchers.IO) {
                authorizeGiftTransferResult()
            }
            result
                .onSuccess { status ->
                    onDone(status.isAuthorized)
                    _state.update {
                        it.copy(
                            giftTransferAuthLoading = false,
                            giftTransferAuthorized = status.isAuthorized,
                            giftTransferAuthState = status.state.orEmpty(),
                        )
                    }
                }
                .onFailure { error ->
                    onDone(false)
                    _state.update {
                        // A cancelled authorization only clears the loading flag and shows no
                        // error message.
                        if (error is GiftTransferAuthService.CancelledException) {
                            it.copy(giftTransferAuthLoading = false)
                        } else {
                            it.copy(
                                giftTransferAuthLoading = false,
                                errorMessage = giftTransferAuthService.localizedError(error, lang),
                            )
                        }
                    }
                }
        }
    }

    /**
     * A null item clears both the URL and the id. Music is sent at publish and is not part of the
     * form, so this neither marks the form dirty nor clears savedForPreview.
     */
    fun selectMusic(item: BackgroundMusicItemDto?) {
        _state.update { it.copy(musicUrl = item?.url ?: "") }
        selectedMusicId = item?.id
    }

    /**
     * On failure the existing list is kept and nothing is reported to the user.
     */
    fun reloadMusicList(lang: AppLanguage) {
        viewModelScope.launch {
            val list = runCatching {
                withContext(Dispatchers.IO) { api.fetchBackgroundMusicList(lang) }
            }.getOrElse { return@launch }
            _state.update { it.copy(musicList = list) }
        }
    }

    /**
     * Writes all four location sub-values into the field. Coordinates use six decimals with
     * Locale.ROOT, so the decimal separator is always a dot; 43.8 becomes "43.800000".
     */
    fun applyLocationSelection(
        fieldKey: String,
        title: String,
        address: String,
        latitude: Double,
        longitude: Double,
    ) {
        _state.update { current ->
            current.copy(
                formState = current.formState
                    .withStructuredSub(fieldKey, "title", title)
                    .withStructuredSub(fieldKey, "address", address)
                    .withStructuredSub(fieldKey, "latitude", "%.6f".format(Locale.ROOT, latitude))
                    .withStructuredSub(fieldKey, "longitude", "%.6f".format(Locale.ROOT, longitude)),
                savedForPreview = false,
            )
        }
        // Schedules the debounced auto-save for this edit.
        markFormDirty()
    }

    /**
     * A blank query returns at once. Any title the user already entered is kept, otherwise a
     * localized default label is used, and a blank formatted address falls back to the typed
     * keyword.
     */
    fun geocodeAddressSearch(fieldKey: String, query: String, lang: AppLanguage) {
        val keyword = query.trim()
        if (keyword.isEmpty()) return
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    api.geocodeAddress(keyword)
                }
                val currentTitle = _state.value.formState.structuredSub(fieldKey, "title")
                val title = currentTitle.ifBlank {
                    WeddingPlanStringRes.get(R.string.editor_field_location, lang)
                }
                val address = result.formattedAddress?.takeIf { it.isNotBlank() } ?: keyword
                applyLocationSelection(fieldKey, title, address, result.latitude, result.longitude)
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        errorMessage = error.message ?: WeddingPlanStringRes.get(
                            R.string.editor_address_search_hint,
                            lang,
                        ),
                    )
                }
            }
        }
    }

    /**
     * The list is read from the current state outside update. An index outside the list is ignored
     * without scheduling a save.
     */
    fun removeCarouselImage(fieldKey: String, index: Int) {
        val images = _state.value.formState.carousel(fieldKey).toMutableList()
        if (index !in images.indices) return
        images.removeAt(index)
        _state.update {
            it.copy(formState = it.formState.withCarouselImages(fieldKey, images), savedForPreview = false)
        }
        markFormDirty()
    }

    /**
     * New images go at the end and carry only their src; an empty list returns early without
     * scheduling a save.
     */
    fun addCarouselImages(fieldKey: String, urls: List<String>) {
        if (urls.isEmpty()) return
        val images = _state.value.formState.carousel(fieldKey) + urls.map { CarouselImageItem(src = it) }
        _state.update {
            it.copy(formState = it.formState.withCarouselImages(fieldKey, images), savedForPreview = false)
        }
        markFormDirty()
    }

    /**
     * copy keeps every other property of the replaced item, so only the image address changes.
     */
    fun replaceCarouselImage(fieldKey: String, index: Int, url: String) {
        val images = _state.value.formState.carousel(fieldKey).toMutableList()
        if (index !in images.indices) return
        val oldSrc = images[index].src
        images[index] = images[index].copy(src = url)
        _state.update { current ->
            var form = current.formState.withCarouselImages(fieldKey, images)
            // Keep the cover in sync when the replaced image was the cover
            if (form.userCoverImage == oldSrc) {
                form = form.copy(userCoverImage = url)
            }
            current.copy(formState = form, savedForPreview = false)
        }
        markFormDirty()
    }

    /**
     * Works through decode, prepare, temp file, upload, replace and save in order. If decoding
     * yields null, the coroutine returns early, and the finally block still clears the upload
     * flags.
     */
    fun uploadCarouselImageReplacement(context: Context, fieldKey: String, index: Int, uri: Uri, lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true, uploadingFieldKey = fieldKey, errorMessage = null) }
            try {
                val bitmap = withContext(Dispatchers.IO) { decodeCarouselImageBitmap(context, uri) }
                    ?: return@launch
                val bytes = withContext(Dispatchers.IO) { prepareCarouselImageBytes(bitmap) }
                val tempFile = withContext(Dispatchers.IO) {
                    writeCarouselTempFile(context, bytes)
                }
                // The temp file is deleted whether the upload succeeds or throws.
                val uploadedUrl = try {
                    withContext(Dispatchers.IO) { uploadCarouselImage(api, tempFile) }
                } finally {
                    tempFile.delete()
                }
                replaceCarouselImage(fieldKey, index, uploadedUrl)
                // save starts its own coroutine, so the upload flags are cleared before that save
                // finishes. It also cancels the auto-save that replaceCarouselImage just
                // scheduled.
                save(lang)
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            } finally {
                _state.update { it.copy(isUploading = false, uploadingFieldKey = null) }
            }
        }
    }

    /**
     * Images that fail to decode are skipped. Any exception aborts the whole batch, and none of
     * its uploaded URLs are added, because they are only added after the loop ends.
     */
    fun uploadCarouselImages(context: Context, fieldKey: String, uris: List<Uri>, lang: AppLanguage) {
        if (uris.isEmpty()) return
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true, uploadingFieldKey = fieldKey, errorMessage = null) }
            try {
                val uploadedUrls = mutableListOf<String>()
                for (uri in uris) {
                    val bitmap = withContext(Dispatchers.IO) { decodeCarouselImageBitmap(context, uri) } ?: continue
                    val bytes = withContext(Dispatchers.IO) { prepareCarouselImageBytes(bitmap) }
                    val tempFile = withContext(Dispatchers.IO) {
                        writeCarouselTempFile(context, bytes)
                    }
                    val uploadedUrl = try {
                        withContext(Dispatchers.IO) { uploadCarouselImage(api, tempFile) }
                    } finally {
                        tempFile.delete()
                    }
                    uploadedUrls.add(uploadedUrl)
                }
                // Adding the whole batch at once schedules a single auto-save, which the save on
                // the next line cancels before saving explicitly.
                addCarouselImages(fieldKey, uploadedUrls)
                save(lang)
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            } finally {
                _state.update { it.copy(isUploading = false, uploadingFieldKey = null) }
            }
        }
    }

    /**
     * A null argument keeps the current value, while an empty string overwrites it. An index
     * outside the list is ignored.
     */
    fun updateTimelineItem(
        fieldKey: String,
        index: Int,
        time: String? = null,
        title: String? = null,
        description: String? = null,
    ) {
        val items = _state.value.formState.timeline(fieldKey).toMutableList()
        if (index !in items.indices) return
        val current = items[index]
        items[index] = current.copy(
            time = time ?: current.time,
            title = title ?: current.title,
            description = description ?: current.description,
        )
        _state.update {
            it.copy(formState = it.formState.withTimelineItems(fieldKey, items), savedForPreview = false)
        }
        markFormDirty()
    }

    fun addTimelineItem(fieldKey: String) {
        // Appends a TimelineItem with its default values to the end of the field's list.
        val items = _state.value.formState.timeline(fieldKey) + TimelineItem()
        _state.update {
            it.copy(formState = it.formState.withTimelineItems(fieldKey, items), savedForPreview = false)
        }
        markFormDirty()
    }

    fun removeTimelineItem(fieldKey: String, index: Int) {
        val items = _state.value.formState.timeline(fieldKey).toMutableList()
        if (index !in items.indices) return
        items.removeAt(index)
        _state.update {
            it.copy(formState = it.formState.withTimelineItems(fieldKey, items), savedForPreview = false)
        }
        markFormDirty()
    }

    fun setUserCoverImage(url: String) {
        // Sets the cover used by the publish check and schedules the debounced save.
        _state.update { it.copy(formState = it.formState.withUserCoverImage(url), savedForPreview = false) }
        markFormDirty()
    }

    /**
     * The raw bytes are written to a temp file, uploaded with the given MIME type, and the temp
     * file is deleted. The resulting URL is stored according to the field's type, and then the
     * form is saved.
     */
    fun uploadImage(
        context: Context,
        fieldKey: String,
        data: ByteArray,
        fileName: String,
        mimeType: String,
        lang: AppLanguage,
    ) {
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true, uploadingFieldKey = fieldKey, errorMessage = null) }
            try {
                val tempFile = withContext(Dispatchers.IO) {
                    writeUploadTempFile(fileName, context, data)
                }
                val uploadedUrl = try {
                    withContext(Dispatchers.IO) { uploadImageFile(api, tempFile, mimeType) }
                } finally {
                    tempFile.delete()
                }
                val field = _state.value.fields.find { it.key == fieldKey }
                // For a hero cover, the URL goes into both the coverImage and backgroundImage
                // sub-values. It becomes the user cover only when no cover was chosen yet, so an
                // explicit choice is never overwritten.
                if (field?.formType == EditableFormField.FormType.HERO_COVER) {
                    _state.update { current ->
                        var form = current.formState
                            .withStructuredSub(fieldKey, "coverImage", uploadedUrl)
                            .withStructuredSub(fieldKey, "backgroundImage", uploadedUrl)
                        if (form.userCoverImage.isBlank()) {
                            form = form.withUserCoverImage(uploadedUrl)
                        }
                        current.copy(formState = form, savedForPreview = false)
                    }
                    markFormDirty()
                } else {
                    updateScalar(fieldKey, uploadedUrl)
                }
                save(lang)
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            } finally {
                _state.update { it.copy(isUploading = false, uploadingFieldKey = null) }
            }
        }
    }

    fun uploadVideo(context: Context, fieldKey: String, uri: Uri, lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true, uploadingFieldKey = fieldKey, errorMessage = null) }
            try {
                val tempFile = withContext(Dispatchers.IO) {
                    copyUriToTempFile(context, uri)
                }
                // The type is used only when it starts with "video/"; a null or non-video type
                // falls back to "video/mp4".
                val mimeType = context.contentResolver.getType(uri)
                    ?.takeIf { it.startsWith("video/") }
                    ?: "video/mp4"
                val uploadedUrl = try {
                    withContext(Dispatchers.IO) { uploadVideoFile(api, tempFile, mimeType) }
                } finally {
                    tempFile.delete()
                }
                updateScalar(fieldKey, uploadedUrl)
                save(lang)
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            } finally {
                _state.update { it.copy(isUploading = false, uploadingFieldKey = null) }
            }
        }
    }

    /**
     * Cancels any pending auto-save so it cannot save stale edits over the data being loaded. The
     * four required fetches run one after another, and any failure among them ends in an error
     * message.
     */
    fun load(lang: AppLanguage) {
        activeLang = lang
        autoSaveJob?.cancel()
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val config = withContext(Dispatchers.IO) { api.fetchEditableConfig(invitationId) }
                val savedRaw = withContext(Dispatchers.IO) { api.getSavedCustomerData(invitationId) }
                val preview = withContext(Dispatchers.IO) { api.fetchTemplateForPreview(invitationId) }
                val detail = withContext(Dispatchers.IO) { api.fetchOwnerInvitationDetail(invitationId) }
                // Only the music list is optional: a failure becomes an empty list and load
                // continues.
                val musicList = runCatching {
                    withContext(Dispatchers.IO) { api.fetchBackgroundMusicList(lang) }
                }.getOrDefault(emptyList())

                // EditableFieldParser.preferredSource decides between the preview's field
                // definitions and the config's.
                val editableSource = EditableFieldParser.preferredSource(
                    preview.editableFields,
                    config.editableFields,
                )
                val fields = EditableFieldParser.parse(editableSource, lang)
                // Customer data embedded in the preview takes priority over the separately saved
                // data.
                val rawData = preview.userCustomData ?: savedRaw
                val formState = EditorFormState.from(fields, rawData)
                // Stored before the state update, so imageContainerSize already has the template
                // metadata when the fields appear on screen.
                applyTemplatePreviewMetadata(preview)

                // applyInvitationDetail reads musicList from the state it receives, so the music
                // list has to be copied in first.
                _state.update {
                    applyInvitationDetail(
                        it.copy(
                            isLoading = false,
                            fields = fields,
                            formState = formState,
                            previewUrl = resolvePreviewUrl(preview.previewH5Url),
                            savedForPreview = true,
                            musicList = musicList,
                        ),
                        detail,
                    )
                }
                // Set after the state update, so the freshly loaded form counts as saved.
                baselineFormState = formState
            } catch (error: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = error.message) }
            }
        }
    }

    fun updateScalar(key: String, value: String) {
        // Any scalar edit makes the preview stale until the next save finishes.
        _state.update { it.copy(formState = it.formState.withScalar(key, value), savedForPreview = false) }
        markFormDirty()
    }

    fun updateStructured(fieldKey: String, subKey: String, value: String) {
        _state.update {
            it.copy(formState = it.formState.withStructuredSub(fieldKey, subKey, value), savedForPreview = false)
        }
        markFormDirty()
    }

    /**
     * Fire-and-forget form of saveAwait; its result is visible only through the state.
     */
    fun save(lang: AppLanguage) {
        viewModelScope.launch {
            saveAwait(lang)
        }
    }

    /**
     * Returns true on success. It clears the pending auto-save so that the same edits are not sent
     * twice.
     */
    suspend fun saveAwait(lang: AppLanguage): Boolean {
        autoSaveJob?.cancel()
        autoSaveJob = null
        return saveAwaitInternal(lang)
    }

    /**
     * Sets isSaving, sends the form with the current fields, stores the template metadata from the
     * response and refreshes the preview URL before updating the state.
     */
    private suspend fun saveAwaitInternal(lang: AppLanguage): Boolean {
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        return try {
            // Snapshotted before the request. Edits made while the save is in flight differ from
            // this baseline, so hasUnsavedChanges stays true for them.
            val sentForm = _state.value.formState
            val payload = withContext(Dispatchers.IO) {
                api.saveCustomerData(
                    invitationId = invitationId,
                    customData = sentForm.buildSavePayload(_state.value.fields),
                )
            }
            applyTemplatePreviewMetadata(payload)
            // Fetch the preview again when the save response carries no preview URL
            val refreshPreview = resolvePreviewUrl(payload.previewH5Url, bustCache = true)
                ?: withContext(Dispatchers.IO) { api.fetchTemplateForPreview(invitationId) }
                    .let { resolvePreviewUrl(it.previewH5Url, bustCache = true) }
            _state.update {
                it.copy(
                    isSaving = false,
                    previewUrl = refreshPreview,
                    savedForPreview = true,
                )
            }
            // After a successful save, hasUnsavedChanges compares against the form that was sent
            // in this save.
            baselineFormState = sentForm
            true
        } catch (error: CancellationException) {
            _state.update { it.copy(isSaving = false) }
            throw error
        } catch (error: Exception) {
            _state.update { it.copy(isSaving = false, errorMessage = error.message) }
            false
        }
    }

    fun dismissPublishMessage() {
        _state.update { it.copy(publishMessage = null) }
    }

    fun dismissPublishGuide() {
        _state.update { it.copy(publishMessage = null, showPublishGuide = false) }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun dismissTemplatePurchasePrompt() {
        _state.update { it.copy(needsTemplatePurchase = false) }
    }

    fun dismissPaymentPending() {
        _state.update { it.copy(paymentPending = false) }
    }

    /**
     * Publishing runs in order: cover check, saving unsaved edits, gift transfer authorization
     * when gifts are on, then publishInternal. Each step can stop the sequence.
     */
    fun publish(lang: AppLanguage) {
        viewModelScope.launch {
            if (!assertCoverReadyForPublish(lang)) return@launch
            if (hasUnsavedChanges()) {
                saveAwait(lang)
                // Save failure is detected through errorMessage, which saveAwaitInternal sets when
                // the request throws.
                if (_state.value.errorMessage != null) return@launch
            }
            if (_state.value.enableGift && !_state.value.giftTransferAuthorized) {
                _state.update { it.copy(giftTransferAuthLoading = true, errorMessage = null) }
                val authResult = withContext(Dispatchers.IO) { runCatching { giftTransferAuthService.fetchStatus() } }
                // needsContinue is true when the status fetch failed or reported not authorized;
                // in both cases publishing stops here.
                val needsContinue = authResult.getOrNull()?.isAuthorized != true
                authResult
                    .onSuccess { status ->
                        _state.update {
                            it.copy(
                                giftTransferAuthLoading = false,
                                giftTransferAuthorized = status.isAuthorized,
                                giftTransferAuthState = status.state.orEmpty(),
                            )
                        }
                    }
                    .onFailure { error ->
                        _state.update {
                            if (error is GiftTransferAuthService.CancelledException) {
                                it.copy(giftTransferAuthLoading = false)
                            } else {
                                it.copy(
                                    giftTransferAuthLoading = false,
                                    errorMessage = giftTransferAuthService.localizedError(error, lang),
                                )
                            }
                        }
                    }
                if (needsContinue) {
                    return@launch
                }
            }
            publishInternal(lang)
        }
    }

    /**
     * Lets the UI run the cover check, and show its error, before opening a review step.
     */
    fun prepareForPublishReview(lang: AppLanguage): Boolean = assertCoverReadyForPublish(lang)

    /**
     * Passes when a cover is set, or when the form offers no candidate cover images to choose
     * from. Otherwise it sets a message in Uyghur or Chinese, depending on lang, and returns
     * false.
     */
    private fun assertCoverReadyForPublish(lang: AppLanguage): Boolean {
        val form = _state.value.formState
        if (form.userCoverImage.isNotBlank()) return true
        if (form.candidateCoverUrls(_state.value.fields).isEmpty()) return true
        _state.update {
            it.copy(
                errorMessage = if (lang == AppLanguage.UG) {
                    "\u0626\u06d0\u0644\u0627\u0646 \u0642\u0649\u0644\u0649\u0634\u062a\u0649\u0646 \u0628\u06c7\u0631\u06c7\u0646 \u00ab\u0645\u06c7\u0642\u0627\u06cb\u0627 \u0642\u0649\u0644\u0649\u0634\u00bb \u0646\u0649 \u0628\u06d0\u0633\u0649\u06ad"
                } else {
                    "请先在编辑页点「设为封面」后再发布"
                },
            )
        }
        return false
    }

    private suspend fun publishInternal(lang: AppLanguage) {
        // Checked again here because purchaseTemplateAndPublish calls publishInternal directly,
        // without going through publish.
        if (!assertCoverReadyForPublish(lang)) return
        _state.update { it.copy(isPublishing = true, errorMessage = null) }
        try {
            val currentState = _state.value
            val musicId = resolvedMusicId(currentState)
            // The feed flag is sent only when the toggle is visible; applyInvitationDetail hides
            // it for the funeral category.
            val showInFeed = currentState.feedToggleVisible && currentState.showInPublicFeed
            val result = withContext(Dispatchers.IO) {
                api.publishInvitationWithExtras(
                    invitationId = invitationId,
                    musicUrl = currentState.musicUrl,
                    musicId = musicId,
                    showInPublicFeed = showInFeed,
                    accessType = currentState.accessType.apiValue,
                    password = if (currentState.accessType == InvitationAccessType.PASSWORD) {
                        currentState.viewPassword
                    } else {
                        null
                    },
                    enableComment = currentState.enableComment,
                    enableGift = currentState.enableGift,
                    enableVirtualGift = currentState.enableVirtualGift,
                    notifyGuestsOnPublish = currentState.notifyGuestsOnPublish,
                    location = buildPublishLocationPayload(currentState),
                )
            }
            _state.update {
                it.copy(
                    isPublishing = false,
                    published = true,
                    publishedShareUrl = result.shareUrl,
                    publishMessage = if (result.status == "reviewing") {
                        if (lang == AppLanguage.UG) {
                            "\u062a\u06d5\u0643\u0644\u0649\u067e\u0646\u0627\u0645\u06d5 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u0634\u0643\u06d5 \u064a\u0648\u0644\u0644\u0627\u0646\u062f\u0649\u060c \u0645\u0627\u0642\u06c7\u0644 \u0628\u0648\u0644\u063a\u0627\u0646\u062f\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646 \u0626\u0627\u0634\u0643\u0627\u0631\u0649\u0644\u0649\u0646\u0649\u062f\u06c7"
                        } else {
                            "请柬已提交审核，审核通过后将公开展示"
                        }
                    } else {
                        if (lang == AppLanguage.UG) "\u0626\u06d0\u0644\u0627\u0646 \u0642\u0649\u0644\u0649\u0646\u062f\u0649" else "已发布"
                    },
                    showPublishGuide = result.status != "reviewing",
                )
            }
            // Tells feed listeners to reload when the invitation may now appear in the feed.
            if (showInFeed || result.status == "published") {
                FeedEvents.notifyFeedChanged()
            }
        } catch (error: ApiException) {
            // A not-purchased error is not shown as an error message; instead it raises the
            // purchase prompt, which leads to purchaseTemplateAndPublish.
            if (TemplatePurchaseGuard.isNotPurchasedError(error)) {
                _state.update { it.copy(isPublishing = false, needsTemplatePurchase = true) }
            } else {
                _state.update { it.copy(isPublishing = false, errorMessage = error.message) }
            }
        } catch (error: Exception) {
            _state.update { it.copy(isPublishing = false, errorMessage = error.message) }
        }
    }

    /**
     * Fetches the template price, with a missing price treated as 0.0, and runs the payment on the
     * IO dispatcher. Only a successful payment continues into publishInternal.
     */
    fun purchaseTemplateAndPublish(lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isPurchasingTemplate = true, errorMessage = null, needsTemplatePurchase = false) }
            try {
                val detail = withContext(Dispatchers.IO) { api.fetchTemplateDetail(templateId) }
                val price = detail.price ?: 0.0
                when (withContext(Dispatchers.IO) { purchaseTemplatePayment(price) }) {
                    WeChatPayOutcome.SUCCESS -> publishInternal(lang)
                    // The payment SDK is unavailable, so the payment is marked pending for the UI
                    // instead of failing.
                    WeChatPayOutcome.SDK_UNAVAILABLE -> _state.update {
                        it.copy(paymentPending = true)
                    }
                    // A user cancellation leaves the state unchanged, with no message.
                    WeChatPayOutcome.CANCELLED -> Unit
                    WeChatPayOutcome.FAILED -> _state.update {
                        it.copy(errorMessage = "支付失败，请重试")
                    }
                }
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            } finally {
                // On success this runs after publishInternal has finished, so isPurchasingTemplate covers
                // the publish step as well.
                _state.update { it.copy(isPurchasingTemplate = false) }
            }
        }
    }

    /**
     * Builds the public page URL from the id and the share token returned by the last publish;
     * before publishing the token is whatever the state holds.
     */
    fun shareUrl(): String? = InvitationShareUrl.publicPage(
        invitationId = invitationId,
        shareToken = _state.value.publishedShareUrl,
    )

    /**
     * Single hook for every form edit. It only schedules the debounced auto-save.
     */
    private fun markFormDirty() {
        scheduleAutoSave()
    }

    // Debounced auto-save after form edits
    private fun scheduleAutoSave() {
        // Each edit restarts the 800 ms timer; edits at 0, 500 and 1000 ms lead to one save at
        // about 1800 ms.
        autoSaveJob?.cancel()
        // The language is captured when the save is scheduled, not when it runs.
        val localeForSave = activeLang
        autoSaveJob = viewModelScope.launch {
            delay(800)
            // Skipped when the form already matches the baseline, for example after an explicit
            // save.
            if (hasUnsavedChanges()) {
                // Cleared before saving, so a later edit or explicit save does not cancel this
                // request while it is in flight.
                autoSaveJob = null
                saveAwaitInternal(localeForSave)
            }
        }
    }

    private fun applyTemplatePreviewMetadata(preview: TemplateForPreviewPayload) {
        // jsonArray throws if components is present but not a JSON array.
        templateComponents = preview.components?.jsonArray
        renderSchema = preview.renderSchema
        renderSchemaEffective = preview.renderSchemaEffective
        canvasConfig = preview.canvasConfig
    }

    /**
     * Maps the owner detail onto the UI state and may set selectedMusicId as a side effect. It
     * expects state.musicList to be filled already.
     */
    private fun applyInvitationDetail(state: EditorUiState, detail: OwnerInvitationDetailDto): EditorUiState {
        val resolvedUrl = detail.resolvedMusicUrl()
        val category = detail.eventCategory?.lowercase().orEmpty()
        val showPublishOptions = category != "funeral"
        // A missing value defaults to showing the invitation in the feed, and the funeral category
        // always forces it to false.
        val showInPublicFeed = if (showPublishOptions) detail.showInPublicFeed ?: true else false
        val contentMusicId = detail.content?.musicId
        // The id from the content wins. Otherwise the id is looked up by URL in the music list and
        // becomes null when nothing matches; with no URL, the previous id is kept.
        if (contentMusicId != null) {
            selectedMusicId = contentMusicId
        } else if (resolvedUrl.isNotEmpty()) {
            selectedMusicId = state.musicList.find { it.url == resolvedUrl }?.id
        }
        val statusLower = detail.status?.lowercase().orEmpty()
        // A view password takes precedence over isPublic; a null isPublic counts as PUBLIC.
        val accessType = when {
            detail.hasViewPassword == true -> InvitationAccessType.PASSWORD
            detail.isPublic == false -> InvitationAccessType.PRIVATE
            else -> InvitationAccessType.PUBLIC
        }
        return state.copy(
            published = statusLower == "published" || statusLower == "reviewing",
            musicUrl = resolvedUrl,
            showInPublicFeed = showInPublicFeed,
            accessType = accessType,
            isPublic = accessType == InvitationAccessType.PUBLIC,
            enableComment = detail.enableComment ?: true,
            enableGift = detail.enableGift ?: true,
            enableVirtualGift = detail.enableVirtualGift ?: true,
            feedToggleVisible = showPublishOptions,
        )
    }

    /**
     * Uses the explicit selection first, then the list entry whose URL equals the trimmed
     * musicUrl; an empty URL gives null.
     */
    private fun resolvedMusicId(state: EditorUiState): Int? {
        selectedMusicId?.let { return it }
        val url = state.musicUrl.trim()
        if (url.isEmpty()) return null
        return state.musicList.find { it.url == url }?.id
    }

    /**
     * Blank input gives null. For example, with bustCache an absolute URL "…/p?id=1" becomes
     * "…/p?id=1&t=<millis>", and one without a query gets "?t=<millis>".
     */
    private fun resolvePreviewUrl(raw: String?, bustCache: Boolean = false): String? {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        val absolute = MediaUrl.absolute(InvitationShareUrl.templatePreviewH5(trimmed)) ?: return null
        return if (bustCache) {
            val separator = if (absolute.contains("?")) "&" else "?"
            "$absolute${separator}t=${System.currentTimeMillis()}"
        } else {
            absolute
        }
    }

    companion object {
        fun factory(context: Context, invitationId: Int, templateId: Int): ViewModelProvider.Factory =
            InvitationEditorViewModelFactory(context, invitationId, templateId)

        /**
         * Copies the content into a cacheDir file named with the current time in milliseconds and
         * an extension chosen from the MIME type. It throws when no stream can be opened, and the
         * caller must delete the returned file.
         */
        internal fun copyUriToTempFile(context: Context, uri: Uri): File {
            val mime = context.contentResolver.getType(uri).orEmpty()
            val extension = when {
                mime == "image/png" -> "png"
                mime == "image/webp" -> "webp"
                mime == "image/gif" -> "gif"
                mime == "video/quicktime" -> "mov"
                // The more specific MIME types are checked first, so for example video/quicktime
                // keeps the mov extension and other video types fall back to mp4.
                mime.startsWith("video/") -> "mp4"
                mime.startsWith("image/") -> "jpg"
                else -> "bin"
            }
            val file = File(context.cacheDir, "editor-upload-${System.currentTimeMillis()}.$extension")
            val input = context.contentResolver.openInputStream(uri) ?: error("cannot_read_media")
            input.use { stream ->
                FileOutputStream(file).use { output -> stream.copyTo(output) }
            }
            return file
        }
    }
}
