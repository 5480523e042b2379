/*
 * Holds everything the invitation live room screen shows as one immutable value: stats, comments,
 * gift and like leaderboards, floating hearts, activity toasts, the gift catalog and ticker lanes,
 * plus flags for open panels and pending sends. Because it is a data class, a change is made with
 * copy() naming only the altered fields, and equality compares every field.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.GiftLeaderboardItemDto
import tech.brarerix.tekliname.core.models.GiftLeaderboardTab
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.InvitationStatsDto
import tech.brarerix.tekliname.core.models.LiveLikeLeaderboardItemDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto

/**
 * Every field has a default, so the no-argument constructor gives an empty starting room: no stats
 * or error, empty lists, zero counts, every Boolean false, music volume at 100, empty comment
 * input, balance text "--" and the leaderboard tab set to VIRTUAL.
 */
data class InvitationLiveRoomUiState(
    val stats: InvitationStatsDto? = null,
    val liveComments: List<InvitationCommentItemDto> = emptyList(),
    val giftLeaderboard: List<GiftLeaderboardItemDto> = emptyList(),
    val virtualGiftLeaderboard: List<GiftLeaderboardItemDto> = emptyList(),
    val virtualGiftLeaderboardPeopleCount: Int = 0,
    val likeLeaderboard: List<LiveLikeLeaderboardItemDto> = emptyList(),
    val totalLiveLikes: Int = 0,
    val likePeopleCount: Int = 0,
    val liveLikeHearts: List<LiveFloatingHeart> = emptyList(),
    val liveOnlineCount: Int = 0,
    val liveActivityToasts: List<LiveActivityToast> = emptyList(),
    val giftLeaderboardTab: GiftLeaderboardTab = GiftLeaderboardTab.VIRTUAL,
    val giftLeaderboardLoading: Boolean = false,
    val isPresetMode: Boolean = false,
    val commentsHidden: Boolean = false,
    val sending: Boolean = false,
    val error: String? = null,
    val screenCleared: Boolean = false,
    val actionRailExpanded: Boolean = false,
    val showGiftLeaderboard: Boolean = false,
    val showVirtualGiftPanel: Boolean = false,
    val showVolumeControl: Boolean = false,
    val musicVolumePercent: Int = 100,
    val commentInput: String = "",
    val musicPlaying: Boolean = false,
    val virtualGiftSkus: List<VirtualGiftSkuDto> = emptyList(),
    val virtualGiftEvents: List<VirtualGiftEventDto> = emptyList(),
    val giftTickerLanes: List<VirtualGiftTickerLaneItem> = emptyList(),
    val balanceText: String = "--",
    val isLoadingGiftCatalog: Boolean = false,
    val giftSending: Boolean = false,
    val liveSocketConnected: Boolean = false,
)
