/*
 * Loads banners only when "banner" is active, keeping those with an image URL; a failed fetch
 * yields an empty list.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageBannerDto

internal suspend fun HomeViewModel.loadBanners(activeTypes: Set<String>): List<HomepageBannerDto> =
    if (!activeTypes.contains("banner")) {
        emptyList()
    } else {
        runCatching { api.fetchBanners().filter { it.imageUrl() != null } }.getOrDefault(emptyList())
    }
