/*
 * Drives a milestone hub screen for one invitation. It works out which invitation to show, builds
 * its countdown or anniversary display through MilestoneEngine, and pages through that
 * invitation's day memories. load runs the steps in order: candidates first, then the invitation
 * id, then title and anchor date, then page one of memories. Everything lands in one
 * MutableStateFlow. loadMore, deleteMemory and the stale-response check all read the
 * resolvedInvitationId and page that load stored. pin and deleteMemory change the server first,
 * then re-sync the home-screen widget, and only then touch local state.
 */
package tech.brarerix.tekliname.feature.milestone

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.MilestoneDayMemoryItemDto
import tech.brarerix.tekliname.core.models.MilestonePinCandidateDto
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneEngine
import tech.brarerix.tekliname.core.widget.MilestonePinStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetDisplay
import tech.brarerix.tekliname.core.widget.MilestoneWidgetStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync

/**
 * A null or non-positive invitationId means no invitation was requested, so resolveInvitationId
 * picks one from the pin store, candidates or widget snapshot.
 */
class MilestoneHubViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int?,
) : ViewModel() {

    /**
     * All writes go through update, so coroutines from load, loadMore, pin and deleteMemory each
     * change only their own fields without overwriting the others.
     */
    private val _state = MutableStateFlow(MilestoneHubUiState())
    val state: StateFlow<MilestoneHubUiState> = _state.asStateFlow()

    /**
     * Shared by load and loadMore so that page numbers line up with the same slice size on the
     * server.
     */
    private val pageSize = 20

    /**
     * Candidates must come before resolveInvitationId, because a locally stored pin is accepted
     * only if the fresh candidate list contains it or is empty.
     */
    fun load(context: Context, lang: AppLanguage) {
        viewModelScope.launch {
            // Resetting page to 1 makes the next loadMore ask for page 2 of the newly resolved
            // invitation.
            _state.update { it.copy(isLoading = true, initialError = false, errorMessage = null, page = 1) }
            try {
                val candidates = refreshCandidates(context, lang)
                val resolvedId = resolveInvitationId(context, candidates)
                val invitationContext = resolveContext(context, resolvedId, candidates, lang)
                val display = MilestoneEngine.buildDisplay(invitationContext.anchorDate, lang)
                val response = withContext(Dispatchers.IO) {
                    api.fetchMilestoneMemories(resolvedId, 1, pageSize)
                }
                // When the server omits total, the first page's size becomes the total, so hasMore
                // is false; for example 20 memories and a null total give total 20 and no further
                // paging.
                val total = response.total ?: response.memories.size
                // Counts as pinned if either the local store or the server-flagged candidate says
                // so, since refreshCandidates may have come from the fallback path.
                val pinned = MilestonePinStore.getPinnedInvitationId(context) == resolvedId ||
                    candidates.any { it.id == resolvedId && it.isPinned == true }
                _state.update {
                    it.copy(
                        isLoading = false,
                        resolvedInvitationId = resolvedId,
                        title = invitationContext.title,
                        headline = display.headline,
                        subline = display.subline,
                        nextMilestoneLabel = display.nextMilestoneLabel,
                        primaryNumber = display.primaryNumber,
                        progress = display.progress,
                        milestoneEmoji = display.milestoneEmoji,
                        isCelebration = display.phase == "today" || display.phase == "milestoneToday",
                        isPinned = pinned,
                        rsvpPulseLabel = makeRsvpPulseLabel(invitationContext.confirmedCount, display, lang),
                        candidates = candidates,
                        memories = response.memories,
                        total = total,
                        hasMore = response.memories.size < total,
                    )
                }
            } catch (error: Exception) {
                // initialError is set only when no invitation was ever resolved, and the message
                // is then dropped so the screen shows its full error state; otherwise earlier
                // content stays visible with the message.
                _state.update {
                    it.copy(
                        isLoading = false,
                        initialError = it.resolvedInvitationId == null,
                        errorMessage = if (it.resolvedInvitationId == null) null else error.message,
                    )
                }
            }
        }
    }

    /**
     * Does nothing until load has resolved an invitation, while a page is already loading, or when
     * the server reported no more items.
     */
    fun loadMore(lang: AppLanguage) {
        val current = _state.value
        val invitationId = current.resolvedInvitationId ?: return
        if (current.isLoadingMore || !current.hasMore) return
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            try {
                // The next page comes from the snapshot taken before launching, not from state
                // read after the network call.
                val nextPage = current.page + 1
                val response = withContext(Dispatchers.IO) {
                    api.fetchMilestoneMemories(invitationId, nextPage, pageSize)
                }
                _state.update {
                    // The response is discarded if the page number or invitation changed while it
                    // was in flight, so memories from another page or invitation are not appended.
                    if (it.page != current.page || it.resolvedInvitationId != invitationId) {
                        return@update it.copy(isLoadingMore = false)
                    }
                    // The new page is appended after the existing items, keeping server order;
                    // memorySections relies on this order.
                    val merged = it.memories + response.memories
                    val total = response.total ?: merged.size
                    it.copy(
                        isLoadingMore = false,
                        page = nextPage,
                        memories = merged,
                        total = total,
                        hasMore = merged.size < total,
                    )
                }
            } catch (error: Exception) {
                // page is left unchanged on failure, so a retry requests the same page again.
                _state.update { it.copy(isLoadingMore = false, errorMessage = error.message) }
            }
        }
    }

    /**
     * The server pin, the local pin store and the widget sync run in sequence on IO. If any of
     * them throws, the later steps and the reload are skipped and only errorMessage is set.
     */
    fun pin(context: Context, invitationId: Int, lang: AppLanguage) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.setMilestonePin(invitationId)
                    MilestonePinStore.setPinnedInvitationId(context, invitationId)
                    MilestoneWidgetSync.sync(context.applicationContext, api, lang)
                }
                // Reloads so that isPinned, the candidates and possibly a different resolved
                // invitation reflect the new pin; load launches its own coroutine.
                load(context, lang)
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            }
        }
    }

    /**
     * A null elapsedDays falls back to the raw memoryDate, 0 gets the wedding-day string, and any
     * other value is formatted into the days template.
     */
    fun elapsedLabel(item: MilestoneDayMemoryItemDto, lang: AppLanguage): String {
        val days = item.elapsedDays
        return when {
            days == null -> item.memoryDate
            days == 0 -> WeddingPlanStringRes.get(R.string.milestone_hub_elapsed_wedding_day, lang)
            else -> WeddingPlanStringRes.get(R.string.milestone_hub_elapsed_days_fmt, lang, days)
        }
    }

    /**
     * Expects a year-month key with exactly one hyphen. toIntOrNull drops a leading zero, so month
     * "05" shows as 5, and any other shape is returned unchanged. UG uses its own pattern, and
     * every other language gets the year/month character form.
     */
    fun monthTitle(key: String, lang: AppLanguage): String {
        val parts = key.split("-")
        if (parts.size != 2) return key
        val month = parts[1].toIntOrNull() ?: return key
        return if (lang == AppLanguage.UG) {
            "${parts[0]}-يىل $month-ئاي"
        } else {
            "${parts[0]}年${month}月"
        }
    }

    /**
     * The first seven characters of memoryDate form the year-month key that monthTitle formats.
     * groupBy keeps first-seen order, so sections follow the order of the loaded memories.
     */
    fun memorySections(): List<Pair<String, List<MilestoneDayMemoryItemDto>>> {
        return _state.value.memories
            .groupBy { it.memoryDate.take(7) }
            .toList()
    }

    /**
     * The local list changes only after the server delete and the widget sync both succeed. total
     * drops by one, clamped at zero, and hasMore is recomputed from the remaining count.
     */
    fun deleteMemory(context: Context, item: MilestoneDayMemoryItemDto, lang: AppLanguage) {
        val invitationId = _state.value.resolvedInvitationId ?: return
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.deleteMilestoneMemory(invitationId, item.id)
                    MilestoneWidgetSync.sync(context.applicationContext, api, lang)
                }
                _state.update { state ->
                    val memories = state.memories.filterNot { it.id == item.id }
                    val total = max(0, state.total - 1)
                    state.copy(
                        memories = memories,
                        total = total,
                        hasMore = memories.size < total,
                    )
                }
            } catch (error: Exception) {
                _state.update { it.copy(errorMessage = error.message) }
            }
        }
    }

    private suspend fun refreshCandidates(
        context: Context,
        lang: AppLanguage,
    ): List<MilestonePinCandidateDto> {
        // Any failure of the pin endpoint, including an exception, turns into null here and leads
        // to the fallback below.
        val remote = runCatching {
            withContext(Dispatchers.IO) { api.fetchMilestonePin(lang.code) }
        }.getOrNull()
        if (remote != null) {
            // Only a positive server pin id overwrites the local store; the remote candidates are
            // returned as they are.
            remote.pinnedInvitationId?.takeIf { it > 0 }?.let {
                MilestonePinStore.setPinnedInvitationId(context, it)
            }
            return remote.candidates
        }

        // Fallback: build candidates from the user's own invitations
        val page = withContext(Dispatchers.IO) {
            // Only the first 50 invitations in newest order are considered, so older ones never
            // become candidates here.
            api.fetchMyInvitations(page = 1, perPage = 50, status = "all", sort = "newest")
        }
        val pinnedId = MilestonePinStore.getPinnedInvitationId(context)
        return page.items
            .filter { item ->
                val status = item.status?.lowercase().orEmpty()
                // Status is compared lowercased, and a null status becomes empty and is kept;
                // invitations whose eventDate does not parse are excluded.
                status != "cancelled" && status != "draft" && MilestoneEngine.parseDateOnly(item.eventDate) != null
            }
            .sortedBy { rank(it) }
            .map { item ->
                val id = item.numericId()
                MilestonePinCandidateDto(
                    id = id,
                    title = (if (lang == AppLanguage.UG) {
                        // The title prefers the language-specific invitation title, then the
                        // language-specific title, then the generic one. A blank or missing result
                        // becomes "MURASIM".
                        item.invitationTitleUg ?: item.titleUg ?: item.invitationTitle
                    } else {
                        item.invitationTitleZh ?: item.titleZh ?: item.invitationTitle
                    })?.ifBlank { null } ?: "MURASIM",
                    eventDate = item.eventDate,
                    eventCategory = item.eventCategory,
                    isPinned = pinnedId != null && id == pinnedId,
                )
            }
    }

    /**
     * Resolution order: the constructor id, the stored pin, a server-flagged candidate, the widget
     * snapshot's invitation, then the first candidate. If none of these applies, an
     * IllegalStateException is thrown, which load turns into an error state.
     */
    private fun resolveInvitationId(
        context: Context,
        candidates: List<MilestonePinCandidateDto>,
    ): Int {
        invitationId?.takeIf { it > 0 }?.let { return it }
        val pinned = MilestonePinStore.getPinnedInvitationId(context)
        if (pinned != null && (candidates.isEmpty() || candidates.any { it.id == pinned })) return pinned
        candidates.firstOrNull { it.isPinned == true }?.let { return it.id }
        // The snapshot id is not checked against the candidate list.
        val snapshotId = MilestoneWidgetStore.load(context)?.invitationId
        if (snapshotId != null && snapshotId > 0) return snapshotId
        return candidates.firstOrNull()?.id ?: throw IllegalStateException("请先创建请帖")
    }

    private suspend fun resolveContext(
        context: Context,
        invitationId: Int,
        candidates: List<MilestonePinCandidateDto>,
        lang: AppLanguage,
    ): InvitationContext {
        // A widget snapshot for the same invitation avoids a network call. It supplies no event
        // category but does supply the host's confirmed RSVP count.
        val snapshot = MilestoneWidgetStore.load(context)
        if (snapshot != null && snapshot.invitationId == invitationId) {
            return InvitationContext(
                title = snapshot.title,
                anchorDate = snapshot.anchorDate,
                eventCategory = null,
                confirmedCount = snapshot.hostRsvpConfirmed,
            )
        }

        val page = withContext(Dispatchers.IO) {
            api.fetchMyInvitations(page = 1, perPage = 50, status = "all", sort = "newest")
        }
        // Uses the same first 50 newest invitations as the fallback in refreshCandidates, so an
        // invitation outside that range falls through to the candidates.
        val item = page.items.firstOrNull { it.numericId() == invitationId }
        if (item != null) {
            return InvitationContext(
                title = (if (lang == AppLanguage.UG) {
                    item.invitationTitleUg ?: item.titleUg ?: item.invitationTitle
                } else {
                    item.invitationTitleZh ?: item.titleZh ?: item.invitationTitle
                })?.ifBlank { null } ?: "MURASIM",
                anchorDate = item.eventDate,
                eventCategory = item.eventCategory,
                confirmedCount = item.confirmedCount,
            )
        }

        // As a last resort the candidate is used, with a null confirmed count, so
        // makeRsvpPulseLabel returns null for it.
        val candidate = candidates.firstOrNull { it.id == invitationId }
            ?: throw IllegalStateException("请帖不存在")
        return InvitationContext(candidate.title, candidate.eventDate, candidate.eventCategory, null)
    }

    /**
     * A label appears only for a positive confirmed count during a countdown of at most 30. For
     * example, 5 confirmed with primaryNumber 12 gives a label, while primaryNumber 45 or any
     * non-countdown phase gives null.
     */
    private fun makeRsvpPulseLabel(
        confirmed: Int?,
        display: MilestoneWidgetDisplay,
        lang: AppLanguage,
    ): String? {
        if (confirmed == null || confirmed <= 0) return null
        val started = display.phase == "countdown" && display.primaryNumber <= 30
        if (!started) return null
        // Any language other than UG and ZH gets the English wording.
        return when (lang) {
            AppLanguage.UG -> "$confirmed كىشى جەزملەش"
            AppLanguage.ZH -> "已有 $confirmed 人确认"
            else -> "$confirmed confirmed"
        }
    }

    // Upcoming events sort by days remaining; past events go after all upcoming ones
    private fun rank(item: MyInvitationListItemDto): Int {
        // Worked values: an event 3 days ahead ranks 3, one 5 days past ranks 10005, and an
        // unparsable date ranks Int.MAX_VALUE, last of all.
        val date = MilestoneEngine.parseDateOnly(item.eventDate) ?: return Int.MAX_VALUE
        val offset = MilestoneEngine.dayOffset(LocalDate.now(), date)
        return if (offset < 0) 10_000 + abs(offset) else offset
    }

    companion object {
        /**
         * Each create builds a new TokenStore, ApiClient and TekliNameApi from the application
         * context and passes invitationId through unchanged.
         */
        fun factory(context: Context, invitationId: Int?): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val api = TekliNameApi(ApiClient(tokenStore))
                    return MilestoneHubViewModel(api, invitationId) as T
                }
            }
        }
    }

    /**
     * anchorDate is what load hands to MilestoneEngine.buildDisplay; confirmedCount feeds
     * makeRsvpPulseLabel, and eventCategory is carried but not read in load.
     */
    private data class InvitationContext(
        val title: String,
        val anchorDate: String?,
        val eventCategory: String?,
        val confirmedCount: Int? = null,
    )
}
