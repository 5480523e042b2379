/*
 * Drives the edit screen for one segment of a wedding plan. `load` fetches the presets and the
 * plan detail, finds the segment by id and copies its values into the editable MutableStateFlow
 * fields, while `_state` carries the loading, saving and error flags, the segment itself and the
 * binding options. `save` checks the fields, sends an update body and copies the segment the
 * server returns back into the fields; `skip`, `unbook` and `deleteSegment` each send their own
 * request. Every write sets `isSaving`, clears the error, runs the call on `Dispatchers.IO`, calls
 * `onDone` only on success and on failure puts the exception message in `errorMessage`. `save`
 * does nothing until `load` has succeeded, because it needs the segment held in state.
 */
package tech.brarerix.tekliname.feature.profile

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
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.SegmentUpdateBodyDto
import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlanSegmentEditViewModel(
    private val api: TekliNameApi,
    private val planId: Int,
    private val segmentId: Int,
    private val appContext: Context,
) : ViewModel() {

    /**
     * Screen status lives here, apart from the form fields, so that status changes never touch
     * what the user is typing.
     */
    private val _state = MutableStateFlow(WeddingPlanSegmentEditUiState())
    val state: StateFlow<WeddingPlanSegmentEditUiState> = _state.asStateFlow()

    /**
     * Every form value is held as a string, numbers included, and is parsed only when `save`
     * builds the request body.
     */
    var eventDate = MutableStateFlow("")
    var eventTime = MutableStateFlow("")
    var titleZh = MutableStateFlow("")
    var venueDisplayName = MutableStateFlow("")
    var locationText = MutableStateFlow("")
    /**
     * "other" is the fallback both before loading and when the segment has no venue type.
     */
    var venueType = MutableStateFlow("other")
    var guestCount = MutableStateFlow("")
    var tableCount = MutableStateFlow("")
    var showOnTimeline = MutableStateFlow(true)
    /**
     * An empty key stands for no binding and is sent as null for custom segments.
     */
    var selectedBindingKey = MutableStateFlow("")

    // Set once the fields are filled, so a composition recreated while this model survives does
    // not load again over the user's edits.
    private var loaded = false

    /**
     * `loaded` turns true only at the end of a successful load, so a failed or not-found load can
     * be retried, and a second call made while one is still running starts another request.
     */
    fun load() {
        if (loaded) return
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // The two fetches run one after the other, and a failure in either one ends in the
                // catch with its message.
                val presets = withContext(Dispatchers.IO) {
                    api.fetchWeddingPlanPresets()
                }
                val plan = withContext(Dispatchers.IO) {
                    api.fetchWeddingPlanDetail(planId)
                }
                // The segment is null when the plan has no segments list or the list has no entry
                // with this id.
                val segment = plan.segments?.firstOrNull { it.id == segmentId }
                if (segment == null) {
                    _state.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = appContext.getString(R.string.wedding_plans_segment_not_found),
                        )
                    }
                    return@launch
                }
                // The options are passed in explicitly because `_state` is updated only on the
                // next line, so the default argument would still read the earlier option list.
                applySegment(segment, presets.serviceBindingOptions)
                _state.update {
                    it.copy(
                        isLoading = false,
                        segment = segment,
                        bindingOptions = presets.serviceBindingOptions,
                    )
                }
                loaded = true
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * The default reads the options already held in state, which is what the calls after `save`
     * and `unbook` rely on.
     */
    private fun applySegment(
        segment: WeddingPlanSegmentDto,
        bindingOptions: List<ServiceBindingOptionDto> = _state.value.bindingOptions,
    ) {
        // `take` keeps only the leading characters, so a time of "18:30:00" becomes "18:30", and a
        // date value longer than ten characters loses everything after its first ten.
        eventDate.value = segment.eventDate?.take(10).orEmpty()
        eventTime.value = segment.eventTime?.take(5).orEmpty()
        titleZh.value = segment.titleZh.orEmpty()
        venueDisplayName.value = segment.venueDisplayName.orEmpty()
        locationText.value = segment.locationText.orEmpty()
        venueType.value = segment.venueType ?: "other"
        guestCount.value = segment.guestCount?.toString().orEmpty()
        tableCount.value = segment.tableCount?.toString().orEmpty()
        // A null flag counts as shown, so only an explicit false hides the segment.
        showOnTimeline.value = segment.showOnTimeline != false
        // Without a bound key, preselect the first available binding option.
        val bound = segment.serviceBindingKey?.takeIf { it.isNotBlank() }
        // For example, a bound key of "" falls back to the first option's key, and with no options
        // at all the field ends up "".
        selectedBindingKey.value = bound ?: bindingOptions.firstOrNull()?.key.orEmpty()
    }

    /**
     * Resets the timeline flag from the currently selected option's default; when no option
     * matches or its default is null, the flag becomes true.
     */
    fun applyBindingTimelineDefault() {
        val option = _state.value.bindingOptions.firstOrNull { it.key == selectedBindingKey.value }
        showOnTimeline.value = option?.defaultShowOnTimeline != false
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    /**
     * The checks run in order (date, time, then the title for custom segments), and each failure
     * sets its own message and returns without any request.
     */
    fun save(onDone: () -> Unit) {
        val date = eventDate.value.trim()
        val time = eventTime.value.trim()
        if (date.isEmpty()) {
            _state.update {
                it.copy(errorMessage = appContext.getString(R.string.wedding_plans_segment_date_required))
            }
            return
        }
        if (time.isEmpty()) {
            _state.update {
                it.copy(errorMessage = appContext.getString(R.string.wedding_plans_segment_time_required))
            }
            return
        }
        // Returns without any message when no segment has been loaded yet.
        val segment = _state.value.segment ?: return
        if (segment.isCustom == true && titleZh.value.trim().isEmpty()) {
            _state.update {
                it.copy(errorMessage = appContext.getString(R.string.wedding_plans_segment_title_required))
            }
            return
        }
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    // Custom segments send their title and binding key but a null venue type,
                    // while other segments send their venue type and null for both title and
                    // binding key.
                    api.updateWeddingPlanSegment(
                        planId,
                        segmentId,
                        SegmentUpdateBodyDto(
                            eventDate = date,
                            eventTime = time,
                            venueDisplayName = venueDisplayName.value.trim().ifBlank { null },
                            locationText = locationText.value.trim().ifBlank { null },
                            venueType = if (segment.isCustom == true) null else venueType.value,
                            titleZh = if (segment.isCustom == true) {
                                titleZh.value.trim().ifBlank { null }
                            } else {
                                null
                            },
                            guestCount = guestCount.value.trim().toIntOrNull(),
                            tableCount = tableCount.value.trim().toIntOrNull(),
                            showOnTimeline = showOnTimeline.value,
                            serviceBindingKey = if (segment.isCustom == true) {
                                selectedBindingKey.value.ifBlank { null }
                            } else {
                                null
                            },
                        ),
                    )
                }
                // Overwrites the form with the server's values so that it shows what was actually
                // stored.
                applySegment(updated)
                _state.update { it.copy(segment = updated, isSaving = false) }
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Sends only a status, and it leaves the form fields and the stored segment unchanged.
     */
    fun skip(onDone: () -> Unit) {
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.updateWeddingPlanSegment(
                        planId,
                        segmentId,
                        SegmentUpdateBodyDto(status = "skipped"),
                    )
                }
                _state.update { it.copy(isSaving = false) }
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    fun unbook(onDone: () -> Unit) {
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    api.unbookWeddingPlanSegment(planId, segmentId)
                }
                // When the response carries no segment, both the form fields and the stored
                // segment keep their previous values.
                result.segment?.let(::applySegment)
                _state.update { it.copy(isSaving = false, segment = result.segment ?: _state.value.segment) }
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * On success only `isSaving` is reset, so `state` still holds the deleted segment afterwards.
     */
    fun deleteSegment(onDone: () -> Unit) {
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.deleteWeddingPlanSegment(planId, segmentId)
                }
                _state.update { it.copy(isSaving = false) }
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        /**
         * Each `create` call builds a new TokenStore, ApiClient and API object from the
         * application context, and the cast returns this view model whatever `modelClass` asks
         * for.
         */
        fun factory(context: Context, planId: Int, segmentId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val apiClient = ApiClient(tokenStore)
                    val api = TekliNameApi(apiClient)
                    return WeddingPlanSegmentEditViewModel(
                        api = api,
                        planId = planId,
                        segmentId = segmentId,
                        appContext = context.applicationContext,
                    ) as T
                }
            }
    }
}
