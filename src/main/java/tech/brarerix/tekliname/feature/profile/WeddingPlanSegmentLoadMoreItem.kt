/*
 * Builds a list item that holds a full-width outlined button for loading the next page of segment
 * availability. A click launches loadSegmentAvailability in the given scope with loadMore set to
 * true. The call receives the shared holders for offset, hasMore, the loading flags, sort key,
 * coordinates, items and errorMessage. The button is disabled while isLoadingMore is true, and
 * LoadMoreLabel draws its label.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal fun WeddingPlanSegmentLoadMoreItem(
    scope: CoroutineScope,
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    date: String,
    planTime: String,
    venueType: String,
    segmentKey: String,
    isLoadingMore: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    offset: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    sortKey: MutableState<String>,
    lat: MutableState<Double>,
    lng: MutableState<Double>,
    items: MutableState<List<SegmentAvailabilityItemDto>>,
    errorMessage: MutableState<String>,
    language: AppLanguage,
): @Composable LazyItemScope.() -> Unit = {
    OutlinedButton(onClick = remember(scope, api, planId, segmentId, date, planTime, venueType, segmentKey) { {
        // The state holders are passed as references and are not remember keys, so the launched
        // call reads their values when it runs, not when the handler was cached.
        scope.launch { loadSegmentAvailability(isLoading, offset, hasMore, isLoadingMore, api, planId, segmentId, date, planTime, venueType, segmentKey, sortKey, lat, lng, items, errorMessage, loadMore = true) }
    } }, modifier = Modifier.fillMaxWidth(), enabled = !isLoadingMore.value, content = LoadMoreLabel(language, isLoadingMore))
}
