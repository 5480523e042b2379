/*
 * Lets the user pan the editor map by dragging. Each drag step shifts the shared center latitude
 * and longitude, and ending or cancelling the gesture schedules a nearby refresh for the new
 * center. Pixel offsets become degrees at a fixed zoom of 16.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.cos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private suspend fun PointerInputScope.observeMapDrag(
    centerLat: MutableDoubleState,
    centerLng: MutableDoubleState,
    scope: CoroutineScope,
    suppressRefreshUntilMs: MutableLongState,
    refreshJob: MutableState<Job?>,
    context: Context,
    language: AppLanguage,
    isShowingSearchResults: MutableState<Boolean>,
    isLoadingNearby: MutableState<Boolean>,
    api: TekliNameApi,
    nearbyItems: MutableState<List<GeoNearbyPoiDto>>,
    centerTitle: MutableState<String>,
    centerAddress: MutableState<String>
) {
    // Reads the center at call time, so the refresh uses where the gesture ended, not where it
    // began.
    fun scheduleMapRefresh() {
        scheduleRefresh(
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
            centerLat.doubleValue,
            centerLng.doubleValue
        )
    }
    detectDragGestures(
        onDragEnd = { scheduleMapRefresh() },
        onDragCancel = { scheduleMapRefresh() }
    ) { change, drag ->
        change.consume()
        // Convert the pixel drag into degrees at zoom 16 (about 111320 m per degree of latitude).
        val meters = metersPerPixel(
            centerLat.doubleValue,
            16
        )
        val latDelta = drag.y * meters / 111320.0
        // A longitude degree shrinks with cos(latitude): at 60° it spans about 55660 m, so the
        // same drag moves twice as many degrees as at the equator. Negating x makes a rightward
        // drag lower the longitude.
        val lngDelta = -drag.x * meters / (
            111320.0 *
                cos(Math.toRadians(centerLat.doubleValue))
        )
        // When sanitizeCoordinate rejects the new position, this step is skipped and the center
        // keeps its last valid value.
        sanitizeCoordinate(
            centerLat.doubleValue + latDelta,
            centerLng.doubleValue + lngDelta
        )?.let { (safeLatitude, safeLongitude) ->
            centerLat.doubleValue = safeLatitude.toDouble()
            centerLng.doubleValue = safeLongitude.toDouble()
        }
    }
}
