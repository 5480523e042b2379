/*
 * Edits one wedding plan. load fetches the event-type presets and the plan detail, then copies the
 * plan into the editable field flows. The handlers keep the shangliang date and its offset in days
 * in step with the wedding date, and save or deletePlan send the result back. The UI state flow
 * carries loading, saving, error text, the server plan and the event types, while the field flows
 * hold the user's edits. save does nothing until load has stored a plan. Network calls run on
 * Dispatchers.IO inside viewModelScope, and a request cancellation clears the busy flag without
 * setting an error message.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.models.WeddingPlanUpdateBodyDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.isRequestCancellation

/**
 * planId picks the plan that is fetched, updated and deleted.
 */
class WeddingPlanEditViewModel(
    private val api: TekliNameApi,
    private val planId: Int
) : ViewModel() {

    private val _state = MutableStateFlow(WeddingPlanEditUiState())
    val state: StateFlow<WeddingPlanEditUiState> = _state.asStateFlow()

    var groomName = MutableStateFlow("")
    var brideName = MutableStateFlow("")
    var eventTitle = MutableStateFlow("")
    var regionLabel = MutableStateFlow("")
    var weddingDate = MutableStateFlow("")
    var shangliangDate = MutableStateFlow("")
    /**
     * Days before the wedding for the shangliang date; starts at 3 until a plan is applied.
     */
    var shangliangOffsetDays = MutableStateFlow(3)
    var selectedEventTypeKey = MutableStateFlow("")

    // Set once the fields are filled, so a composition recreated while this model survives does
    // not load again over the user's edits.
    private var loaded = false

    fun load() {
        if (loaded) return
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // Presets are fetched before the plan, one after the other. If either call fails,
                // nothing is applied and loaded stays false, so load can run again.
                val presets = withContext(Dispatchers.IO) { api.fetchWeddingPlanPresets() }
                val plan = withContext(Dispatchers.IO) { api.fetchWeddingPlanDetail(planId) }
                applyPlan(plan)
                _state.update {
                    it.copy(
                        plan = plan,
                        eventTypes = presets.eventTypes,
                        isLoading = false
                    )
                }
                // applyPlan already copied the plan's type, so this only fills in when the plan
                // has none: it takes the first preset's key, or "" when there are no presets.
                if (selectedEventTypeKey.value.isBlank()) {
                    selectedEventTypeKey.value = plan.eventType ?: presets.eventTypes.firstOrNull()?.key ?: ""
                }
                loaded = true
            } catch (e: Exception) {
                // A cancelled request only ends loading and leaves no error message.
                if (e.isRequestCancellation()) {
                    _state.update { it.copy(isLoading = false) }
                    // Coroutine cancellation must keep propagating
                    if (e is CancellationException) throw e
                    return@launch
                }
                _state.update {
                    it.copy(isLoading = false, errorMessage = e.message)
                }
            }
        }
    }

    private fun applyPlan(plan: WeddingPlanDetailDto) {
        groomName.value = plan.groomName ?: ""
        brideName.value = plan.brideName ?: ""
        eventTitle.value = plan.eventTitle ?: ""
        regionLabel.value = plan.regionLabel ?: ""
        // Only the first ten characters of the server value are kept in the field.
        weddingDate.value = plan.weddingDate?.take(10) ?: ""
        // A null offset becomes 3, and zero or negative becomes 1; no upper bound is applied here.
        shangliangOffsetDays.value = (plan.shangliangOffsetDays ?: 3).coerceAtLeast(1)
        selectedEventTypeKey.value = plan.eventType ?: ""
        // This must run after the wedding date and offset above are set, because it derives the
        // shangliang date from both.
        syncShangliangDateFromOffset()
    }

    /**
     * A blank wedding date clears the shangliang date. The offset is clamped only for this
     * computation, so a stored 75 yields a date 60 days earlier and stays 75.
     */
    fun syncShangliangDateFromOffset() {
        val wedding = weddingDate.value.trim()
        if (wedding.isEmpty()) {
            shangliangDate.value = ""
            return
        }
        shangliangDate.value = WeddingPlanPresetLogic.defaultShangliangDate(
            wedding,
            shangliangOffsetDays.value.coerceIn(1, 60)
        )
    }

    fun onWeddingDateChanged(value: String) {
        weddingDate.value = value
        syncShangliangDateFromOffset()
    }

    /**
     * For a result of 90 days, the offset becomes 60 but the typed date is kept, so the two can
     * disagree. A result below 1 with a wedding date set resets the offset to 1 and replaces the
     * picked date. With a blank wedding date, the pick is kept and the offset is left unchanged.
     */
    fun onShangliangDateChanged(value: String) {
        shangliangDate.value = value
        val days = WeddingPlanPresetLogic.daysBefore(weddingDate.value, value)
        if (days >= 1) {
            shangliangOffsetDays.value = days.coerceAtMost(60)
        } else if (weddingDate.value.isNotBlank()) {
            shangliangOffsetDays.value = 1
            syncShangliangDateFromOffset()
        }
    }

    fun onShangliangOffsetChanged(days: Int) {
        shangliangOffsetDays.value = days.coerceIn(1, 60)
        syncShangliangDateFromOffset()
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun save(
        onDone: () -> Unit,
        shangliangDateRequiredMsg: String,
        shangliangBeforeMainMsg: String
    ) {
        // Does nothing until load has stored a plan.
        val plan = _state.value.plan ?: return
        // The picker's event type wins when the plan allows changing it, matching what is sent;
        // otherwise the plan's own type decides, and the picker only when the plan has none.
        val effectiveType = selectedEventTypeKey.value.takeIf { plan.canChangeEventType && it.isNotBlank() }
            ?: plan.eventType ?: selectedEventTypeKey.value
        val preset = _state.value.eventTypes.find { it.key == effectiveType }
        // An effective type with no matching preset gives a null preset, so the shangliang checks
        // below are skipped.
        val showShangliang = preset?.resolvesShowShangliangOffset == true && plan.canChangeShangliang

        if (showShangliang) {
            val sDate = shangliangDate.value.trim()
            if (sDate.isEmpty()) {
                _state.update { it.copy(errorMessage = shangliangDateRequiredMsg) }
                return
            }
            val days = WeddingPlanPresetLogic.daysBefore(weddingDate.value, sDate)
            if (days < 1) {
                _state.update { it.copy(errorMessage = shangliangBeforeMainMsg) }
                return
            }
            // Unlike the change handlers, this does not cap the value at 60, so the computed day
            // count is what gets sent.
            shangliangOffsetDays.value = days
        }

        // Validation failures return before this point, so they never set isSaving or send a
        // request.
        _state.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    api.updateWeddingPlan(
                        planId,
                        WeddingPlanUpdateBodyDto(
                            groomName = groomName.value.trim().takeIf { it.isNotBlank() },
                            brideName = brideName.value.trim().takeIf { it.isNotBlank() },
                            eventTitle = eventTitle.value.trim().takeIf { it.isNotBlank() },
                            regionLabel = regionLabel.value.trim().takeIf { it.isNotBlank() },
                            weddingDate = if (plan.canChangeMainDate) weddingDate.value.trim()
                                .takeIf { it.isNotBlank() } else null,
                            shangliangOffsetDays = if (plan.canChangeShangliang)
                                shangliangOffsetDays.value else null,
                            eventType = if (plan.canChangeEventType)
                                selectedEventTypeKey.value.takeIf { it.isNotBlank() } else null
                        )
                    )
                }
                // The server's returned plan is applied over the fields, so they show the stored
                // values before onDone runs.
                applyPlan(updated)
                _state.update {
                    it.copy(plan = updated, isSaving = false)
                }
                onDone()
            } catch (e: Exception) {
                if (e.isRequestCancellation()) {
                    _state.update { it.copy(isSaving = false) }
                    // Coroutine cancellation must keep propagating
                    if (e is CancellationException) throw e
                    return@launch
                }
                _state.update { it.copy(isSaving = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * No busy flag is set here; onDone runs only after the delete call returns without an
     * exception.
     */
    fun deletePlan(onDone: () -> Unit) {
        _state.update { it.copy(errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteWeddingPlan(planId) }
                onDone()
            } catch (e: Exception) {
                if (e.isRequestCancellation()) {
                    // Coroutine cancellation must keep propagating
                    if (e is CancellationException) throw e
                    return@launch
                }
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    companion object {
        /**
         * Each create builds a new TokenStore, ApiClient and TekliNameApi chain. It uses the
         * application context, which outlives any activity.
         */
        fun factory(context: Context, planId: Int): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val store = TokenStore(context.applicationContext)
                    val client = ApiClient(store)
                    val api = TekliNameApi(client)
                    return WeddingPlanEditViewModel(api, planId) as T
                }
            }
        }
    }
}
