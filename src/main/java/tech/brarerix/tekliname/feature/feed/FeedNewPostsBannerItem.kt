/*
 * Lazy list item for the new-posts banner: it reads the current FeedUiState, builds the banner
 * text from newPostsCount, and on tap dismisses the banner in the view model and then launches an
 * animated scroll.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedNewPostsBannerItem(
    private val language: AppLanguage,
    private val vm: FeedViewModel,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val stateDelegate: State<FeedUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val s = stateDelegate.value
        val bannerText = FeedPresentation.newPostsBanner(s.newPostsCount, language)
        // Remembered on vm, scope and list state only, so the lambda stays the same instance when
        // just the post count changes.
        val onNewPostsBanner: () -> Unit = remember(vm, coroutineScope, listState) {
            {
                vm.dismissNewPostsBanner()
                coroutineScope.launch {
                    ScrollToFirstItemAction(listState)()
                }
            }
        }
        FeedNewPostsBanner(bannerText, language, onNewPostsBanner)
    }
}
