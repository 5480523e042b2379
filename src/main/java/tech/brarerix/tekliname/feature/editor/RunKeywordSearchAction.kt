/*
 * Bundles the coroutine scope, context, API client, language and every state holder a keyword
 * search needs, so the search can be handed around as a plain no-argument callback. Calling it
 * forwards all fifteen captured values unchanged to runKeywordSearch. Because the states are held
 * as MutableState objects rather than plain values, that function reads and writes their contents
 * as they are at call time, not as they were when this object was built.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class RunKeywordSearchAction(
    private val scope: CoroutineScope,
    private val searchTextState: MutableState<String>,
    private val context: Context,
    private val isSearchingState: MutableState<Boolean>,
    private val refreshJobState: MutableState<Job?>,
    private val api: TekliNameApi,
    private val centerLatState: MutableDoubleState,
    private val centerLngState: MutableDoubleState,
    private val isShowingSearchResultsState: MutableState<Boolean>,
    private val nearbyItemsState: MutableState<List<GeoNearbyPoiDto>>,
    private val suppressRefreshUntilMsState: MutableLongState,
    private val language: AppLanguage,
    private val isLoadingNearbyState: MutableState<Boolean>,
    private val centerTitleState: MutableState<String>,
    private val centerAddressState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Named arguments keep the many same-typed parameters, such as the two center double
        // states and the several string states, from being swapped without a compile error.
        runKeywordSearch(
            scope = scope,
            searchTextState = searchTextState,
            context = context,
            isSearchingState = isSearchingState,
            refreshJobState = refreshJobState,
            api = api,
            centerLatState = centerLatState,
            centerLngState = centerLngState,
            isShowingSearchResultsState = isShowingSearchResultsState,
            nearbyItemsState = nearbyItemsState,
            suppressRefreshUntilMsState = suppressRefreshUntilMsState,
            language = language,
            isLoadingNearbyState = isLoadingNearbyState,
            centerTitleState = centerTitleState,
            centerAddressState = centerAddressState,
        )
    }
}
