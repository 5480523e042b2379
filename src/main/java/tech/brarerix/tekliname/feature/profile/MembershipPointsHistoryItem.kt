/*
 * Draws a full-width button that starts loading another page of membership points history. The
 * class keeps references to Compose state owned by its caller (page counter, loading flags,
 * records, stats, hasNext) and passes them through launchPageLoad to LoadPage, which runs as a
 * coroutine in the supplied scope. The button label comes from ButtonLabelContent.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformPointsRecordDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.network.TekliNameApi

// "Load more" list item; the button stays disabled while the next page is loading.
internal class MembershipPointsHistoryItem(
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val loadingMore: MutableState<Boolean>,
    private val page: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val records: MutableState<List<PlatformPointsRecordDto>>,
    private val stats: MutableState<PlatformPointsStatsDto?>,
    private val hasNext: MutableState<Boolean>,
    private val language: AppLanguage
) {
    /**
     * Being an operator invoke, an instance can be called like a composable function from inside a
     * lazy list item block.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading loadingMore.value here makes the button recompose, and so re-enable, when that
        // state changes. Each click launches a separate coroutine.
        Button(
            onClick = { launchPageLoad(
                scope = scope,
                page = page,
                loadingMore = loadingMore,
                loading = loading,
                api = api,
                records = records,
                stats = stats,
                hasNext = hasNext
            ) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loadingMore.value
        ) {
            // The state holder is passed rather than its value, so the label reads loadingMore
            // itself.
            ButtonLabelContent(
                language = language,
                loadingMore = loadingMore
            )
        }
    }
}

private fun launchPageLoad(
    scope: CoroutineScope,
    page: MutableIntState,
    loadingMore: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    api: TekliNameApi,
    records: MutableState<List<PlatformPointsRecordDto>>,
    stats: MutableState<PlatformPointsStatsDto?>,
    hasNext: MutableState<Boolean>
) {
    // LoadPage is used directly as the launch block, so it must be a suspend CoroutineScope.() ->
    // Unit. The coroutine lives as long as scope, and the returned Job is discarded.
    scope.launch(
        block = LoadPage(
            page = page,
            loadingMore = loadingMore,
            loading = loading,
            api = api,
            records = records,
            stats = stats,
            hasNext = hasNext
        )
    )
}
