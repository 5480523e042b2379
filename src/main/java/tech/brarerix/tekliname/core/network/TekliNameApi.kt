package tech.brarerix.tekliname.core.network

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleListItemDto
import tech.brarerix.tekliname.core.models.FlashSaleListPage
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto
import tech.brarerix.tekliname.core.models.HomepageBannerDto
import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto
import tech.brarerix.tekliname.core.models.HomepageHostCardDto
import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto
import tech.brarerix.tekliname.core.models.HomepageModuleDto
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.HomepageTemplateCard
import tech.brarerix.tekliname.core.models.HotTemplateDto
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.core.models.LoyaltyCouponShowQrPayloadDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.OrderShowQrPayloadDto
import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateSort

/**
 * The app's HTTP API: each member is a thin call of [ApiClient]'s helpers under `/api/v1/…`,
 * decoded with its envelope, list and page rules.
 */
class TekliNameApi(private val client: ApiClient) {
    constructor(tokenStore: TokenStore) : this(ApiClient(tokenStore))

    constructor(context: Context) : this(TokenStore(context))

    val json: Json
        get() = client.json

    private inline fun <reified T> body(text: String): T = client.decodeBody(text)

    private inline fun <reified T> list(text: String): List<T> = JsonListDecoder.decodeList(json, text)

    private inline fun <reified T> page(text: String): PageResult<T> = JsonListDecoder.decodePage(json, text)

    private inline fun <reified T> encode(value: T): String = json.encodeToString(serializer<T>(), value)

    // region F: start, login, profile edit
    // endregion F

    // region G: home, search, flash sales
    suspend fun fetchHomepageModules(): List<HomepageModuleDto> =
        list(client.getPublic("/api/v1/homepage/modules/"))

    suspend fun fetchAnnouncements(): List<HomepageAnnouncementDto> =
        list(client.getPublic("/api/v1/homepage/announcements/"))

    suspend fun fetchBanners(): List<HomepageBannerDto> =
        list(client.getPublic("/api/v1/homepage/banners/"))

    suspend fun fetchHotTemplates(language: AppLanguage): List<HomepageTemplateCard> =
        list<HotTemplateDto>(client.getPublic("/api/v1/homepage/hot-templates/", mapOf("lang" to language.apiCode)))
            .map { it.toCard(language) }

    suspend fun fetchFlashSales(): List<HomepageFlashSaleDto> =
        list(client.getPublic("/api/v1/homepage/flash-sales/"))

    suspend fun fetchFeaturedHosts(lat: Double?, lng: Double?, city: String?): List<HomepageHostCardDto> =
        list(client.getPublic("/api/v1/homepage/featured-hosts/", geoQuery(lat, lng, city)))

    suspend fun fetchFeaturedMerchants(lat: Double?, lng: Double?, city: String?): List<HomepageMerchantCardDto> =
        list(client.getPublic("/api/v1/homepage/featured-merchants/", geoQuery(lat, lng, city)))

    suspend fun fetchFeaturedServices(
        lat: Double?,
        lng: Double?,
        city: String?,
        lang: String? = null,
        limit: Int = 10,
    ): List<HomepageServiceCardDto> {
        val query = geoQuery(lat, lng, city) + listOfNotNull(lang?.let { "lang" to it }, "limit" to limit.toString())
        return list(client.getPublic("/api/v1/homepage/featured-services/", query))
    }

    suspend fun recordBannerClick(bannerId: String) {
        client.postPublic("/api/v1/homepage/banners/$bannerId/click/", "")
    }

    suspend fun recordHomepageModuleClick(moduleType: String) {
        client.postPublic("/api/v1/homepage/modules/click/", encode(mapOf("module_type" to moduleType)))
    }

    suspend fun fetchFlashSalesList(
        targetType: FlashSaleTargetType,
        page: Int,
        category: String? = null,
        q: String? = null,
        sort: FlashSaleSort = FlashSaleSort.RECOMMENDED,
        lat: Double? = null,
        lng: Double? = null,
    ): FlashSaleListPage {
        val query = buildMap {
            put("target_type", targetType.apiValue)
            put("page", page.toString())
            put("sort", sort.apiValue)
            category?.let { put("category", it) }
            q?.let { put("q", it) }
            lat?.let { put("lat", it.toString()) }
            lng?.let { put("lng", it.toString()) }
        }
        val result = page<FlashSaleListItemDto>(client.getPublic("/api/v1/flash-sales/", query))
        return FlashSaleListPage(result.items, result.hasMore, result.totalCount)
    }

