/*
 * Draws the live room's controls as a full-screen stack over the invitation page. It reads
 * everything from InvitationLiveRoomUiState and the invitation detail, and it reports every tap
 * through callbacks. The outer box draws its children in source order: hearts at the back, then
 * the top bar, the activity column and the bottom bar, and last the volume panel and leaderboard,
 * which cover whatever lies under them. The bottom bar is either the comment toolbar or, when
 * actionRailExpanded, the action bar, never both. The private helpers draw the comment list, the
 * leaderboard sheet and the round toolbar buttons.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eightbitlab.com.blurview.BlurTarget
import kotlin.math.roundToInt
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.GiftLeaderboardTab
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LiveGlassOverlay
import tech.brarerix.tekliname.ui.LiveGlassSurface
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The live room's controls over the invitation page: the top bar (close, title, viewers,
 * leaderboard), join and like toasts, the gift ticker, live comments and floating hearts, and at the
 * bottom the comment toolbar or, with the rail open, the action bar. "Clear screen" hides the
 * toasts, ticker and comments.
 */
@Composable
fun InvitationLiveRoomOverlay(
    state: InvitationLiveRoomUiState,
    detail: PublicInvitationDetailDto,
    language: AppLanguage,
    blurTarget: BlurTarget?,
    hasMusic: Boolean,
    onOpenRsvp: () -> Unit,
    onOpenGift: () -> Unit,
    onOpenVirtualGift: () -> Unit,
    onShare: () -> Unit,
    onOpenPhotos: () -> Unit,
    onOpenPoster: () -> Unit,
    onOpenCheckin: () -> Unit,
    onOpenWallSetup: () -> Unit,
    onOpenWallControl: () -> Unit,
    onOpenWallShake: () -> Unit,
    onOpenComments: () -> Unit,
    onCommentInputChange: (String) -> Unit,
    onSubmitComment: () -> Unit,
    onToggleActionRail: () -> Unit,
    onToggleScreenCleared: () -> Unit,
    onSendLike: () -> Unit,
    onLoadMoreComments: () -> Unit,
    onGiftTickerLaneFinished: (Int) -> Unit,
    onToggleMusic: () -> Unit,
    onShowVolumeControl: () -> Unit,
    onVolumeChange: (Int) -> Unit,
    onCloseVolumeControl: () -> Unit,
    onShowLeaderboard: (Boolean) -> Unit,
    onSelectLeaderboardTab: (GiftLeaderboardTab) -> Unit,
    onClose: (() -> Unit)?,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Composed first so the floating hearts sit behind every control drawn after them.
        InvitationLiveRoomHeartsLayer(state)

        // The top bar is pinned to the top and pushed below the status bar by statusBarsPadding,
        // so it stays clear of the system icons.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow exists only when a close action is passed; with null the title starts
            // at the left edge.
            if (onClose != null) {
                IconButton(onClick = onClose) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
                }
            }
            // Weight 1 gives the title column all width left over after the back button and badge,
            // so the badge always sits at the end and long titles are cut to one line with an
            // ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                ThemedText(
                    detail.displayTitle(language),
                    language = language,
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The viewer count is filled into a formatted string resource, so the number's
                // position follows each language's wording.
                L10nText(
                    R.string.live_room_online_format,
                    state.liveOnlineCount,
                    language = language,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 12.sp,
                )
            }
            // Tapping the badge asks for the leaderboard with true; the sheet at the bottom of
            // this box closes itself with false.
            LiveGlassSurface(
                target = blurTarget,
                modifier = Modifier.clickable { onShowLeaderboard(true) },
                overlay = LiveGlassOverlay.Badge,
            ) {
                InvitationLiveRoomLeaderboardBadge(state, language)
            }
        }

        // Clear screen removes the toasts, gift ticker and comments together, while the top bar,
        // bottom bar and any open panel stay visible.
        if (!state.screenCleared) {
            // The 64dp bottom padding keeps this column above the comment toolbar: 40dp buttons
            // plus 8dp padding above and below take 56dp, leaving an 8dp gap.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp, bottom = 64.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Toasts stack in list order, each on its own translucent rounded background, so
                // removing one from state removes its line on the next composition.
                state.liveActivityToasts.forEach { toast ->
                    ThemedText(
                        toast.text,
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        language = language,
                        color = Color.White,
                        fontSize = 12.sp,
                    )
                }
                // The ticker gets the layout direction from the language so lanes can run the
                // right way for right-to-left text, and it reports finished lanes back through
                // onGiftTickerLaneFinished.
                VirtualGiftTickerLanes(state.giftTickerLanes, language, language.isRtl, onGiftTickerLaneFinished)
                // Hiding comments removes only the comment list; toasts and the gift ticker above
                // it still show.
                if (!state.commentsHidden) {
                    LiveCommentsPanel(state.liveComments, language, blurTarget, onLoadMoreComments)
                }
            }
        }

        // An expanded rail replaces the whole comment toolbar, so the comment field and its
        // buttons cannot be reached until the rail is collapsed.
        if (state.actionRailExpanded) {
            LiveGlassSurface(
                target = blurTarget,
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp),
                shape = RoundedCornerShape(16.dp),
                overlay = LiveGlassOverlay.ActionBar,
                cornerRadius = 16.dp,
            ) {
                // The arguments are positional, so their order decides which flag belongs to which
                // button. Gifts show unless enableGift is explicitly false, so null counts as on.
                // Check-in shows only when enableCheckin is true. Photos, poster and wall shake
                // are always passed true. Wall setup and control depend on the host checks, and
                // the comments entry follows commentsHidden. The returned lambda is then run in
                // this surface's scope.
                HorizontalActionBarContent(
                    language,
                    onToggleActionRail,
                    onOpenRsvp,
                    detail.enableGift != false,
                    onOpenGift,
                    onShare,
                    onOpenPhotos,
                    true,
                    onOpenPoster,
                    detail.enableCheckin == true,
                    onOpenCheckin,
                    detail.isHost(),
                    onOpenWallSetup,
                    detail.canAccessWallControl(),
                    onOpenWallControl,
                    true,
                    onOpenWallShake,
                    hasMusic,
                    state.musicPlaying,
                    onToggleMusic,
                    onShowVolumeControl,
                    !state.commentsHidden,
                    onOpenComments,
                )(this)
            }
        } else {
            // Collapsed toolbar: the comment field takes the free width and the round buttons
            // follow it at a fixed 40dp each, 8dp apart.
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the field shrink as the optional send and gift buttons appear, and
                // the 40dp height matches the circle buttons.
                LiveGlassSurface(target = blurTarget, modifier = Modifier.weight(1f).height(40.dp)) {
                    // Typing is disabled while comments are hidden, in preset mode, or while a
                    // send is in flight. The keyboard's Send action calls the same onSubmitComment
                    // as the send button, and the decoration box draws placeholder and layout
                    // around the inner field.
                    BasicTextField(
                        value = state.commentInput,
                        onValueChange = onCommentInputChange,
                        modifier = Modifier.align(Alignment.CenterStart).fillMaxWidth().padding(horizontal = 14.dp),
                        enabled = !state.commentsHidden && !state.isPresetMode && !state.sending,
                        singleLine = true,
                        textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                        cursorBrush = SolidColor(Color.White),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = { onSubmitComment() }),
                        decorationBox = { inner -> InvitationLiveRoomCommentField(state, language, inner) },
                    )
                }
                // The send button appears only once the input holds a non-whitespace character; an
                // input of spaces alone keeps it hidden.
                if (state.commentInput.isNotBlank()) {
                    LiveCircleButton(
                        blurTarget,
                        Icons.AutoMirrored.Filled.Send,
                        WeddingPlanStringRes.get(R.string.live_room_send, language),
                        onSubmitComment,
                    )
                }
                // Like is always available, even when comments are hidden or the screen is
                // cleared.
                LiveCircleButton(
                    blurTarget,
                    Icons.Default.Favorite,
                    WeddingPlanStringRes.get(R.string.live_room_like, language),
                    onSendLike,
                )
                // The virtual gift button shows unless enableVirtualGift is explicitly false, so a
                // missing value still shows it.
                if (detail.enableVirtualGift != false) {
                    LiveCircleButton(
                        blurTarget,
                        Icons.Default.CardGiftcard,
                        WeddingPlanStringRes.get(R.string.live_room_virtual_gift, language),
                        onOpenVirtualGift,
                    )
                }
                // The same button both clears and restores the screen, because the callback
                // toggles screenCleared.
                LiveCircleButton(
                    blurTarget,
                    Icons.Default.VisibilityOff,
                    WeddingPlanStringRes.get(R.string.live_room_clear_screen, language),
                    onToggleScreenCleared,
                )
                // Menu and the action bar's own collapse control share onToggleActionRail, so each
                // flips between the two bottom bars.
                LiveCircleButton(
                    blurTarget,
                    Icons.Default.Menu,
                    WeddingPlanStringRes.get(R.string.live_room_menu, language),
                    onToggleActionRail,
                )
            }
        }

        // The volume panel is drawn after the bottom bars and centred, so it covers them while
        // open.
        if (state.showVolumeControl) {
            LiveGlassSurface(
                target = blurTarget,
                modifier = Modifier.align(Alignment.Center).fillMaxWidth().padding(24.dp),
                shape = RoundedCornerShape(16.dp),
                overlay = LiveGlassOverlay.ActionBar,
                cornerRadius = 16.dp,
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    L10nText(R.string.live_room_volume, language = language, color = Color.White)
                    // Slider uses its default 0 to 1 range, so the percent is scaled both ways.
                    // For example, 45 shows as 0.45, and dragging to 0.456 reports round(45.6) =
                    // 46.
                    Slider(
                        value = state.musicVolumePercent / 100f,
                        onValueChange = { onVolumeChange((it * 100).roundToInt()) },
                    )
                    // Done only reports the close; the panel stays until showVolumeControl turns
                    // false in state.
                    TextButton(onClick = onCloseVolumeControl, modifier = Modifier.align(Alignment.End)) {
                        L10nText(R.string.live_room_done, language = language, color = Color.White)
                    }
                }
            }
        }

        // Drawn last so the leaderboard sheet covers everything else, anchored to the bottom
        // through the modifier passed in.
        if (state.showGiftLeaderboard) {
            LiveLeaderboardPanel(
                state,
                language,
                blurTarget,
                onSelectLeaderboardTab,
                { onShowLeaderboard(false) },
                Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/** The newest live comments, scrolled to the last one as they arrive. */
@Composable
private fun LiveCommentsPanel(
    comments: List<InvitationCommentItemDto>,
    language: AppLanguage,
    blurTarget: BlurTarget?,
    onReachEnd: () -> Unit,
) {
    // Kept across recompositions so scrolling position and the end checks below survive new
    // comments arriving.
    val listState = rememberLazyListState()
    // Keyed on the count, so it runs whenever comments are added or removed, including by
    // load-more, and animates to the last item. The empty check avoids scrolling to index -1.
    LaunchedEffect(comments.size) {
        if (comments.isNotEmpty()) listState.animateScrollToItem(comments.lastIndex)
    }
    // Keyed on canScrollForward, this runs only when that value flips, not on every new comment.
    // When the list can no longer scroll forward and holds comments, onReachEnd is asked for more.
    // The auto-scroll above can cause that flip by itself.
    LaunchedEffect(listState.canScrollForward) {
        if (!listState.canScrollForward && comments.isNotEmpty()) onReachEnd()
    }
    // Capped at 220dp tall and 300dp wide, so longer lists scroll inside the cap instead of
    // growing over the video.
    LazyColumn(
        modifier = Modifier.heightIn(max = 220.dp).widthIn(max = 300.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Rows are keyed by comment id so each keeps its place as items arrive. LazyColumn rejects
        // duplicate keys, so ids must be unique within the list.
        items(
            comments.size,
            key = { index -> comments[index].id },
            contentType = LiveCommentsPanelItemsDefault3(LiveCommentsPanelItemsDefault1, comments),
        ) { index ->
            LiveCommentsPanelItemsDefault4(comments, language, blurTarget)(this, index)
        }
    }
}

/** Cash gifts, virtual gifts and likes ranked, one tab each. */
@Composable
private fun LiveLeaderboardPanel(
    state: InvitationLiveRoomUiState,
    language: AppLanguage,
    blurTarget: BlurTarget?,
    onSelectTab: (GiftLeaderboardTab) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier,
) {
    // Between 240dp and 420dp tall with only the top corners rounded, since the caller anchors it
    // to the bottom edge.
    LiveGlassSurface(
        target = blurTarget,
        modifier = modifier.fillMaxWidth().heightIn(min = 240.dp, max = 420.dp),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        overlay = LiveGlassOverlay.ActionBar,
        cornerRadius = 16.dp,
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // One button per GiftLeaderboardTab entry in declaration order; the selected tab
                // gets a 20% white background and the others a transparent one.
                GiftLeaderboardTab.entries.forEach { tab ->
                    TextButton(onClick = { onSelectTab(tab) }) {
                        Box(
                            modifier = Modifier.background(
                                if (tab == state.giftLeaderboardTab) Color.White.copy(alpha = 0.2f) else Color.Transparent,
                                RoundedCornerShape(8.dp),
                            ).padding(horizontal = 6.dp, vertical = 2.dp),
                        ) {
                            // Runs the composable lambda built for this tab inside the highlighted
                            // box.
                            GiftLeaderboardSheetEntryLambda(tab, language)()
                        }
                    }
                }
                // An empty weighted box pushes Done to the far end of the tab row.
                Box(modifier = Modifier.weight(1f))
                TextButton(onClick = onDismiss) {
                    L10nText(R.string.live_room_done, language = language, color = Color.White)
                }
            }
            // Each tab maps to name and value pairs. Cash and virtual amounts print with two
            // decimals after the yuan sign, so 88.5 becomes "¥88.50" and a null amount "¥0.00".
            // Like counts print as whole numbers, with null as "0". A null name becomes empty
            // here.
            val rows: List<Pair<String, String>> = when (state.giftLeaderboardTab) {
                GiftLeaderboardTab.CASH -> state.giftLeaderboard.map { it.displayName.orEmpty() to "¥%.2f".format(it.amount ?: 0.0) }
                GiftLeaderboardTab.VIRTUAL -> state.virtualGiftLeaderboard.map { it.displayName.orEmpty() to "¥%.2f".format(it.amount ?: 0.0) }
                GiftLeaderboardTab.LIKES -> state.likeLeaderboard.map { it.displayName.orEmpty() to (it.likeCount ?: 0).toString() }
            }
            when {
                // The spinner shows only while loading with no rows, so a reload over existing
                // rows keeps them visible.
                state.giftLeaderboardLoading && rows.isEmpty() -> CircularProgressIndicator(color = Color.White)
                // An empty, non-loading tab shows its own empty message chosen by the selected
                // tab.
                rows.isEmpty() -> L10nText(
                    when (state.giftLeaderboardTab) {
                        GiftLeaderboardTab.CASH -> R.string.live_room_no_cash_gifts
                        GiftLeaderboardTab.VIRTUAL -> R.string.live_room_no_virtual_gifts
                        GiftLeaderboardTab.LIKES -> R.string.live_room_no_likes
                    },
                    language = language,
                    color = Color.White.copy(alpha = 0.7f),
                )
                else -> rows.forEachIndexed { index, (name, value) ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Ranks count from 1, and the 24dp minimum width keeps names aligned
                        // whether the rank has one or two digits.
                        ThemedText("${index + 1}", language = language, color = Color.White, modifier = Modifier.widthIn(min = 24.dp))
                        // Blank names, including null ones turned empty above, show the localized
                        // guest label.
                        ThemedText(
                            name.ifBlank { WeddingPlanStringRes.get(R.string.live_room_guest, language) },
                            language = language,
                            color = Color.White,
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                        )
                        ThemedText(value, language = language, color = Color.White)
                    }
                }
            }
        }
    }
}

/**
 * A 40dp round glass button, tappable across its whole surface, with the icon centred; the
 * description is passed on with the icon.
 */
@Composable
private fun LiveCircleButton(
    blurTarget: BlurTarget?,
    icon: ImageVector,
    description: String,
    onClick: () -> Unit,
) {
    LiveGlassSurface(
        target = blurTarget,
        modifier = Modifier.size(40.dp).clickable(onClick = onClick),
        shape = CircleShape,
        overlay = LiveGlassOverlay.CircleButton,
    ) {
        // matchParentSize fills the 40dp surface without changing its size, so centring the icon
        // centres it in the circle.
        Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.Center) {
            LiveToolbarCircleButtonContent(icon, description, Color.White)
        }
    }
}
