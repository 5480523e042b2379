/*
 * Searches for places matching a keyword around the map's current center, passing radiusM 50,000
 * and limit 20 to the API.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.MutableDoubleState

import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Pencarian keyword: error dibiarkan sampai ke caller (UI). */
internal suspend fun fetchKeywordPois(
  api: TekliNameApi,
  keyword: String,
  centerLat: MutableDoubleState,
  centerLng: MutableDoubleState,
): List<GeoNearbyPoiDto> {
  // The center is read once here, so later map moves do not change a search already running.
  val lat = centerLat.doubleValue
  val lng = centerLng.doubleValue
  return api.fetchNearbyPois(lat, lng, keyword = keyword, radiusM = 50_000, limit = 20)
}
