/*
 * Loads six home page sections concurrently on the IO dispatcher and combines them into one
 * SectionResults, marking service cards from the user's city as local. Because it runs inside
 * coroutineScope, a load that throws cancels the others and the exception is rethrown.
 */
package tech.brarerix.tekliname.feature.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto

internal suspend fun loadSectionResults(
    model: HomeViewModel,
    activeTypes: Set<String>,
    lang: AppLanguage,
    lat: Double?,
    lng: Double?,
    city: String?,
): SectionResults = coroutineScope {
    // All six loads start before any await, so they overlap; the await order below only sets the
    // order results are read.
    val bannersDeferred = async(Dispatchers.IO) { model.loadBanners(activeTypes) }
    val hotDeferred = async(Dispatchers.IO) { model.loadHotTemplates(activeTypes, lang) }
    val flashDeferred = async(Dispatchers.IO) { model.loadFlashSales(activeTypes) }
    val servicesDeferred = async(Dispatchers.IO) { fetchServices(activeTypes, model, lat, lng, city, lang) }
    val hostsDeferred = async(Dispatchers.IO) { model.loadFeaturedHosts(activeTypes, lat, lng, city) }
    val merchantsDeferred = async(Dispatchers.IO) { fetchMerchants(activeTypes, model, lat, lng, city) }

    val banners = bannersDeferred.await()
    val hot = hotDeferred.await()
    val flash = flashDeferred.await()
    // A card is copied with isLocal set to true when NativeGeocoder.isSameCity matches its
    // cityName to city and isLocal is not already true.
    val services = servicesDeferred.await().map { it.markLocalService(city) }
    val hosts = hostsDeferred.await()
    val merchants = merchantsDeferred.await()

    SectionResults(
        banners = banners,
        hotTemplates = hot,
        flashSales = flash,
        featuredServices = services,
        featuredHosts = hosts,
        featuredMerchants = merchants,
    )
}

/** A card of the user's own city is marked local, as on the services page. */
private fun HomepageServiceCardDto.markLocalService(city: String?): HomepageServiceCardDto =
    if (isLocal != true && NativeGeocoder.isSameCity(cityName, city)) copy(isLocal = true) else this
