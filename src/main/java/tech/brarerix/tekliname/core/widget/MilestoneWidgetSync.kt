/*
 * Keeps the home-screen milestone widget, its ongoing notification and a wedding-day live room in
 * step with the signed-in account. sync is the entry point. With no stored access token it clears
 * everything. Otherwise it seeds a fallback snapshot, tries the server's ready-made widget
 * snapshot, and builds one locally from the newest invitations when that call gives nothing. Both
 * paths go through applyPresentation, which adds the latest memory and picks a skin from the
 * poster cache. The result is then saved, the widget is asked to redraw, and the notification and
 * live room are started or cancelled according to the live-activity preference.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionCoordinator
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionSnapshot
import tech.brarerix.tekliname.widget.MilestoneWidget

object MilestoneWidgetSync {
    /**
     * Pairs the built snapshot with the invitation it was built from, so callers can enrich it and
     * start the live room from the same item; primary is null when no invitation qualified.
     */
    data class BuiltSnapshot(
        val snapshot: MilestoneWidgetSnapshot,
        val primary: MyInvitationListItemDto?,
    )

    /**
     * Runs all work on the IO dispatcher, so callers may invoke it from the main thread.
     */
    suspend fun sync(context: Context, api: TekliNameApi, lang: AppLanguage): Unit = withContext(Dispatchers.IO) {
        val tokenStore = TokenStore(context)
        /**
         * A missing or blank token counts as signed out: stored snapshot, cached posters and the
         * notification are all cleared, and the widget redraws empty.
         */
        if (tokenStore.accessToken().isNullOrBlank()) {
            MilestoneWidgetStore.clear(context)
            WidgetPosterCache.clearAll(context)
            MilestoneWidget.requestUpdate(context)
            MilestoneOngoingNotification.cancel(context)
            return@withContext
        }
        /**
         * Saves a fallback only when nothing is stored yet, so the widget has content even if
         * every fetch below fails.
         */
        persistLoggedInFallbackIfNeeded(context, lang)
        try {
            // Any failure of the widget endpoint becomes null and drops to the local list path
            // instead of the catch block.
            val remote = runCatching {
                api.fetchWidgetSnapshot(lang.code)
            }.getOrNull()
            if (remote != null) {
                val remoteSnapshot = remote.snapshot.toMilestoneWidgetSnapshot()
                // The remote snapshot's own invitationId decides which invitation is enriched and
                // which poster is cached.
                val snapshot = applyPresentation(
                    context,
                    api,
                    remoteSnapshot,
                    remoteSnapshot.invitationId,
                    lang,
                )
                MilestoneWidgetStore.save(context, snapshot)
                MilestoneWidget.requestUpdate(context)
                // With the preference off, the notification is cancelled and no live room is
                // started.
                if (MilestoneLiveActivityPreferences.isEnabled(context)) {
                    MilestoneOngoingNotification.sync(context, snapshot)
                    syncWeddingDayLiveRoomFromSnapshot(context, snapshot, lang)
                } else {
                    MilestoneOngoingNotification.cancel(context)
                }
                return@withContext
            }
            // Only the first 20 newest invitations are fetched, so invitations beyond that page
            // are never candidates.
            val page = api.fetchMyInvitations(page = 1, perPage = 20, status = "all", sort = "newest")
            val pinnedId = MilestonePinStore.getPinnedInvitationId(context)
            val snapshot = buildSnapshot(page.items, lang, pinnedId)
            val presented = applyPresentation(context, api, snapshot.snapshot, snapshot.primary, lang)
            MilestoneWidgetStore.save(context, presented)
            MilestoneWidget.requestUpdate(context)
            if (MilestoneLiveActivityPreferences.isEnabled(context)) {
                MilestoneOngoingNotification.sync(context, presented)
                syncWeddingDayLiveRoom(context, snapshot.primary, presented, lang)
            } else {
                MilestoneOngoingNotification.cancel(context)
            }
        } catch (error: Throwable) {
            // Rethrown so cancelling the calling coroutine is not swallowed as an ordinary
            // failure.
            if (error is CancellationException) throw error
            // On failure the notification is re-posted from the last saved snapshot, so it stays
            // visible with the previous data.
            if (MilestoneLiveActivityPreferences.isEnabled(context)) {
                MilestoneWidgetStore.load(context)?.let { cached ->
                    MilestoneOngoingNotification.sync(context, cached)
                }
            }
            // Writes the fallback only when the store is empty, so a good earlier snapshot
            // survives a failed refresh.
            if (MilestoneWidgetStore.load(context) == null) {
                val fallback = MilestoneEngine.loggedInFallbackSnapshot(lang)
                MilestoneWidgetStore.save(context, fallback)
                MilestoneWidget.requestUpdate(context)
            }
        }
    }

    internal suspend fun persistLoggedInFallbackIfNeeded(context: Context, lang: AppLanguage) {
        // The session is recorded on every call; the early return below skips only the fallback
        // write.
        MilestoneWidgetStore.persistSession(context, lang.code)
        if (MilestoneWidgetStore.load(context) != null) {
            return
        }
        val fallback = MilestoneEngine.loggedInFallbackSnapshot(lang)
        MilestoneWidgetStore.save(context, fallback)
        MilestoneWidget.requestUpdate(context)
    }

    internal fun buildSnapshot(
        items: List<MyInvitationListItemDto>,
        lang: AppLanguage,
        pinnedInvitationId: Int? = null,
    ): BuiltSnapshot {
        // Status is compared in lower case, so "Draft" is dropped too; a null status becomes empty
        // and is kept. Items whose date cannot be parsed are dropped.
        val candidates = items
            .filter { item ->
                val status = item.status?.lowercase().orEmpty()
                status != "cancelled" && status != "draft"
            }
            .mapNotNull { item ->
                val wedding = MilestoneEngine.parseDateOnly(item.eventDate) ?: return@mapNotNull null
                item to wedding
            }

        // A pinned match wins. A null pin never matches, because numericId() is a plain Int.
        // Otherwise the nearest date wins: an event 3 days ahead ranks 3, while one 2 days past
        // ranks 10,002, so future events come first. Ties keep the earlier item in list order.
        val primary = candidates
            .find { it.first.numericId() == pinnedInvitationId }
            ?.first
            ?: candidates.minByOrNull { (item, wedding) ->
                val days = MilestoneEngine.dayOffset(java.time.LocalDate.now(), wedding)
                if (days < 0) 10_000 + kotlin.math.abs(days) else days
            }?.first

        // With no candidate, a placeholder snapshot with a fixed title and no date is returned,
        // and the null primary makes later steps skip enrichment and the live room.
        if (primary == null) {
            return BuiltSnapshot(
                snapshot = MilestoneEngine.buildSnapshot(
                    invitationId = null,
                    invitationTitleZh = "MURASIM",
                    invitationTitleUg = "MURASIM",
                    eventDate = null,
                    coverImageURL = null,
                    lang = lang,
                ),
                primary = null,
            )
        }

        val invitationId = primary.numericId()
        // Title fallback order: invitation title, then plain title, then the untranslated
        // invitation title.
        val title = primary.invitationTitleZh ?: primary.titleZh ?: primary.invitationTitle
        val titleUg = primary.invitationTitleUg ?: primary.titleUg ?: primary.invitationTitle
        return BuiltSnapshot(
            snapshot = MilestoneEngine.buildSnapshot(
                invitationId = invitationId,
                invitationTitleZh = title,
                invitationTitleUg = titleUg,
                eventDate = primary.eventDate,
                coverImageURL = primary.coverUrl(),
                lang = lang,
                hostRsvpConfirmed = hostRsvpConfirmed(primary),
            ),
            primary = primary,
        )
    }

    private suspend fun enrichSnapshot(
        api: TekliNameApi,
        snapshot: MilestoneWidgetSnapshot,
        primary: MyInvitationListItemDto,
        lang: AppLanguage,
    ): MilestoneWidgetSnapshot {
        val invitationId = primary.numericId()
        // Non-positive ids skip the network call and keep the snapshot as given.
        if (invitationId <= 0) {
            return snapshot
        }
        // A failed fetch counts as no memory. Values that are blank after trimming count as
        // missing too.
        val memory = runCatching { api.fetchLatestMilestoneMemory(invitationId) }.getOrNull()
        val snippet = memory?.snippet?.trim()?.takeIf { it.isNotEmpty() }
        val photoUrl = memory?.photoUrl?.trim()?.takeIf { it.isNotEmpty() }
        if (snippet == null && photoUrl == null) {
            return snapshot
        }
        val title = primary.invitationTitleZh ?: primary.titleZh ?: primary.invitationTitle
        val titleUg = primary.invitationTitleUg ?: primary.titleUg ?: primary.invitationTitle
        // When a memory exists, the snapshot is rebuilt from the list item rather than copied, so
        // fields present only in the incoming snapshot are not carried over.
        return MilestoneEngine.buildSnapshot(
            invitationId = invitationId,
            invitationTitleZh = title,
            invitationTitleUg = titleUg,
            eventDate = primary.eventDate,
            coverImageURL = primary.coverUrl(),
            lang = lang,
            memorySnippet = snippet,
            memoryPhotoURL = photoUrl,
            hostRsvpConfirmed = hostRsvpConfirmed(primary),
        )
    }

    private suspend fun applyPresentation(
        context: Context,
        api: TekliNameApi,
        snapshot: MilestoneWidgetSnapshot,
        invitationId: Int?,
        lang: AppLanguage,
    ): MilestoneWidgetSnapshot {
        // With no invitation, the user's chosen skin is applied and any poster reference is
        // cleared.
        val enriched = if (invitationId == null) {
            snapshot.copy(
                skinId = MilestoneWidgetSkinPreferences.selected(context).id,
                posterCacheFile = null,
            )
        } else {
            // The invitation list is fetched again to find the matching item. If the fetch fails
            // or the item is not on the first page, the snapshot is kept unenriched.
            val primary = runCatching {
                api.fetchMyInvitations(page = 1, perPage = 20, status = "all", sort = "newest")
                    .items.find { it.numericId() == invitationId }
            }.getOrNull()
            if (primary == null) snapshot else enrichSnapshot(api, snapshot, primary, lang)
        }
        // The memory photo is preferred over the cover. Any cached poster forces the POSTER_HERO
        // skin; otherwise the user's chosen skin applies.
        val coverKey = if (invitationId != null && invitationId > 0) {
            WidgetPosterCache.syncPoster(
                context,
                invitationId,
                enriched.memoryPhotoURL ?: enriched.coverImageURL,
            )
        } else {
            null
        }
        return enriched.copy(
            skinId = if (coverKey != null) {
                MilestoneWidgetSkin.POSTER_HERO.id
            } else {
                MilestoneWidgetSkinPreferences.selected(context).id
            },
            posterCacheFile = coverKey,
        )
    }

    private suspend fun applyPresentation(
        context: Context,
        api: TekliNameApi,
        snapshot: MilestoneWidgetSnapshot,
        primary: MyInvitationListItemDto?,
        lang: AppLanguage,
    ): MilestoneWidgetSnapshot {
        // A null primary maps to a null id, which takes the no-invitation branch.
        return applyPresentation(context, api, snapshot, primary?.numericId(), lang)
    }

    /**
     * Shows the confirmed count only while the event is 1 to 30 days ahead: an offset of 0 or 31
     * gives null, and so does a count of 0 or null.
     */
    private fun hostRsvpConfirmed(item: MyInvitationListItemDto): Int? {
        val wedding = MilestoneEngine.parseDateOnly(item.eventDate) ?: return null
        val days = MilestoneEngine.dayOffset(java.time.LocalDate.now(), wedding)
        if (days <= 0 || days > 30) return null
        return item.confirmedCount?.takeIf { it > 0 }
    }

    /** 婚礼当天根据快照启动直播房间会话。 */
    internal fun syncWeddingDayLiveRoomFromSnapshot(
        context: Context,
        snapshot: MilestoneWidgetSnapshot,
        lang: AppLanguage,
    ) {
        // Starts a session only when the display phase is "today". The confirmed count comes from
        // the snapshot, and the gift count is always 0.
        val invitationId = snapshot.invitationId ?: return
        if (snapshot.display.phase != "today") return
        val coupleNames = when (lang) {
            AppLanguage.UG -> "\u062a\u0648\u064a \u0626\u06c6\u062a\u0643\u06c8\u0632\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7"
            AppLanguage.ZH -> "婚礼进行中"
            else -> "Wedding day"
        }
        // Passes the application context rather than the caller's context.
        InvitationLiveRoomSessionCoordinator.start(
            context = context.applicationContext,
            snapshot = InvitationLiveRoomSessionSnapshot(
                invitationId = invitationId,
                title = snapshot.title,
                subtitle = coupleNames,
                hasMusic = false,
                isMusicPlaying = false,
                confirmedCount = snapshot.hostRsvpConfirmed ?: 0,
                giftCount = 0,
                latestMessage = null,
                isUrdu = lang == AppLanguage.UG,
            ),
        )
    }

    internal fun syncWeddingDayLiveRoom(
        context: Context,
        primary: MyInvitationListItemDto?,
        snapshot: MilestoneWidgetSnapshot,
        lang: AppLanguage,
    ) {
        // Needs the list item and a positive id. Unlike the snapshot variant, it takes confirmed
        // and gift counts straight from the item.
        val main = primary ?: return
        if (snapshot.display.phase != "today") return
        val invitationId = main.numericId()
        if (invitationId <= 0) return
        val coupleNames = when (lang) {
            AppLanguage.UG -> "\u062a\u0648\u064a \u0626\u06c6\u062a\u0643\u06c8\u0632\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7"
            AppLanguage.ZH -> "婚礼进行中"
            else -> "Wedding day"
        }
        InvitationLiveRoomSessionCoordinator.start(
            context = context.applicationContext,
            snapshot = InvitationLiveRoomSessionSnapshot(
                invitationId = invitationId,
                title = snapshot.title,
                subtitle = coupleNames,
                hasMusic = false,
                isMusicPlaying = false,
                confirmedCount = main.confirmedCount ?: 0,
                giftCount = main.giftCount ?: 0,
                latestMessage = null,
                isUrdu = lang == AppLanguage.UG,
            ),
        )
    }

    /** 未来的日期按剩余天数排序，已过去的日期排在其后。 */
    private fun rank(item: MyInvitationListItemDto): Int {
        // An unparsable date ranks Int.MAX_VALUE, after every dated item. For example, a date 5
        // days ahead ranks 5 and one 5 days past ranks 10,005.
        val wedding = MilestoneEngine.parseDateOnly(item.eventDate) ?: return Int.MAX_VALUE
        val days = MilestoneEngine.dayOffset(java.time.LocalDate.now(), wedding)
        return if (days < 0) 10_000 + kotlin.math.abs(days) else days
    }
}
