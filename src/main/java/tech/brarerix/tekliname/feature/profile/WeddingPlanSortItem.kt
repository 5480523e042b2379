/*
 * Renders the sort-option row of a lazy list and, on a new choice, reloads the wedding plan
 * booking matches. The class is a function over LazyListScope, so an instance can be passed where
 * list content is expected. It holds the shared MutableState objects and hands them on to
 * loadWeddingPlanBookMatches. The button callbacks write only sortKey directly. The other state
 * objects are passed through, so the loader and the screen see the same values.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.L10nText

private class WeddingPlanSortItem(
    private val language: AppLanguage,
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val planId: Int,
    private val segmentId: Int,
    private val date: String,
    private val planTime: String,
    private val venueType: String,
    private val segmentKey: String,
    private val sortKey: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val offset: MutableState<Int>,
    private val hasMore: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val lat: MutableState<Double?>,
    private val lng: MutableState<Double?>,
    private val items: MutableState<List<SegmentAvailabilityItemDto>>,
    private val errorMessage: MutableState<String?>,
) : (LazyListScope) -> Unit {
    /**
     * Adds exactly one list item: a localized heading followed by the button row. It is rebuilt
     * whenever the owning list recomposes.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            L10nText(R.string.wedding_plans_book_sort, language = language)
            // The horizontal scroll keeps every option reachable when the buttons are wider than
            // the screen. Its scroll state is remembered inside the item, so the position survives
            // recomposition of that item.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Builds one button per bookSortOptions entry, in that list's order. Each entry
                // supplies a key to compare with sortKey and a string resource for the label.
                bookSortOptions.forEach { opt ->
                    OutlinedButton(
                        onClick = {
                            // Picking a different sort option reloads the list from the start
                            if (sortKey.value != opt.key) {
                                // The new key is written before the coroutine starts. The loader
                                // receives sortKey as a state object and reads the updated choice.
                                sortKey.value = opt.key
                                // The load runs in the caller's scope, not in the click callback.
                                // Its lifetime therefore follows that scope.
                                scope.launch {
                                    loadWeddingPlanBookMatches(
                                        isLoading,
                                        offset,
                                        hasMore,
                                        isLoadingMore,
                                        api,
                                        planId,
                                        segmentId,
                                        date,
                                        planTime,
                                        venueType,
                                        segmentKey,
                                        sortKey,
                                        lat,
                                        lng,
                                        items,
                                        errorMessage,
                                        true,
                                    )
                                }
                            }
                        },
                    ) {
                        // The label is read from sortKey.value during composition. When the choice
                        // changes, Compose redraws the labels, so exactly the matching option
                        // shows the primary color.
                        L10nText(
                            opt.labelRes,
                            language = language,
                            style =
                                MaterialTheme.typography.bodyLarge.copy(
                                    color =
                                        if (sortKey.value == opt.key) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            // Options that are not selected use onSurface. Only
                                            // the text color marks the choice, and the button
                                            // outline is the same for every option.
                                            MaterialTheme.colorScheme.onSurface
                                        },
                                ),
                        )
                    }
                }
            }
        }
    }
}
