/*
 * Asks for ten featured service cards for the home page, but only when "featured_services" is
 * among the active module types.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto

// A failed call returns an empty list rather than failing the whole home load.
internal suspend fun fetchServices(
    activeTypes: Set<String>,
    model: HomeViewModel,
    lat: Double?,
    lng: Double?,
    city: String?,
    language: AppLanguage,
): List<HomepageServiceCardDto> {
    if ("featured_services" in activeTypes) {
        return runCatching {
            model.api.fetchFeaturedServices(
                lat = lat,
                lng = lng,
                city = city,
                lang = language.apiCode,
                limit = 10,
            )
        }.getOrDefault(emptyList<HomepageServiceCardDto>())
    }
    // An inactive module and a failed request both end in an empty list, so callers cannot tell
    // them apart.
    return emptyList<HomepageServiceCardDto>()
}
