/*
 * Recenters the editor map on the device's last known position by passing those coordinates to
 * moveCenter, along with every map and nearby-list state holder it updates. If no position is
 * known, nothing changes.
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
import tech.brarerix.tekliname.feature.feed.FeedLocation

private suspend fun moveCenterToLastKnownLocation(
    context: Context,
    centerLat: MutableDoubleState,
    centerLng: MutableDoubleState,
    scope: CoroutineScope,
    suppressRefreshUntilMs: MutableLongState,
    refreshJob: MutableState<Job?>,
    language: AppLanguage,
    isShowingSearchResults: MutableState<Boolean>,
    isLoadingNearby: MutableState<Boolean>,
    api: TekliNameApi,
    nearbyItems: MutableState<List<GeoNearbyPoiDto>>,
    centerTitle: MutableState<String>,
    centerAddress: MutableState<String>
) {
    // The elvis return makes a missing position a silent no-op, so the current center, titles and
    // nearby list stay as they were.
    val coordinates = FeedLocation.lastKnown(context) ?: return
    // The pair's first element is passed as latitude and the second as longitude, each widened to
    // Double.
    moveCenter(
        centerLat,
        centerLng,
        scope,
        suppressRefreshUntilMs,
        refreshJob,
        context,
        language,
        isShowingSearchResults,
        isLoadingNearby,
        api,
        nearbyItems,
        centerTitle,
        centerAddress,
        coordinates.first.toDouble(),
        coordinates.second.toDouble()
    )
}
