/*
 * Shows the public invitation feed from FeedViewModel's state, which is collected as Compose
 * state, so every state change recomposes the list. Effects bind the language, refresh auth and
 * activate the tab whenever the language changes. They also listen to two app-wide FeedEvents
 * flows for scroll-to-top and feed-changed signals. One LazyColumn is built in a fixed order:
 * toolbar, optional login hint, optional new-posts banner, at most one empty-list placeholder, the
 * cards, then a footer. Paging is driven by the card that is currently last. Leaving the screen
 * marks the feed tab inactive in FeedBadgeStore. The hero card, empty state and banners used by
 * the list items follow.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.core.feed.FeedEvents
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The public invitation feed: filters, the login hint for guests, the new-posts banner, then the
 * invitations newest first, paged as the list reaches its end. A tap opens the invitation through
 * [onOpenPublic]; without it the feed navigates to "public/{id}" on [navController].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedScreen(
    language: AppLanguage,
    viewModel: FeedViewModel,
    listState: LazyListState = rememberLazyListState(),
    navController: NavController? = null,
    onSignOut: () -> Unit = {},
    onLoginRequest: (() -> Unit)? = null,
    onOpenPublic: (PublicLaunchRoute) -> Unit = { route ->
        route.invitationId?.let { id -> navController?.navigate("public/$id") { launchSingleTop = true } }
    },
    onOpenTemplate: (Int) -> Unit = { id -> navController?.navigate("template/$id") { launchSingleTop = true } },
    onBrowseTemplates: () -> Unit = {},
    onRequestLogin: () -> Unit = { onLoginRequest?.invoke() },
) {
    val context = LocalContext.current
    val state = viewModel.state.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // This effect reruns on each language change. bindLanguage runs before refreshAuthState and
    // activateTab within the same run.
    LaunchedEffect(language) {
        viewModel.bindLanguage(language)
        viewModel.refreshAuthState()
        viewModel.activateTab(language)
    }
    // Only the exit is handled here. When the screen leaves composition, the badge store is told
    // the feed tab is no longer active.
    DisposableEffect(Unit) { onDispose { FeedBadgeStore.setFeedTabActive(false) } }
    // Both collectors restart when viewModel or language changes, so they always hold the current
    // pair. listState is captured when the collector starts and is not a key.
    LaunchedEffect(viewModel, language) { FeedEvents.scrollToTopAndRefresh.collect(FeedScrollCollector(listState, viewModel, language)) }
    LaunchedEffect(viewModel, language) { FeedEvents.feedChanged.collect(FeedRefreshCollector(viewModel, language)) }

    // A pull calls loadInitial with refreshing = true. The indicator then follows the state's
    // isRefreshing flag, not the gesture.
    PullToRefreshBox(
        isRefreshing = state.value.isRefreshing,
        onRefresh = { viewModel.loadInitial(refreshing = true, language = language) },
        modifier = Modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Fixed string keys let the lazy list keep each item's identity and scroll position
            // when the optional items above the cards appear or disappear.
            item(key = "feed_toolbar") { with(FeedToolbarItem(language, viewModel, state)) { invoke() } }
            if (state.value.showLoginHint) {
                item(key = "feed_login_hint") { with(FeedLoginHintItem(language, viewModel, onRequestLogin)) { Content() } }
            }
            // The banner needs both the flag and a positive count. A raised flag with a count of 0
            // shows nothing.
            if (state.value.showNewPostsBanner && state.value.newPostsCount > 0) {
                item(key = "feed_new_posts_banner") {
                    with(FeedNewPostsBannerItem(language, viewModel, coroutineScope, listState, state)) { Content() }
                }
            }
            val items = state.value.items
            // At most one placeholder is added, and only while the list is empty. Loading wins
            // over error, and error wins over empty. For example, an empty list with isLoading
            // true and an errorMessage set shows the spinner.
            when {
                items.isEmpty() && state.value.isLoading -> item(key = "feed_loading") {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                items.isEmpty() && state.value.errorMessage != null -> item(key = "feed_error") { ErrorItemContent(viewModel, language, state) }
                items.isEmpty() -> item(key = "feed_empty") { EmptyItemContent(language, onBrowseTemplates) }
            }
            // Cards are keyed by item id, so ids must be unique within the list; LazyColumn
            // rejects duplicate keys. Each card also starts a prefetch for its invitation once per
            // id, when it enters composition.
            itemsIndexed(items, key = { _, item -> item.id }) { index, dto ->
                LaunchedEffect(dto.id) { PrefetchInvitationAction(context, dto)() }
                // remember keeps each click lambda identical across recompositions until its keys
                // change. The open action is rebuilt when onOpenPublic or the item changes; the
                // make-same action is rebuilt only when onOpenTemplate changes.
                FeedHeroCard(
                    invitation = dto,
                    language = language,
                    index = index,
                    userLatitude = state.value.userLatitude,
                    userLongitude = state.value.userLongitude,
                    onOpenInvitation = remember(onOpenPublic, dto) { OpenInvitationAction(onOpenPublic, dto) },
                    onMakeSameClick = remember(onOpenTemplate) { MakeSameAction(onOpenTemplate) },
                )
                // The last card asks for the next page.
                if (state.value.items.lastOrNull()?.id == dto.id) {
                    // Keyed on the id, this fires once when a card becomes the last one. After a
                    // page is appended, the new last card fires it again. The same last card does
                    // not fire again on recomposition, only when it re-enters composition.
                    LaunchedEffect(dto.id) { LoadMoreAction(viewModel, language)() }
                }
            }
            // The footer shows a spinner while the next page loads. Otherwise it shows the end
            // marker only when no more pages remain and the list is non-empty, so an empty list
            // gets neither.
            if (state.value.isLoadingMore) {
                item(key = "feed_loading_more") {
                    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
            } else if (!state.value.hasMore && items.isNotEmpty()) {
                item(key = "feed_end") { with(FeedEndItem(language)) { Content() } }
            }
        }
    }
}

/** One invitation: its cover, title, date, place and host, with the view and make-same actions. */
@Composable
internal fun FeedHeroCard(
    invitation: InvitationFeedItemDto,
    language: AppLanguage,
    index: Int,
    userLatitude: Double?,
    userLongitude: Double?,
    onOpenInvitation: () -> Unit,
    onMakeSameClick: (Int) -> Unit,
) {
    // The distance comes from the item's own distanceKm or its coordinates, set against the user's
    // position, and is then turned into a label. A null label is dropped from the place line
    // below.
    val distance = FeedPresentation.feedDistanceLabel(
        FeedPresentation.resolvedDistanceKm(invitation.distanceKm, invitation.latitude, invitation.longitude, userLatitude, userLongitude),
        language,
    )
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(if (index == 0) 0.8f else 1.1f)
            .clip(RoundedCornerShape(22.dp))
            .clickable(onClick = onOpenInvitation),
    ) {
        RemoteImage(invitation.coverUrl(), modifier = Modifier.fillMaxSize(), cornerRadius = 0)
        // A gradient from transparent to 72% black is drawn over the cover and under the white
        // text, darkening the lower part of the card.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f)))))
        Column(Modifier.align(Alignment.BottomStart).padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            invitation.categoryLabel(language)?.let {
                ThemedText(it, language = language, style = MaterialTheme.typography.labelSmall, color = Color.White.copy(alpha = 0.85f))
            }
            ThemedText(
                invitation.title(language),
                language = language,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // An empty formatted date is dropped instead of drawing an empty line.
            FeedPresentation.formattedEventDate(invitation.eventDate, invitation.eventTime, language).takeIf { it.isNotEmpty() }?.let {
                ThemedText(it, language = language, color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall)
            }
            // Distance and place are joined with " · ", with null or empty parts removed first. If
            // only one part exists, it shows without a separator. If both are missing, the line is
            // skipped.
            listOfNotNull(distance, invitation.locationLabel().takeIf { it.isNotEmpty() }).joinToString(" · ").takeIf { it.isNotEmpty() }?.let {
                ThemedText(it, language = language, color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
            // The host name and social-proof line follow the same join-and-skip rule as the place
            // line.
            listOfNotNull(invitation.hostDisplayName, invitation.socialProofLine(language)).joinToString(" · ").takeIf { it.isNotEmpty() }?.let {
                ThemedText(it, language = language, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.labelSmall, maxLines = 1)
            }
            FeedHeroCardContent(language, invitation, onMakeSameClick)()
        }
    }
}

/** No invitation yet: says so and offers the templates. */
@Composable
internal fun FeedEmptyState(language: AppLanguage, onBrowseTemplates: () -> Unit, modifier: Modifier = Modifier) {
    // Column of title, description and a button that hands off to onBrowseTemplates.
    Column(modifier.padding(vertical = 40.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        L10nText(R.string.feed_empty_title, language = language, style = MaterialTheme.typography.titleMedium)
        L10nText(R.string.feed_empty_desc, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Button(onClick = onBrowseTemplates) { L10nText(R.string.feed_empty_cta, language = language) }
    }
}

/** "N new invitations"; a tap shows them. */
@Composable
internal fun FeedNewPostsBanner(text: String, language: AppLanguage, onClick: () -> Unit) {
    // Because the Surface takes the onClick, the whole banner is the tap target.
    Surface(onClick = onClick, shape = RoundedCornerShape(20.dp), color = BrandPrimary, modifier = Modifier.fillMaxWidth()) {
        ThemedText(
            text,
            language = language,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** For guests: log in to see more; closable. */
@Composable
internal fun FeedLoginHintBanner(language: AppLanguage, onDismiss: () -> Unit, onOpenProfile: () -> Unit) {
    Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The text takes all the width left over, so the login and close buttons stay at the
            // end of the row.
            L10nText(R.string.feed_login_hint, language = language, modifier = Modifier.weight(1f))
            TextButton(onClick = onOpenProfile) { L10nText(R.string.common_go_login, language = language) }
            IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = null) }
        }
    }
}
