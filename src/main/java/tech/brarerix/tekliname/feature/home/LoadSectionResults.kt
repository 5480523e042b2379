package tech.brarerix.tekliname.feature.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import tech.brarerix.tekliname.core.AppLanguage

/**
 * coroutineScope waits for every child; if any fetch throws, the siblings are cancelled and the
 * exception propagates.
 */
internal suspend fun loadSectionResults(
    model: HomeViewModel,
    activeTypes: Set<String>,
    lang: AppLanguage,
    lat: Double?,
    lng: Double?,
    city: String?,
): SectionResults = coroutineScope {
    // All six requests start before any await, so they run concurrently and the total wait is
    // about the slowest one.
    val bannersDeferred = async(Dispatchers.IO) { fetchBanners(activeTypes, model) }
    val hotDeferred = async(Dispatchers.IO) { fetchHot(activeTypes, model, lang) }
    val flashDeferred = async(Dispatchers.IO) { fetchFlash(activeTypes, model) }
    val servicesDeferred = async(Dispatchers.IO) { fetchServices(activeTypes, model, lat, lng, city, lang) }
    val hostsDeferred = async(Dispatchers.IO) { fetchHosts(activeTypes, model, lat, lng, city) }
    val merchantsDeferred = async(Dispatchers.IO) { fetchMerchants(activeTypes, model, lat, lng, city) }

    val banners = bannersDeferred.await()
    val hot = hotDeferred.await()
    val flash = flashDeferred.await()
    // Each service card is passed through markLocalService with the requested city.
    val services = servicesDeferred.await().map { it.markLocalService(city) }
    val hosts = hostsDeferred.await()
    val merchants = merchantsDeferred.await()

    SectionResults(
        banners = banners,
        hot = hot,
        flash = flash,
        services = services,
        hosts = hosts,
        merchants = merchants,
    )
}
