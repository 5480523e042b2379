/*
 * Builds the scrolling feed body inside a Box. It is a lazy list holding a toolbar, an optional
 * login hint and new-posts banner, one hero card per invitation, a paging footer and a closing
 * sign-off line. Every row reads the same uiState, so any change to FeedUiState recomposes the
 * list. User actions go back to FeedViewModel through method references or the callbacks passed
 * in. Paging works as a loop: the last card asks the view model for the next page, and the footer
 * follows the isLoadingMore and hasMore flags. The caller owns listState and coroutineScope, so
 * the banner can scroll the same list the screen shows.
 */
package tech.brarerix.tekliname.feature.feed

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.FeedPullToRefreshContent(
    listState: LazyListState,
    language: AppLanguage,
    uiState: State<FeedUiState>,
    viewModel: FeedViewModel,
    onOpenProfile: () -> Unit,
    coroutineScope: CoroutineScope,
    context: Context,
    onOpenInvitation: (PublicLaunchRoute) -> Unit,
    onMakeSame: (Int) -> Unit
) {
    // Rows are spaced 16dp apart inside fixed outer padding. Keyed rows keep their scroll position
    // and remembered state when rows above them appear or disappear.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 12.dp
        ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The toolbar is always the first item, so index 0 is the toolbar and not the first post.
        // A scroll to item 0 therefore lands at the very top of the list.
        item(key = "feed_toolbar") {
            FeedToolbar(
                language = language,
                sortOption = uiState.value.sortOption,
                categoryFilter = uiState.value.categoryFilter,
                onSortSelected = viewModel::onSortSelected,
                onCategorySelected = viewModel::onCategorySelected,
            )
        }

        // The stable key lets dismissing the hint remove only this row without shifting the
        // identity of the cards below it.
        if (uiState.value.showLoginHint) {
            item(key = "feed_login_hint") {
                FeedLoginHintCard(
                    language = language,
                    onDismiss = viewModel::dismissLoginHint,
                    onOpenProfile = onOpenProfile,
                )
            }
        }

        // Both conditions must hold, so a banner flag with a count of zero shows nothing.
        if (uiState.value.showNewPostsBanner && uiState.value.newPostsCount > 0) {
            item(key = "feed_new_posts_banner") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(TeklinaGold)
                        .clickable {
                            // The view model is told first. The scroll is then launched on the
                            // caller's scope, because animateScrollToItem suspends and a click
                            // handler cannot.
                            viewModel.onShowNewPostsClick()
                            coroutineScope.launch {
                                listState.animateScrollToItem(0)
                            }
                        }
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = if (language == AppLanguage.KY)
                            "Nwê ${uiState.value.newPostsCount} peyam • Bigre"
                        else
                            "Show ${uiState.value.newPostsCount} new posts",
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White,
                    )
                }
            }
        }

        // Each invitation id becomes its row key, so ids must be unique within the list;
        // LazyColumn throws on duplicate keys.
        val items = uiState.value.items
        itemsIndexed(
            items = items,
            key = { _, item -> item.id },
        ) { index, dto ->
            LaunchedEffect(dto.id) {
                // Keyed on the id, this runs when the card first enters composition. It runs again
                // only if the card is disposed and composed anew, such as after scrolling far away
                // and back.
                trackFeedInvitationRead(context, dto)
            }

            // The open-invitation lambda is remembered per callback and invitation. The make-same
            // lambda depends only on its callback, so it stays the same across every card.
            FeedHeroCard(
                invitation = dto,
                language = language,
                index = index,
                userLatitude = uiState.value.userLatitude,
                userLongitude = uiState.value.userLongitude,
                onOpenInvitation = remember(onOpenInvitation, dto) {
                    { onOpenInvitation(PublicLaunchRoute.FamilyWedding(dto.id)) }
                },
                onMakeSameClick = remember(onMakeSame) {
                    { invId: Int -> onMakeSame(invId) }
                },
            )

            // Reaching the last item triggers loading of the next page
            if (uiState.value.items.lastOrNull()?.id == dto.id) {
                // Keyed on the last id, so with 20 items this runs once when item 20 composes.
                // After more items are appended, a new last id starts a new effect. If nothing is
                // appended, the unchanged id keeps it from firing again while the card stays
                // composed.
                LaunchedEffect(dto.id) {
                    viewModel.loadNextFeedFeedPage(language)
                }
            }
        }

        // The spinner takes precedence over the end message. When hasMore is true and nothing is
        // loading, no footer row is shown.
        if (uiState.value.isLoadingMore) {
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(88.dp)
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator()
                }
            }
        } else if (!uiState.value.hasMore) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(88.dp)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (language == AppLanguage.KY) "" else "End of feedback.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }

        // An empty list that is still loading shows no sign-off. The sign-off appears once items
        // exist or loading has stopped, and its 122dp bottom padding adds empty space at the end
        // of the list.
        if (uiState.value.items.isNotEmpty() || !uiState.value.isLoading) {
            item(key = "page_brand_signoff") {
                Text(
                    text = "TEKLINA • eFreetNames • eLoames",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp, bottom = 122.dp),
                )
            }
        }

    }

}
