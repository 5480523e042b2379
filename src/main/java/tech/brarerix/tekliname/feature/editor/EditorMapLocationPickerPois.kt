/*
 * Fetches nearby places for one point with the API's default options, and turns any failure into
 * an empty list.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchPoisOrEmpty(
  api: TekliNameApi,
  lat: Double,
  lng: Double,
): List<GeoNearbyPoiDto> =
  runCatching { api.fetchNearbyPois(lat, lng) }.getOrDefault(emptyList())
