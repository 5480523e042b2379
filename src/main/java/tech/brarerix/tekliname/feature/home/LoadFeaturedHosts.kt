/*
 * Loads featured hosts for the given coordinates and city when "featured_hosts" is active;
 * otherwise, or on failure, returns an empty list.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageHostCardDto

internal suspend fun HomeViewModel.loadFeaturedHosts(
    activeTypes: Set<String>,
    lat: Double?,
    lng: Double?,
    city: String?,
): List<HomepageHostCardDto> = if (!activeTypes.contains("featured_hosts")) {
    emptyList()
} else {
    runCatching { api.fetchFeaturedHosts(lat, lng, city) }.getOrDefault(emptyList())
}
