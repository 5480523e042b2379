/*
 * Backs a screen that lists an invitation's guests by status tab, paging through the server's list
 * and publishing everything through one StateFlow. loadInitial resets paging and fetches the first
 * page plus a total for every tab, and loadMore appends later pages. Both share the page counter
 * and loadJob, so starting a fresh load cancels whatever load is still running. Reminders and CSV
 * export read the same state, and dismissMessage clears the messages they leave behind.
 */
package tech.brarerix.tekliname.feature.rsvp

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GuestListTab
import tech.brarerix.tekliname.core.models.RsvpGuestStatusLabels
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import java.util.Locale

class RsvpManageViewModel(
    private val api: TekliNameApi,
    val invitationId: Int,
) : ViewModel() {

    private val _state = MutableStateFlow(RsvpManageUiState())
    val state: StateFlow<RsvpManageUiState> = _state.asStateFlow()

    /**
     * Number of the last page requested for the selected tab; loadMore raises it before each
     * request and lowers it again on failure.
     */
    private var page = 1
    /**
     * Holds whichever load ran last, initial or paging, so loadInitial can cancel either one
     * before starting.
     */
    private var loadJob: Job? = null

    fun selectTab(tab: GuestListTab) {
        _state.update { it.copy(selectedTab = tab) }
        loadInitial()
    }

    fun loadInitial() {
        page = 1
        // Cancelling first stops a slower response for a previous tab from overwriting the new
        // tab's list.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The list is cleared and hasMore set to true up front, so the screen shows an empty
            // loading state rather than the old tab's guests.
            _state.update { it.copy(isLoading = true, isLoadingMore = false, errorMessage = null, guests = emptyList(), hasMore = true) }
            try {
                val paged = withContext(Dispatchers.IO) {
                    api.fetchInvitationGuests(
                        invitationId = invitationId,
                        page = page,
                        status = _state.value.selectedTab.apiStatus,
                    )
                }
                // Every tab's chip shows the server's total for its status, whichever tab is open.
                val counts = withContext(Dispatchers.IO) {
                    // Sends one extra page-one request per tab. If the server gives no totalCount,
                    // the chip falls back to that page's item count. Any failure here fails the
                    // whole load, including the already-fetched page.
                    GuestListTab.entries.associateWith { tab ->
                        api.fetchInvitationGuests(invitationId, 1, tab.apiStatus).let { it.totalCount ?: it.items.size }
                    }
                }
                _state.update {
                    it.copy(
                        isLoading = false,
                        guests = paged.items,
                        hasMore = paged.hasMore,
                        countsByTab = counts,
                    )
                }
            } catch (error: CancellationException) {
                // Rethrown so a cancelled load ends quietly instead of showing up as an error
                // message.
                throw error
            } catch (error: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = error.message) }
            }
        }
    }

    fun refresh() = loadInitial()

    fun loadMore() {
        val current = _state.value
        // Skips the call while any load is running or the server reported no further pages, so a
        // repeated scroll trigger never asks for the same page twice.
        if (current.isLoadingMore || !current.hasMore || current.isLoading) return
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            try {
                page += 1
                val paged = withContext(Dispatchers.IO) {
                    api.fetchInvitationGuests(
                        invitationId = invitationId,
                        page = page,
                        status = _state.value.selectedTab.apiStatus,
                    )
                }
                _state.update {
                    it.copy(
                        isLoadingMore = false,
                        guests = it.guests + paged.items,
                        hasMore = paged.hasMore,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Step back so the failed page is requested again next time
                page = maxOf(1, page - 1)
                _state.update { it.copy(isLoadingMore = false, errorMessage = error.message) }
            }
        }
    }

    fun sendReminder(language: AppLanguage) {
        // Ignores taps while a reminder request is still outstanding.
        if (_state.value.isReminding) return
        viewModelScope.launch {
            _state.update { it.copy(isReminding = true, errorMessage = null, reminderMessage = null) }
            try {
                val response = withContext(Dispatchers.IO) { api.sendGuestReminder(invitationId) }
                // A missing count is treated as zero, which selects the "nobody to remind"
                // message.
                val count = response.remindedCount ?: 0
                val message = if (count > 0) {
                    if (language == AppLanguage.UG) "$count مېھمانغا ئەسكەرتىش يوللاندى"
                    else "已催促 $count 位宾客回执"
                } else {
                    if (language == AppLanguage.UG) "ئەسكەرتىشكە تېگىشلىك مېھمان يوق"
                    else "暂无可催促的宾客"
                }
                _state.update { it.copy(isReminding = false, reminderMessage = message) }
            } catch (error: Exception) {
                _state.update { it.copy(isReminding = false, errorMessage = error.message) }
            }
        }
    }

    fun guestsCsv(language: AppLanguage): String {
        val header = if (language == AppLanguage.UG) {
            "ئىسىم,ھالەت,تېلېفون,سوۋغات"
        } else {
            "姓名,状态,电话,随礼"
        }
        // Exports only the pages loaded so far, not the server's full list.
        val rows = _state.value.guests.map { guest ->
            listOf(
                guest.name.csvEscape(),
                RsvpGuestStatusLabels.display(guest.status, language).csvEscape(),
                (guest.phone.orEmpty()).csvEscape(),
                String.format(Locale.ROOT, "%.2f", guest.giftAmount ?: 0.0),
            ).joinToString(",")
        }
        return (listOf(header) + rows).joinToString("\n")
    }

    /** The gift list goes out as the same CSV, with its gift column. */
    fun exportGiftsCsv(language: AppLanguage = AppLanguage.ZH, onCsv: (String) -> Unit) {
        // The CSV is built synchronously on the caller's thread and handed straight to the
        // callback.
        onCsv(guestsCsv(language))
    }

    fun dismissMessage() {
        _state.update { it.copy(errorMessage = null, reminderMessage = null) }
    }

    companion object {
        /**
         * Builds the TokenStore, ApiClient and TekliNameApi chain from the application context, so
         * the view model does not keep the caller's Context alive.
         */
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val appContext = context.applicationContext
                val tokenStore = TokenStore(appContext)
                val apiClient = ApiClient(tokenStore)
                val api = TekliNameApi(apiClient)
                // The cast is unchecked; the factory returns this type whatever modelClass was
                // requested.
                return RsvpManageViewModel(api, invitationId) as T
            }
        }
    }
}

private fun String.csvEscape(): String = csvEscape(this)