    suspend fun fetchCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/templates/categories/"))

    suspend fun fetchMerchantCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/merchants/categories/"))

    suspend fun fetchPackageCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/packages/categories/"))

    suspend fun fetchTemplates(
        page: Int,
        pageSize: Int = 20,
        category: String? = "all",
        search: String? = null,
        sort: TemplateSort = TemplateSort.HOT,
    ): PageResult<TemplateListItemDto> {
        val query = buildMap {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            put("ordering", sort.queryValue)
            category?.takeIf { it.isNotBlank() && it != "all" }?.let { put("category", it) }
            search?.trim()?.takeIf { it.isNotEmpty() }?.let { put("search", it) }
        }
        return page(client.getPublic("/api/v1/templates/", query))
    }

    suspend fun fetchServices(
        page: Int,
        pageSize: Int = 20,
        search: String? = null,
        sort: ServiceSort = ServiceSort.RECOMMENDED,
        category: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): PageResult<ServiceListItemDto> {
        val query = buildMap {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            put("ordering", sort.queryValue)
            search?.trim()?.takeIf { it.isNotEmpty() }?.let { put("search", it) }
            category?.takeIf { it.isNotBlank() && it != "all" }?.let { put("category", it) }
            userLat?.let { put("user_lat", it.toString()) }
            userLng?.let { put("user_lng", it.toString()) }
        }
        return page(client.getPublic("/api/v1/services/", query))
    }

    suspend fun fetchMyLoyaltyCoupons(status: String? = null): List<LoyaltyCustomerCouponDto> =
        list(client.getAuth("/api/v1/loyalty/my-coupons/", status?.let { mapOf("status" to it) } ?: emptyMap()))

    suspend fun fetchOrderShowQr(orderKey: String): OrderShowQrPayloadDto =
        body(client.getAuth("/api/v1/orders/$orderKey/show-qr/"))

    suspend fun fetchLoyaltyCouponShowQr(merchantId: Int, customerCouponId: Int): LoyaltyCouponShowQrPayloadDto =
        body(client.getAuth("/api/v1/loyalty/merchants/$merchantId/coupons/$customerCouponId/show-qr/"))

    private fun geoQuery(lat: Double?, lng: Double?, city: String?): Map<String, String> = buildMap {
        lat?.let { put("lat", it.toString()) }
        lng?.let { put("lng", it.toString()) }
        city?.takeIf { it.isNotBlank() }?.let { put("city", it) }
    }
    // endregion G

    // region H: feed
    /** Published public invitations; [since] asks only for those published after that time. */
    suspend fun fetchInvitationFeed(
        page: Int,
        city: String? = null,
        category: String? = null,
        lat: Double? = null,
        lng: Double? = null,
        lang: String? = null,
        sort: String? = null,
        since: String? = null,
    ): PageResult<InvitationFeedItemDto> {
        val query = buildMap {
            put("page", page.toString())
            city?.takeIf { it.isNotBlank() }?.let { put("city", it) }
            category?.let { put("category", it) }
            lat?.let { put("lat", it.toString()) }
            lng?.let { put("lng", it.toString()) }
            lang?.takeIf { it.isNotBlank() }?.let { put("lang", it) }
            sort?.let { put("sort", it) }
            since?.let { put("since", it) }
        }
        return page(client.getPublic("/api/v1/invitations/feed/", query))
    }
    // endregion H

    // region I: public invitation, live room, share, photo wall, check-in
    // endregion I

    // region J: RSVP, my invitations, statistics, host dashboard
    // endregion J

    // region K: big-screen wall
    // endregion K

    // region L: editor, map, template purchase
    // endregion L

    // region M: templates
    // endregion M

    // region N: AI assistant
    // endregion N

    // region O: gifts, payments
    // endregion O

    // region P: orders, dining
    // endregion P

    // region Q: services, merchants, booking
    // endregion Q

    // region R: profile, membership, loyalty, wallet, settings, help
    // endregion R

    // region S: wedding plans
    // endregion S

    // region T: music
    // endregion T

    // region U: notifications, announcements, push
    // endregion U

    // region V: milestones, widget
    // endregion V

    // region W: partner and host onboarding, host desk
    // endregion W
}
