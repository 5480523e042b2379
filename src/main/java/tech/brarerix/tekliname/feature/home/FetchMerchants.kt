package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto

// A failed call returns an empty list rather than failing the whole home load.
internal suspend fun fetchMerchants(
    activeTypes: Set<String>,
    model: HomeViewModel,
    lat: Double?,
    lng: Double?,
    city: String?,
): List<HomepageMerchantCardDto> {
    // The featured_merchants section must be active; otherwise no request is made and an empty
    // list comes back.
    if ("featured_merchants" in activeTypes) {
        return runCatching {
            model.api.fetchFeaturedMerchants(
                lat = lat,
                lng = lng,
                city = city,
            )
        }.getOrDefault(emptyList<HomepageMerchantCardDto>())
    }
    return emptyList<HomepageMerchantCardDto>()
}
