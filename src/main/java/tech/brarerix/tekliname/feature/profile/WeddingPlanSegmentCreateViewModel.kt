/*
 * Backs a form that creates one segment in a wedding plan. load() fetches the service binding
 * presets and the plan detail. It then prefills the event date and the binding key, and sets the
 * timeline toggle from the chosen option. The UI edits the public field flows directly. save()
 * checks them, posts the segment and calls back when done. Loading, saving and error status reach
 * the UI through the state flow, and load() must succeed before binding options or defaults exist.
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
import tech.brarerix.tekliname.core.models.SegmentCreateBodyDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlanSegmentCreateViewModel(
    private val api: TekliNameApi,
    private val planId: Int,
    private val appContext: Context,
) : ViewModel() {

    /**
     * Single source for loading and saving flags, the error message and the binding options that
     * the timeline default reads.
     */
    private val _state = MutableStateFlow(WeddingPlanSegmentCreateUiState())
    val state: StateFlow<WeddingPlanSegmentCreateUiState> = _state.asStateFlow()

    /**
     * Field defaults: an empty title, date and key, the time "12:00", and the segment shown on the
     * timeline.
     */
    var titleZh = MutableStateFlow("")
    var eventDate = MutableStateFlow("")
    var eventTime = MutableStateFlow("12:00")
    var selectedBindingKey = MutableStateFlow("")
    var showOnTimeline = MutableStateFlow(true)
    var venueDisplayName = MutableStateFlow("")
    var locationText = MutableStateFlow("")

    // Set once the fields are filled, so a composition recreated while this model survives does
    // not load again over the user's edits.
    private var loaded = false

    fun load() {
        // loaded is set only on success, so calling load() again after a failure retries the
        // fetch.
        if (loaded) return
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // The two fetches run one after another, and any exception from either skips every
                // prefill.
                val presets = withContext(Dispatchers.IO) { api.fetchWeddingPlanPresets() }
                val plan = withContext(Dispatchers.IO) { api.fetchWeddingPlanDetail(planId) }
                // Keeps the first ten characters of the wedding date; a null date gives an empty
                // field.
                eventDate.value = plan.weddingDate?.take(10).orEmpty()
                // The first option is preselected; with no options the key stays empty, and save()
                // sends it as null.
                selectedBindingKey.value = presets.serviceBindingOptions.firstOrNull()?.key.orEmpty()
                _state.update {
                    it.copy(bindingOptions = presets.serviceBindingOptions, isLoading = false)
                }
                // Must run after bindingOptions is stored, because it looks up the selected key in
                // that list.
                applyBindingTimelineDefault()
                loaded = true
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun dismissError() = _state.update { it.copy(errorMessage = null) }

    fun applyBindingTimelineDefault() {
        val option = _state.value.bindingOptions.firstOrNull { it.key == selectedBindingKey.value }
        // Only an explicit false hides the segment; an unknown key or a null default gives true.
        showOnTimeline.value = option?.defaultShowOnTimeline != false
    }

    fun save(onDone: () -> Unit) {
        val title = titleZh.value.trim()
        val date = eventDate.value.trim()
        val time = eventTime.value.trim()
        // Title is checked before date and time, so only one error shows at a time.
        if (title.isEmpty()) {
            _state.update { it.copy(errorMessage = appContext.getString(R.string.wedding_plans_segment_title_required)) }
            return
        }
        if (date.isEmpty() || time.isEmpty()) {
            _state.update { it.copy(errorMessage = appContext.getString(R.string.wedding_plans_segment_date_time_required)) }
            return
        }
        // Title, date and time are fixed before launch, while the binding, timeline, venue and
        // location values are read when the body is built.
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.createWeddingPlanSegment(
                        planId,
                        SegmentCreateBodyDto(
                            titleZh = title,
                            eventDate = date,
                            eventTime = time,
                            serviceBindingKey = selectedBindingKey.value.ifBlank { null },
                            showOnTimeline = showOnTimeline.value,
                            venueDisplayName = venueDisplayName.value.trim().ifBlank { null },
                            locationText = locationText.value.trim().ifBlank { null },
                        ),
                    )
                }
                _state.update { it.copy(isSaving = false) }
                // Runs only after the request succeeds, back on the main dispatcher once
                // withContext returns.
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        fun factory(context: Context, planId: Int): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appCtx = context.applicationContext
                    val api = TekliNameApi(ApiClient(TokenStore(appCtx)))
                    // Whatever modelClass is requested, the factory builds this view model and
                    // casts it to T.
                    return WeddingPlanSegmentCreateViewModel(api, planId, context.applicationContext) as T
                }
            }
        }
    }
}
