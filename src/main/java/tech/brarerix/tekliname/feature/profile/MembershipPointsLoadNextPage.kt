/*
 * Requests the page after the current one by forwarding every shared loading, records, stats and
 * paging state to load.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.PlatformPointsRecordDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private suspend fun membershipPointsLoadNextPage(
    page: MutableIntState,
    loadingMore: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    api: TekliNameApi,
    records: MutableState<List<PlatformPointsRecordDto>>,
    stats: MutableState<PlatformPointsStatsDto?>,
    hasNext: MutableState<Boolean>,
) {
    // The requested page is one past the current value, so page 3 asks for 4; the trailing true is
    // passed unchanged.
    load(loadingMore, loading, api, records, stats, page, hasNext, page.intValue + 1, true)
}
