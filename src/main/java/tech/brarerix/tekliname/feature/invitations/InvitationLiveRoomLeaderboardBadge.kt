/*
 * Builds a compact leaderboard chip: up to three overlapping avatars, a localized label, and a
 * gradient pill with a combined participant total. The avatars come from the like leaderboard when
 * it has entries, otherwise from the virtual-gift leaderboard, otherwise from the gift
 * leaderboard. Like entries are converted into GiftLeaderboardItemDto so all three sources render
 * through the same avatar path. The total mixes server stats, when present, with locally held
 * counts.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftLeaderboardGiverDto
import tech.brarerix.tekliname.core.models.GiftLeaderboardItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.liveGiftGradient

@Composable
internal fun BoxScope.InvitationLiveRoomLeaderboardBadge(
    state: InvitationLiveRoomUiState,
    language: AppLanguage,
) {
    val list =
        when {
            // Like rankings take priority over both gift lists. The avatar prefers the entry's own
            // URL and falls back to the giver's avatar when it is null.
            state.likeLeaderboard.isNotEmpty() ->
                state.likeLeaderboard.map { e ->
                    GiftLeaderboardItemDto(
                        rank = e.rank,
                        displayName = e.displayName,
                        giver = GiftLeaderboardGiverDto(e.avatarUrl ?: e.giver?.avatar),
                    )
                }
            // Reached only when there are no like entries; an empty virtual-gift list falls
            // through to the plain gift list, which may itself be empty.
            state.virtualGiftLeaderboard.isNotEmpty() -> state.virtualGiftLeaderboard
            else -> state.giftLeaderboard
        }

    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each later avatar shifts 7dp further left, so the third sits at -14dp and overlaps the
        // others. Offset moves only the drawing, so the Row still reserves the full 22dp for each
        // avatar.
        list.take(3).forEachIndexed { index, item ->
            RemoteImage(
                item.avatarUrl(),
                Modifier
                    .size(22.dp)
                    .offset(x = (-7 * index).dp)
                    .clip(CircleShape)
                    .border(1.5.dp, Color.White.copy(alpha = 0.9f), CircleShape),
                11,
            )
        }

        L10nText(
            R.string.live_room_leaderboard_short,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 4.dp),
            language = language,
        )

        // Stats counts win; local leaderboard data is the fallback.
        val giftCount = state.stats?.giftCount ?: state.giftLeaderboard.size
        // Virtual-gift people come from stats when present; otherwise the locally tracked count is
        // used.
        val virtualGiftPeopleCount = state.stats?.vgiftPeopleCount ?: state.virtualGiftLeaderboardPeopleCount
        // Likes always come from local state. For example, 3 gifts, 2 virtual-gift people and 5
        // likers give 10.
        val total = giftCount + virtualGiftPeopleCount + state.likePeopleCount
        // The pill is hidden entirely when every source reports zero.
        if (total > 0) {
            ThemedText(
                total.toString(),
                modifier =
                    Modifier
                        .padding(start = 4.dp)
                        .background(liveGiftGradient, RoundedCornerShape(999.dp))
                        .border(0.5.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(999.dp))
                        .padding(horizontal = 5.dp, vertical = 2.dp),
                language = language,
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
