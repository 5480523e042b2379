/*
 * Turns the app's screens into HTTP calls. Each suspend method builds a path under /api/v1/ and a
 * query map or JSON body, and sends it through one of ApiClient's auth or public helpers. It then
 * decodes the returned text with body, list or page, or leaves it unread when it returns Unit.
 * Request bodies come from serializable DTOs through encode, or from buildJsonObject when only a
 * few keys go out. Several methods decode one response twice, as a page or list and as a raw
 * JsonObject, to read flags and totals stored beside the items. The only state is the client and,
 * inside AssistantSseParser, the buffers that one stream's chunks fill across feed calls.
 */
package tech.brarerix.tekliname.core.network

import android.content.Context
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.models.*
import kotlinx.serialization.serializer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.*
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.CheckinSubmitPayloadDto
import tech.brarerix.tekliname.core.models.CustomerDeviceRegisterBodyDto
import tech.brarerix.tekliname.core.models.CustomerDeviceUnregisterBodyDto
import tech.brarerix.tekliname.core.models.EditableConfigApiResponse
import tech.brarerix.tekliname.core.models.FavoriteCheckResultDto
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.models.FavoriteToggleResultDto
import tech.brarerix.tekliname.core.models.GiftLeaderboardPage
import tech.brarerix.tekliname.core.models.GuestReminderResultDto
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.InvitationCommentsPage
import tech.brarerix.tekliname.core.models.InvitationLiveCommentsPage
import tech.brarerix.tekliname.core.models.InvitationLiveCommentsPayloadDto
import tech.brarerix.tekliname.core.models.InvitationMusicContentDto
import tech.brarerix.tekliname.core.models.InvitationPublishLocationDto
import tech.brarerix.tekliname.core.models.InvitationStatsDto
import tech.brarerix.tekliname.core.models.LiveLikeLeaderboardPage
import tech.brarerix.tekliname.core.models.LiveLikesPostResult
import tech.brarerix.tekliname.core.models.LivePresencePostResult
import tech.brarerix.tekliname.core.models.MusicPlayReportBodyDto
import tech.brarerix.tekliname.core.models.OwnerInvitationDetailDto
import tech.brarerix.tekliname.core.models.PhotoWallItemDto
import tech.brarerix.tekliname.core.models.PhotoWallPage
import tech.brarerix.tekliname.core.models.PostCheckinBodyDto
import tech.brarerix.tekliname.core.models.PostInvitationCommentBodyDto
import tech.brarerix.tekliname.core.models.PresetCommentTemplateDto
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.models.PublishInvitationDataDto
import tech.brarerix.tekliname.core.models.PublishInvitationUpdateBodyDto
import tech.brarerix.tekliname.core.models.SendVirtualGiftBodyDto
import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.TemplateForPreviewPayload
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewsPayloadDto
import tech.brarerix.tekliname.core.models.TemplateSort
import tech.brarerix.tekliname.core.models.UgcCommentVisibility
import tech.brarerix.tekliname.core.models.UserTemplateItemDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.models.VirtualGiftLeaderboardPage
import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto
import tech.brarerix.tekliname.core.models.WallProgramJoinBodyDto
import tech.brarerix.tekliname.core.models.WallProgramJoinResultDto
import tech.brarerix.tekliname.core.models.WallProgramResolveDto
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto
import tech.brarerix.tekliname.core.models.WallShakeSubmitPayloadDto
import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto
import kotlin.jvm.internal.Ref
import tech.brarerix.tekliname.core.models.WeddingPlanSyncInvitationResultDto
import tech.brarerix.tekliname.feature.templates.TemplateReviewCreateBody

/**
 * The app's HTTP API: each member is a thin call of [ApiClient]'s helpers under `/api/v1/…`,
 * decoded with its envelope, list and page rules.
 */
class TekliNameApi(private val client: ApiClient) {
    /**
     * Chains a TokenStore into a new ApiClient, so callers that have only the store get the same
     * client the primary constructor expects.
     */
    constructor(tokenStore: TokenStore) : this(ApiClient(tokenStore))

    /**
     * Builds a TokenStore from the context and passes it to the constructor above, so a screen can
     * create the api from its Context alone.
     */
    constructor(context: Context) : this(TokenStore(context))

    /**
     * Read from the client on every access and not cached here, so all decoding in this class and
     * in AssistantSseParser uses the same Json configuration as ApiClient.
     */
    val json: Json
        get() = client.json

    /**
     * The reified T picks the deserializer from the caller's expected type, so most single-object
     * responses need no explicit serializer. Unwrapping is left to ApiClient.decodeBody.
     */
    private inline fun <reified T> body(text: String): T = client.decodeBody(text)

    /**
     * Used for endpoints whose items come back as a list. The element type is inferred from the
     * declared return type, or from the constructor parameter the result is passed to.
     */
    private inline fun <reified T> list(text: String): List<T> = JsonListDecoder.decodeList(json, text)

    /**
     * Gives a PageResult whose items, hasMore and totalCount the callers below either return as
     * they are or copy into screen-specific page classes.
     */
    private inline fun <reified T> page(text: String): PageResult<T> = JsonListDecoder.decodePage(json, text)

    /**
     * Serializes with the serializer of the static type T, so a DTO, a Map<String, String> or a
     * JsonObject can each be passed. For example, encode(mapOf("module_type" to "x")) gives
     * {"module_type":"x"}.
     */
    private inline fun <reified T> encode(value: T): String = json.encodeToString(serializer<T>(), value)

    // region F: start, login, profile edit
    suspend fun registerCustomerDevice(body: CustomerDeviceRegisterBodyDto) {
        // The response text is discarded. Only a thrown failure from postAuth tells the caller
        // that registration did not happen.
        client.postAuth("/api/v1/push/devices/register/", encode(body))
    }

    suspend fun unregisterCustomerDevice(body: CustomerDeviceUnregisterBodyDto) {
        // Mirrors registration on the unregister path. Any reply body is ignored in the same way.
        client.postAuth("/api/v1/push/devices/unregister/", encode(body))
    }

    /** Public: the update, maintenance and feature policy for this build and install. */
    suspend fun fetchAppConfig(
        appVersion: String,
        installId: String,
    ): tech.brarerix.tekliname.core.appconfig.AppRemoteConfigPayloadDto =
        body(
            client.getPublic(
                "/api/v1/app/config/",
                mapOf("platform" to "android", "app_version" to appVersion, "install_id" to installId),
            ),
        )

    /** The response carries success/error/message itself, so it is decoded flat. */
    suspend fun deleteAccount(): AccountDeletionResponseDto =
        json.decodeFromString(AccountDeletionResponseDto.serializer(), client.deleteAuth("/api/v1/users/account/"))
    // endregion F

    // region G: home, search, flash sales
    suspend fun fetchHomepageModules(): List<HomepageModuleDto> =
        list(client.getPublic("/api/v1/homepage/modules/"))

    /**
     * Public GET with no query, decoded as a list.
     */
    suspend fun fetchAnnouncements(): List<HomepageAnnouncementDto> =
        list(client.getPublic("/api/v1/homepage/announcements/"))

    /**
     * Public GET decoded as a list of banners. Clicks on these are reported separately through
     * recordBannerClick.
     */
    suspend fun fetchBanners(): List<HomepageBannerDto> =
        list(client.getPublic("/api/v1/homepage/banners/"))

    /**
     * Decodes the raw HotTemplateDto list and maps each entry through toCard with the same
     * language. The query uses language.apiCode, while methods such as fetchBackgroundMusicList
     * send language.code.
     */
    suspend fun fetchHotTemplates(language: AppLanguage): List<HomepageTemplateCard> =
        list<HotTemplateDto>(client.getPublic("/api/v1/homepage/hot-templates/", mapOf("lang" to language.apiCode)))
            .map { it.toCard(language) }

    /**
     * Public GET decoded as a list. The paged version with filters is fetchFlashSalesList.
     */
    suspend fun fetchFlashSales(): List<HomepageFlashSaleDto> =
        list(client.getPublic("/api/v1/homepage/flash-sales/"))

    /**
     * geoQuery drops null coordinates and a blank city, so with all three missing the request
     * carries no query at all.
     */
    suspend fun fetchFeaturedHosts(lat: Double?, lng: Double?, city: String?): List<HomepageHostCardDto> =
        list(client.getPublic("/api/v1/homepage/featured-hosts/", geoQuery(lat, lng, city)))

    /**
     * Same geo rules as fetchFeaturedHosts, on the merchants path.
     */
    suspend fun fetchFeaturedMerchants(lat: Double?, lng: Double?, city: String?): List<HomepageMerchantCardDto> =
        list(client.getPublic("/api/v1/homepage/featured-merchants/", geoQuery(lat, lng, city)))

    suspend fun fetchFeaturedServices(
        lat: Double?,
        lng: Double?,
        city: String?,
        lang: String? = null,
        limit: Int = 10,
    ): List<HomepageServiceCardDto> {
        // Map plus a list of pairs yields a new map. lang is added only when non-null (it is not
        // checked for blank), and limit is always sent. For example, lat 1.5, lng null, city "",
        // lang null and limit 10 give {lat=1.5, limit=10}.
        val query = geoQuery(lat, lng, city) + listOfNotNull(lang?.let { "lang" to it }, "limit" to limit.toString())
        // Decoded as a list, the same as the other homepage calls.
        return list(client.getPublic("/api/v1/homepage/featured-services/", query))
    }

    suspend fun recordBannerClick(bannerId: String) {
        // Public POST with an empty body. The banner id is placed into the path as given, and the
        // reply is ignored.
        client.postPublic("/api/v1/homepage/banners/$bannerId/click/", "")
    }

    suspend fun recordHomepageModuleClick(moduleType: String) {
        // The body is a one-key JSON object built by encode from a map.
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
        // target_type, page and sort are always sent. The remaining keys are added only when
        // non-null and are not checked for blank, so an empty q is still sent as q="".
        val query = buildMap {
            put("target_type", targetType.apiValue)
            put("page", page.toString())
            put("sort", sort.apiValue)
            category?.let { put("category", it) }
            q?.let { put("q", it) }
            lat?.let { put("lat", it.toString()) }
            lng?.let { put("lng", it.toString()) }
        }
        // Decoded as a generic page first, then copied field by field into FlashSaleListPage,
        // including totalCount.
        val result = page<FlashSaleListItemDto>(client.getPublic("/api/v1/flash-sales/", query))
        return FlashSaleListPage(result.items, result.hasMore, result.totalCount)
    }

    /**
     * Public list of merchant categories, decoded with the same category DTO as templates.
     */
    suspend fun fetchMerchantCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/merchants/categories/"))

    /**
     * Public list of package categories, sharing TemplateCategoryDto with templates and merchants.
     */
    suspend fun fetchPackageCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/packages/categories/"))

    suspend fun fetchServices(
        page: Int,
        pageSize: Int = 20,
        search: String? = null,
        sort: ServiceSort = ServiceSort.RECOMMENDED,
        category: String? = null,
        userLat: Double? = null,
        userLng: Double? = null,
    ): PageResult<ServiceListItemDto> {
        // The sort goes out under the key "ordering", not "sort" as in fetchFlashSalesList and
        // fetchPackages.
        val query = buildMap {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            put("ordering", sort.queryValue)
            // Search text is trimmed and dropped when nothing is left, so "  " sends no search
            // while " tea " sends "tea".
            search?.trim()?.takeIf { it.isNotEmpty() }?.let { put("search", it) }
            // A blank category or the literal "all" sends no filter, so the server returns every
            // category.
            category?.takeIf { it.isNotBlank() && it != "all" }?.let { put("category", it) }
            userLat?.let { put("user_lat", it.toString()) }
            userLng?.let { put("user_lng", it.toString()) }
        }
        // Public GET decoded as one page of services.
        return page(client.getPublic("/api/v1/services/", query))
    }

    /**
     * A null status becomes an empty query map, which lists the coupons of every status.
     */
    suspend fun fetchMyLoyaltyCoupons(status: String? = null): List<LoyaltyCustomerCouponDto> =
        list(client.getAuth("/api/v1/loyalty/my-coupons/", status?.let { mapOf("status" to it) } ?: emptyMap()))

    /**
     * The order key is placed into the path unescaped. The reply is the QR payload.
     */
    suspend fun fetchOrderShowQr(orderKey: String): OrderShowQrPayloadDto =
        body(client.getAuth("/api/v1/orders/$orderKey/show-qr/"))

    /**
     * Both ids form the path. The reply decodes into the loyalty coupon's QR payload.
     */
    suspend fun fetchLoyaltyCouponShowQr(merchantId: Int, customerCouponId: Int): LoyaltyCouponShowQrPayloadDto =
        body(client.getAuth("/api/v1/loyalty/merchants/$merchantId/coupons/$customerCouponId/show-qr/"))

    /** The user's unread notifications, shown as the home header's badge. */
    suspend fun fetchUnreadNotificationCount(): Int =
        body<JsonObject>(client.getAuth("/api/v1/notifications/unread-count/"))["unread_count"]?.jsonPrimitive?.intOrNull ?: 0

    /**
     * Coordinates are written with Double.toString, so 31.2 becomes "31.2". A blank city is
     * treated as missing.
     */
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
        // city and lang are dropped when blank. category, sort and since are dropped only when
        // null, so an empty string is still sent.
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
        // Public GET decoded as one page of feed items.
        return page(client.getPublic("/api/v1/invitations/feed/", query))
    }
    // endregion H

    // region I: public invitation, live room, share, photo wall, check-in
    suspend fun fetchPublicInvitation(invitationId: Int): PublicInvitationDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/public/"))

    /** The invitation id behind a share link's slug. */
    suspend fun resolveInvitationId(slug: String): Int =
        body<JsonObject>(client.getPublic("/api/v1/invitations/resolve/", mapOf("slug" to slug)))
            .getValue("invitation_id").jsonPrimitive.int

    /**
     * Reports a play by track id. Only the source goes in the body, and the reply is ignored.
     */
    suspend fun recordMusicPlay(musicId: Int, source: String) {
        client.postAuth("/api/v1/music/$musicId/play/", encode(MusicPlayReportBodyDto(source = source)))
    }

    /**
     * For tracks known only by URL: a fixed path, with the URL carried in the body next to the
     * source.
     */
    suspend fun recordMusicPlayByUrl(url: String, source: String) {
        client.postAuth("/api/v1/music/play/", encode(MusicPlayReportBodyDto(source = source, musicUrl = url)))
    }

    /**
     * The scanned QR text is wrapped in PostCheckinBodyDto, and the reply decodes into the
     * check-in result.
     */
    suspend fun submitCheckin(invitationId: Int, qrcode: String): CheckinSubmitPayloadDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/checkin/", encode(PostCheckinBodyDto(qrcode))))

    /**
     * Auth GET of one invitation's stats object.
     */
    suspend fun fetchInvitationStats(invitationId: Int): InvitationStatsDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/stats/"))

    /**
     * The text is fetched once and then decoded twice below: once as a page for the items, once as
     * a JsonObject for the flags beside them.
     */
    suspend fun fetchInvitationComments(invitationId: Int, page: Int, pageSize: Int = 20): InvitationCommentsPage {
        val text = client.getAuth(
            "/api/v1/invitations/$invitationId/comments/",
            mapOf("page" to page.toString(), "page_size" to pageSize.toString()),
        )
        // this.page names the private page decoder, whose name the Int parameter page shares.
        val items = this.page<InvitationCommentItemDto>(text)
        // The whole reply is read as an object. A missing flag reads as false through boolAt, a
        // missing preset_templates gives an empty list, and comment_mode and is_hidden may each be
        // null when handed to UgcCommentVisibility.isHidden.
        val data = body<JsonObject>(text)
        return InvitationCommentsPage(
            items = items.items,
            hasMore = items.hasMore,
            isPresetMode = data.boolAt("is_preset_mode"),
            presetTemplates = data["preset_templates"]
                ?.let { json.decodeFromJsonElement<List<PresetCommentTemplateDto>>(it) }.orEmpty(),
            allowPostPreset = data.boolAt("allow_post_preset"),
            isHost = data.boolAt("is_host"),
            commentsHidden = UgcCommentVisibility.isHidden(
                data["comment_mode"]?.jsonPrimitive?.contentOrNull,
                data["is_hidden"]?.jsonPrimitive?.booleanOrNull,
            ),
        )
    }

    /**
     * content may be null when a preset templateId is sent instead. Both go through
     * PostInvitationCommentBodyDto.
     */
    suspend fun postInvitationComment(invitationId: Int, content: String?, templateId: Int? = null): InvitationCommentItemDto =
        body(
            client.postAuth(
                "/api/v1/invitations/$invitationId/comments/",
                encode(PostInvitationCommentBodyDto(content, templateId)),
            ),
        )

    /**
     * The comment id is a String here, unlike the Int ids of most other paths in this class.
     */
    suspend fun deleteInvitationComment(invitationId: Int, commentId: String) {
        client.deleteAuth("/api/v1/invitations/$invitationId/comments/$commentId/")
    }

    /**
     * A PATCH that carries only the flags that are set. With both null the body is "{}".
     */
    suspend fun moderateInvitationComment(
        invitationId: Int,
        commentId: String,
        isPinned: Boolean? = null,
        isHighlighted: Boolean? = null,
    ): InvitationCommentItemDto =
        body(
            client.patchAuth(
                "/api/v1/invitations/$invitationId/comments/$commentId/",
                buildJsonObject {
                    // Each flag is written only when non-null, so false explicitly clears it while
                    // null leaves the server value untouched.
                    isPinned?.let { put("is_pinned", it) }
                    isHighlighted?.let { put("is_highlighted", it) }
                }.toString(),
            ),
        )

    /**
     * A null userId is written as JSON null, because JsonObjectBuilder.put with a null Number
     * stores JsonNull. The body is then {"user_id":null}.
     */
    suspend fun blockInvitationCommentUser(invitationId: Int, commentId: String, userId: Int?) {
        client.postAuth(
            "/api/v1/invitations/$invitationId/comments/$commentId/block/",
            buildJsonObject { put("user_id", userId) }.toString(),
        )
    }

    /** Live comments newer than the two cursors (the latest ones when both are 0). */
    suspend fun fetchLiveComments(invitationId: Int, sinceRealId: Int, sincePresetId: Int): InvitationLiveCommentsPage {
        // Decoded straight into the payload DTO, with no second raw read.
        val payload = body<InvitationLiveCommentsPayloadDto>(
            client.getAuth(
                "/api/v1/invitations/$invitationId/live/comments/",
                mapOf("since_real_id" to sinceRealId.toString(), "since_preset_id" to sincePresetId.toString()),
            ),
        )
        // A cursor the server leaves out falls back to the one passed in, so the caller can feed
        // the result back into the next poll. For example, a call with 40 and 7 whose reply has
        // since_real_id 45 and no preset cursor returns 45 and 7. A null isPresetMode counts as
        // false.
        return InvitationLiveCommentsPage(
            items = payload.results,
            isPresetMode = payload.isPresetMode == true,
            sinceRealId = payload.sinceRealId ?: sinceRealId,
            sincePresetId = payload.sincePresetId ?: sincePresetId,
            commentsHidden = payload.commentsHidden,
        )
    }

    /**
     * One GET is decoded twice: list(text) yields the entries, and the raw object supplies the
     * totals.
     */
    suspend fun fetchGiftLeaderboard(invitationId: Int): GiftLeaderboardPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/gifts/leaderboard/")
        // gift_count comes back null when missing or not an integer. gift_total is read as a
        // double and is null when missing or not numeric.
        val data = body<JsonObject>(text)
        return GiftLeaderboardPage(
            items = list(text),
            giftCount = data.intAt("gift_count"),
            giftTotal = data["gift_total"]?.jsonPrimitive?.doubleOrNull,
        )
    }

    /**
     * Same two-pass decoding as the gift board, with three totals read from the raw object.
     */
    suspend fun fetchVirtualGiftLeaderboard(invitationId: Int): VirtualGiftLeaderboardPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/leaderboard/")
        // Each total read below is null when its key is missing, so the page can tell "no data"
        // from zero.
        val data = body<JsonObject>(text)
        return VirtualGiftLeaderboardPage(
            items = list(text),
            vgiftSendCount = data.intAt("vgift_send_count"),
            vgiftTotal = data["vgift_total"]?.jsonPrimitive?.doubleOrNull,
            vgiftPeopleCount = data.intAt("vgift_people_count"),
        )
    }

    /**
     * The session id scopes the board to one live session, and limit defaults to 20.
     */
    suspend fun fetchLiveLikeLeaderboard(invitationId: Int, sessionId: String, limit: Int = 20): LiveLikeLeaderboardPage {
        val text = client.getAuth(
            "/api/v1/invitations/$invitationId/live/likes/leaderboard/",
            mapOf("session_id" to sessionId, "limit" to limit.toString()),
        )
        // total_likes and like_people_count stay null when missing. They are not defaulted to 0 as
        // in postLiveLikes.
        val data = body<JsonObject>(text)
        return LiveLikeLeaderboardPage(
            items = list(text),
            totalLikes = data.intAt("total_likes"),
            likePeopleCount = data.intAt("like_people_count"),
        )
    }

    /**
     * A missing or non-integer online_count reads as 0.
     */
    suspend fun fetchLiveOnlineCount(invitationId: Int): Int =
        body<JsonObject>(client.getAuth("/api/v1/invitations/$invitationId/live/presence/")).intAt("online_count") ?: 0

    /**
     * The count of taps is sent in one request with the session id and display name.
     */
    suspend fun postLiveLikes(invitationId: Int, count: Int, sessionId: String, displayName: String): LiveLikesPostResult {
        val data = body<JsonObject>(
            client.postAuth(
                "/api/v1/invitations/$invitationId/live/likes/",
                buildJsonObject {
                    // count is sent as a JSON number, not a string.
                    put("count", count)
                    put("session_id", sessionId)
                    put("display_name", displayName)
                }.toString(),
            ),
        )
        // Missing numbers become 0, a missing viewer_key becomes "", and a missing throttled flag
        // becomes false. A reply with only total_likes 12 thus gives (12, "", 0, false).
        return LiveLikesPostResult(
            totalLikes = data.intAt("total_likes") ?: 0,
            viewerKey = data["viewer_key"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            acceptedCount = data.intAt("accepted_count") ?: 0,
            throttled = data.boolAt("throttled"),
        )
    }

    /**
     * Posts the viewer's session and name. The reply decodes into an online count and a viewer
     * key.
     */
    suspend fun postLivePresence(invitationId: Int, sessionId: String, displayName: String): LivePresencePostResult {
        val data = body<JsonObject>(
            client.postAuth(
                "/api/v1/invitations/$invitationId/live/presence/",
                buildJsonObject {
                    put("session_id", sessionId)
                    put("display_name", displayName)
                }.toString(),
            ),
        )
        // Same defaults as for likes: 0 for the count and "" for the key.
        return LivePresencePostResult(
            onlineCount = data.intAt("online_count") ?: 0,
            viewerKey = data["viewer_key"]?.jsonPrimitive?.contentOrNull.orEmpty(),
        )
    }

    /**
     * Sends only the session id. The reply is ignored.
     */
    suspend fun postLivePresenceLeave(invitationId: Int, sessionId: String) {
        client.postAuth(
            "/api/v1/invitations/$invitationId/live/presence/leave/",
            buildJsonObject { put("session_id", sessionId) }.toString(),
        )
    }

    /**
     * Auth GET of the gifts that can be sent to this invitation, as a list.
     */
    suspend fun fetchVirtualGiftCatalog(invitationId: Int): List<VirtualGiftSkuDto> =
        list(client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/catalog/"))

    /**
     * The same events path without since_id, so the server decides which events to return in full.
     */
    suspend fun fetchAllVirtualGiftEvents(invitationId: Int): List<VirtualGiftEventDto> =
        list(client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/events/"))

    /**
     * since_id asks for events after that id, for polling after an initial fetch.
     */
    suspend fun fetchVirtualGiftEvents(invitationId: Int, sinceId: Int): List<VirtualGiftEventDto> =
        list(client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/events/", mapOf("since_id" to sinceId.toString())))

    /** Pays the gift from the wallet; the same idempotency key never pays twice. */
    suspend fun sendVirtualGift(invitationId: Int, skuId: Int, idempotencyKey: String): VirtualGiftEventDto =
        body(
            client.postAuth(
                "/api/v1/invitations/$invitationId/virtual-gifts/send/",
                encode(SendVirtualGiftBodyDto(skuId, idempotencyKey)),
            ),
        )

    /**
     * Auth GET of the user's wallet balance payload.
     */
    suspend fun fetchWalletBalance(): WalletBalancePayloadDto = body(client.getAuth("/api/v1/wallet/balance/"))

    /**
     * The text is decoded twice: as a page for the photos and totalCount, then as an object for
     * is_owner.
     */
    suspend fun fetchPhotoWall(invitationId: Int, page: Int): PhotoWallPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/photos/", mapOf("page" to page.toString()))
        // this.page is needed here because the parameter page is an Int.
        val result = this.page<PhotoWallItemDto>(text)
        return PhotoWallPage(
            items = result.items,
            hasMore = result.hasMore,
            total = result.totalCount,
            isOwner = body<JsonObject>(text).boolAt("is_owner"),
        )
    }

    /**
     * POST with an empty body. The reply is the photo as it stands after the toggle.
     */
    suspend fun togglePhotoLike(invitationId: Int, photoId: Int): PhotoWallItemDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/photos/$photoId/like/", ""))

    /**
     * Multipart upload under the part name "image". formFields are sent as extra form parts and
     * default to none.
     */
    suspend fun uploadPhotoWallImage(
        invitationId: Int,
        file: File,
        mimeType: String,
        formFields: Map<String, String> = emptyMap(),
    ): PhotoWallItemDto =
        body(client.postMultipartAuth("/api/v1/invitations/$invitationId/photos/upload/", "image", file, mimeType, formFields))

    /**
     * Deletes one photo. The reply text is discarded.
     */
    suspend fun deletePhotoWallPhoto(invitationId: Int, photoId: Int) {
        client.deleteAuth("/api/v1/invitations/$invitationId/photos/$photoId/")
    }

    /**
     * PATCH with a single is_hidden boolean. The reply is the updated photo.
     */
    suspend fun patchPhotoWallPhotoHidden(invitationId: Int, photoId: Int, hidden: Boolean): PhotoWallItemDto =
        body(
            client.patchAuth(
                "/api/v1/invitations/$invitationId/photos/$photoId/",
                buildJsonObject { put("is_hidden", hidden) }.toString(),
            ),
        )

    /**
     * The guest-side shake status is decoded into WallSetupPayloadDto, the same type
     * fetchWallSetup returns.
     */
    suspend fun fetchWallShakeStatus(invitationId: Int): WallSetupPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/wall/shake/"))

    /**
     * POST with an empty body. Each call is one submission, and the reply is the shake result.
     */
    suspend fun submitWallShake(invitationId: Int): WallShakeSubmitPayloadDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/wall/shake/", ""))

    /**
     * Public, so a program code can be resolved before the viewer logs in.
     */
    suspend fun resolveWallProgram(code: String): WallProgramResolveDto =
        body(client.getPublic("/api/v1/wall/programs/resolve/", mapOf("code" to code)))

    /** Signs the viewer up for the program behind [code]; [authenticated] sends the login. */
    suspend fun joinWallProgram(
        code: String,
        displayName: String,
        note: String,
        birthday: String,
        authenticated: Boolean = true,
    ): WallProgramJoinResultDto {
        // The body is the same whether or not the request is authenticated.
        val payload = encode(WallProgramJoinBodyDto(code, displayName, note, birthday))
        // The path is shared by both branches below.
        val path = "/api/v1/wall/programs/join/"
        // authenticated chooses between postAuth and postPublic. Only the token handling differs,
        // not the path or the payload.
        return body(if (authenticated) client.postAuth(path, payload) else client.postPublic(path, payload))
    }

    /**
     * Upload under the part name "file". The reply text is discarded.
     */
    suspend fun uploadWallProgramMedia(programId: Int, participantId: Int, file: File, mimeType: String, isVideo: Boolean) {
        client.postMultipartAuth(
            "/api/v1/wall/programs/$programId/participants/$participantId/media/",
            "file",
            file,
            mimeType,
            mapOf("media_type" to if (isVideo) "video" else "image"),
        )
    }

    /**
     * Missing keys, JSON null and non-boolean values all read as false. An array or object under
     * the key makes jsonPrimitive throw.
     */
    private fun JsonObject.boolAt(key: String): Boolean = this[key]?.jsonPrimitive?.booleanOrNull == true

    /**
     * Null when the key is missing, JSON null, or not an integer literal. For example, "3" gives
     * 3, while 3.5 and "abc" give null.
     */
    private fun JsonObject.intAt(key: String): Int? = this[key]?.jsonPrimitive?.intOrNull
    // endregion I

    // region J: RSVP, my invitations, statistics, host dashboard
    /** The invitations I made, one page; `status` "all" or null lists every status. */
    suspend fun fetchMyInvitations(
        page: Int = 1,
        perPage: Int = 20,
        status: String? = null,
        sort: String? = null,
        search: String? = null,
        dateRange: String? = null,
    ): PageResult<tech.brarerix.tekliname.core.models.MyInvitationListItemDto> {
        // Every filter is dropped when blank. perPage goes out as page_size and sort as ordering.
        val query = buildMap {
            put("page", page.toString())
            put("page_size", perPage.toString())
            status?.takeIf { it.isNotBlank() }?.let { put("status", it) }
            sort?.takeIf { it.isNotBlank() }?.let { put("ordering", it) }
            search?.takeIf { it.isNotBlank() }?.let { put("search", it) }
            dateRange?.takeIf { it.isNotBlank() }?.let { put("date_range", it) }
        }
        // Auth GET decoded as one page of my invitations.
        return this.page(client.getAuth("/api/v1/invitations/my/", query))
    }

    /**
     * The time range is passed through unchanged as time_range.
     */
    suspend fun fetchInvitationStatistics(timeRange: String): tech.brarerix.tekliname.core.models.InvitationStatisticsPayloadDto =
        body(client.getAuth("/api/v1/invitations/statistics/", mapOf("time_range" to timeRange)))

    /**
     * PATCH with the status wrapped in its DTO. The reply is ignored.
     */
    suspend fun updateInvitationStatus(id: Int, status: String) {
        client.patchAuth(
            "/api/v1/invitations/$id/status/",
            encode(tech.brarerix.tekliname.core.models.UpdateInvitationStatusBodyDto(status)),
        )
    }

    /**
     * POST with an empty body. The action is named by the path, and the reply is ignored.
     */
    suspend fun activateInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/activate/", "")
    }

    /**
     * Same empty-body action pattern as activateInvitation.
     */
    suspend fun republishInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/republish/", "")
    }

    /**
     * Same empty-body action pattern as activateInvitation.
     */
    suspend fun restoreInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/restore/", "")
    }

    /**
     * JsonPrimitive(null as String?) yields JSON null, so cancelling without a reason sends
     * {"reason":null}.
     */
    suspend fun cancelInvitation(id: Int, reason: String?) {
        client.postAuth("/api/v1/invitations/$id/cancel/", kotlinx.serialization.json.JsonObject(mapOf("reason" to kotlinx.serialization.json.JsonPrimitive(reason))).toString())
    }

    /**
     * DELETE of the invitation itself. Nothing is read back.
     */
    suspend fun deleteInvitation(id: Int) {
        client.deleteAuth("/api/v1/invitations/$id/")
    }

    /**
     * Shorthand that turns feed visibility on.
     */
    suspend fun addToFeed(id: Int) {
        setInvitationFeedVisibility(id, true)
    }

    /**
     * Shorthand that turns feed visibility off. The invitation itself is kept.
     */
    suspend fun deleteFromFeed(id: Int) {
        setInvitationFeedVisibility(id, false)
    }

    /**
     * PATCH with a single show_in_public_feed boolean. Both the shorthands above go through here.
     */
    suspend fun setInvitationFeedVisibility(id: Int, enabled: Boolean) {
        client.patchAuth("/api/v1/invitations/$id/feed/", kotlinx.serialization.json.JsonObject(mapOf("show_in_public_feed" to kotlinx.serialization.json.JsonPrimitive(enabled))).toString())
    }

    /**
     * Auth GET of the invitation's check-in QR payload.
     */
    suspend fun fetchCheckinQRCode(invitationId: Int): tech.brarerix.tekliname.core.models.CheckinQRCodePayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/checkin/qrcode/"))

    /**
     * Auth GET of the invitation's check-in counts.
     */
    suspend fun fetchCheckinStats(invitationId: Int): tech.brarerix.tekliname.core.models.CheckinStatsPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/checkin/stats/"))

    /** The host's guest list (RSVP answers), one page; `status` null lists every answer. */
    suspend fun fetchInvitationGuests(
        invitationId: Int,
        page: Int,
        status: String?,
    ): PageResult<tech.brarerix.tekliname.core.models.InvitationGuestItemDto> {
        // status is sent only when non-null and is not blank-checked.
        val query = buildMap {
            put("page", page.toString())
            status?.let { put("status", it) }
        }
        // Auth GET decoded as one page of guests.
        return this.page(client.getAuth("/api/v1/invitations/$invitationId/guests/", query))
    }

    /**
     * POST with an empty body. The reply reports the reminder outcome.
     */
    suspend fun sendGuestReminder(invitationId: Int): tech.brarerix.tekliname.core.models.GuestReminderResultDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/guests/remind/", ""))

    /**
     * Sends a ready RsvpSubmitBody. The reply is ignored.
     */
    suspend fun submitRsvp(invitationId: Int, body: tech.brarerix.tekliname.core.models.RsvpSubmitBody) {
        client.postAuth("/api/v1/invitations/$invitationId/rsvp/", encode(body))
    }

    /**
     * Builds the body from plain values, using response.apiValue as the wire string, and delegates
     * to the overload above.
     */
    suspend fun submitRsvp(
        invitationId: Int,
        name: String,
        phone: String,
        response: tech.brarerix.tekliname.core.models.RsvpResponse,
        companionCount: Int,
        message: String,
    ) = submitRsvp(
        invitationId,
        tech.brarerix.tekliname.core.models.RsvpSubmitBody(
            guestName = name,
            guestPhone = phone,
            response = response.apiValue,
            message = message,
            companionCount = companionCount,
        ),
    )

    /**
     * Auth GET of the invitation's analytics payload.
     */
    suspend fun fetchInvitationAnalytics(invitationId: Int): tech.brarerix.tekliname.core.models.InvitationAnalyticsPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/analytics/"))

    /**
     * Auth GET of the gift breakdown that belongs to the analytics screen.
     */
    suspend fun fetchInvitationAnalyticsGifts(invitationId: Int): tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/analytics/gifts/"))
    // endregion J

    // region K: big-screen wall
    private fun wallPath(invitationId: Int, rest: String = "") = "/api/v1/invitations/$invitationId/wall/$rest"

    /**
     * The user's own wall sessions, which are not tied to one invitation.
     */
    suspend fun fetchMeWallSessions(): WallSessionsPayloadDto =
        body(client.getAuth("/api/v1/wall/sessions/me/"))

    /**
     * The title is sent under the key title_zh whatever the app language.
     */
    suspend fun createWallSession(title: String): WallSessionItemDto =
        body(client.postAuth("/api/v1/wall/sessions/", buildJsonObject { put("title_zh", title) }.toString()))

    /**
     * Links an existing session to an invitation. The reply is ignored.
     */
    suspend fun bindWallSessionInvitation(sessionId: Int, invitationId: Int) {
        client.postAuth(
            "/api/v1/wall/sessions/$sessionId/bind/",
            buildJsonObject { put("invitation_id", invitationId) }.toString(),
        )
    }

    /**
     * POST with an empty body that ends the session. Nothing is read back.
     */
    suspend fun endWallSession(sessionId: Int) {
        client.postAuth("/api/v1/wall/sessions/$sessionId/end/", "")
    }

    /**
     * wallPath with no rest points at the invitation's wall/ root. GET there returns the full
     * setup.
     */
    suspend fun fetchWallSetup(invitationId: Int): WallSetupPayloadDto = body(client.getAuth(wallPath(invitationId)))

    /**
     * The caller builds the patch object, and it is sent as given. The reply is the whole setup
     * after the change.
     */
    suspend fun patchWallControl(invitationId: Int, patch: JsonObject): WallSetupPayloadDto =
        body(client.patchAuth(wallPath(invitationId), patch.toString()))

    /**
     * Returns the whole setup, not just the new code, so the caller can replace its state in one
     * step.
     */
    suspend fun refreshWallPairCode(invitationId: Int): WallSetupPayloadDto =
        body(client.postAuth(wallPath(invitationId, "pair-code/"), ""))

    /**
     * Auth GET listing the wall's operators.
     */
    suspend fun fetchWallOperators(invitationId: Int): List<WallOperatorItemDto> =
        list(client.getAuth(wallPath(invitationId, "operators/")))

    /**
     * preset is sent as role, and a null activityOverride goes in as a null canControlActivity.
     */
    suspend fun addWallOperator(
        invitationId: Int,
        phone: String,
        preset: String,
        activityOverride: Boolean?,
    ): WallOperatorItemDto = body(
        client.postAuth(
            wallPath(invitationId, "operators/"),
            encode(WallOperatorAddBodyDto(phone = phone, role = preset, canControlActivity = activityOverride)),
        ),
    )

    /**
     * The operator is addressed by user id in the path.
     */
    suspend fun removeWallOperator(invitationId: Int, userId: Int) {
        client.deleteAuth(wallPath(invitationId, "operators/$userId/"))
    }

    /**
     * A null preset falls back to the role "stage_host". refresh is passed through as given.
     */
    suspend fun inviteWallOperator(
        invitationId: Int,
        refresh: Boolean,
        preset: String?,
        activityOverride: Boolean?,
    ): WallOperatorInvitePayloadDto = body(
        client.postAuth(
            wallPath(invitationId, "operators/invite/"),
            encode(WallOperatorInviteBodyDto(refresh = refresh, role = preset ?: "stage_host", canControlActivity = activityOverride)),
        ),
    )

    /**
     * Accepts an operator invite by its code. This path is not scoped to one invitation.
     */
    suspend fun acceptWallOperatorInvite(code: String): WallOperatorAcceptPayloadDto =
        body(client.postAuth("/api/v1/wall/operators/accept/", encode(WallOperatorAcceptBodyDto(code))))

    /**
     * Lists co-host offers filtered by the given status string.
     */
    suspend fun fetchWallCohostOffers(invitationId: Int, status: String): List<WallCohostOfferDto> =
        list(client.getAuth(wallPath(invitationId, "cohost-offers/"), mapOf("status" to status)))

    /**
     * action is passed as a free string. The reply is the offer after the decision.
     */
    suspend fun decideWallCohostOffer(invitationId: Int, offerId: Int, action: String): WallCohostOfferDto = body(
        client.postAuth(
            wallPath(invitationId, "cohost-offers/$offerId/decide/"),
            buildJsonObject { put("action", action) }.toString(),
        ),
    )

    /**
     * Lists lease offers filtered by status, as WallLeaseOfferDto.
     */
    suspend fun fetchWallLeaseOffers(invitationId: Int, status: String): List<WallLeaseOfferDto> =
        list(client.getAuth(wallPath(invitationId, "leases/"), mapOf("status" to status)))

    /**
     * Same decide pattern as co-host offers, on the leases path.
     */
    suspend fun decideWallLeaseOffer(invitationId: Int, leaseId: Int, action: String): WallLeaseOfferDto = body(
        client.postAuth(
            wallPath(invitationId, "leases/$leaseId/decide/"),
            buildJsonObject { put("action", action) }.toString(),
        ),
    )

    /**
     * The comments held for review, as items plus a count.
     */
    suspend fun fetchWallPending(invitationId: Int): WallPendingPayloadDto =
        body(client.getAuth(wallPath(invitationId, "pending/")))

    /**
     * pendingId and action go into WallPendingReviewBodyDto. The reply is ignored.
     */
    suspend fun reviewWallPending(invitationId: Int, pendingId: String, action: String) {
        client.postAuth(wallPath(invitationId, "pending/review/"), encode(WallPendingReviewBodyDto(pendingId, action)))
    }

    /**
     * pool names the lottery pool. The reply carries only its head count.
     */
    suspend fun fetchWallLotteryCandidates(invitationId: Int, pool: String): WallLotteryCandidatesPayloadDto =
        body(client.getAuth(wallPath(invitationId, "lottery/candidates/"), mapOf("pool" to pool)))

    /**
     * allowRepeat is passed into the draw body. The reply names the winner.
     */
    suspend fun drawWallLottery(invitationId: Int, pool: String, allowRepeat: Boolean): WallLotteryWinnerPayloadDto =
        body(client.postAuth(wallPath(invitationId, "lottery/draw/"), encode(WallLotteryDrawBodyDto(pool, allowRepeat))))

    /**
     * POST with an empty body. Nothing is read back.
     */
    suspend fun openWallShake(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "shake/open/"), "")
    }

    /**
     * The closing counterpart of openWallShake, with the same empty body.
     */
    suspend fun closeWallShake(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "shake/close/"), "")
    }

    /**
     * The seconds are sent in WallShakeStartBodyDto.
     */
    suspend fun startWallShakeCountdown(invitationId: Int, seconds: Int) {
        client.postAuth(wallPath(invitationId, "shake/countdown/"), encode(WallShakeStartBodyDto(seconds)))
    }

    /**
     * The scanned text is passed on raw in WallSpeakerBindBodyDto.
     */
    suspend fun bindWallSpeaker(invitationId: Int, scanResult: String): WallSpeakerBindPayloadDto =
        body(client.postAuth(wallPath(invitationId, "speaker/bind/"), encode(WallSpeakerBindBodyDto(scanResult))))

    /**
     * A second, empty-body step after bindWallSpeaker.
     */
    suspend fun confirmWallSpeaker(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "speaker/confirm/"), "")
    }

    /**
     * Auth GET listing the invitation's wall programs.
     */
    suspend fun fetchWallPrograms(invitationId: Int): WallProgramListPayloadDto =
        body(client.getAuth(wallPath(invitationId, "programs/")))

    /**
     * Addressed by program id alone. The return type allows null, so a JSON null reply is not an
     * error.
     */
    suspend fun fetchWallProgram(programId: Int): WallProgramDto? =
        body(client.getAuth("/api/v1/wall/programs/$programId/"))

    /**
     * goLive defaults to true, so a program is created already live unless the caller says
     * otherwise.
     */
    suspend fun createWallProgram(invitationId: Int, kind: String, goLive: Boolean = true): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/"), encode(WallProgramCreateBodyDto(kind, goLive))))

    /**
     * POST with an empty body. The reply is the program after the change.
     */
    suspend fun goLiveWallProgram(invitationId: Int, programId: Int): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/go-live/"), ""))

    /**
     * POST with an empty body. The reply is the ended program.
     */
    suspend fun endWallProgram(invitationId: Int, programId: Int): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/end/"), ""))

    /**
     * participant_id picks who is shown as current. The reply is the updated program.
     */
    suspend fun setCurrentWallProgram(invitationId: Int, programId: Int, participantId: Int): WallProgramDto = body(
        client.postAuth(
            wallPath(invitationId, "programs/$programId/current/"),
            buildJsonObject { put("participant_id", participantId) }.toString(),
        ),
    )

    /**
     * action is a free string sent with the participant's path. The reply is the updated program.
     */
    suspend fun markWallProgramStatus(invitationId: Int, programId: Int, participantId: Int, action: String): WallProgramDto =
        body(
            client.postAuth(
                wallPath(invitationId, "programs/$programId/participants/$participantId/mark/"),
                buildJsonObject { put("action", action) }.toString(),
            ),
        )

    /**
     * The full id order is sent in one body. The reply is the program with its new queue.
     */
    suspend fun reorderWallProgramQueue(invitationId: Int, programId: Int, order: List<Int>): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/reorder/"), encode(WallProgramReorderBodyDto(order))))

    /**
     * Both filters are optional. With neither set, the query is empty and the program's whole
     * media list is asked for.
     */
    suspend fun listWallProgramMedia(
        invitationId: Int,
        programId: Int,
        guestSourceId: Int? = null,
        registrationId: Int? = null,
    ): WallProgramMediaListPayloadDto = body(
        client.getAuth(
            wallPath(invitationId, "programs/$programId/media/"),
            buildMap {
                // Only non-null ids become query keys.
                guestSourceId?.let { put("guest_source_id", it.toString()) }
                registrationId?.let { put("registration_id", it.toString()) }
            },
        ),
    )

    /**
     * POST with an empty body. The reply is the media item after hiding.
     */
    suspend fun hideWallProgramMedia(invitationId: Int, programId: Int, photoId: Int): WallProgramMediaItemDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/media/$photoId/hide/"), ""))

    /**
     * The counterpart of hideWallProgramMedia, returning the item after showing.
     */
    suspend fun showWallProgramMedia(invitationId: Int, programId: Int, photoId: Int): WallProgramMediaItemDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/media/$photoId/show/"), ""))
    // endregion K

    // region L: editor, map, template purchase
    suspend fun fetchNearbyPois(
        lat: Double,
        lng: Double,
        keyword: String = "",
        radiusM: Int = 1500,
        limit: Int = 10,
    ): List<GeoNearbyPoiDto> = list(
        client.getAuth(
            "/api/v1/utility/nearby-pois/",
            buildMap {
                // The coordinates are sent as text made with Double.toString.
                put("lat", lat.toString())
                put("lng", lng.toString())
                // A blank keyword is left out, so the server searches without a keyword.
                if (keyword.isNotBlank()) put("keyword", keyword)
                // radius_m defaults to 1500 and limit to 10.
                put("radius_m", radiusM.toString())
                // limit caps how many points of interest are asked for.
                put("limit", limit.toString())
            },
        ),
    )

    /** GeocodeResultDto is built by hand from `{latitude, longitude, city, province, formatted_address}`. */
    suspend fun geocodeAddress(keyword: String): GeocodeResultDto {
        // The reply is read as a raw object, because the DTO below is filled by hand.
        val obj = body<JsonObject>(client.getAuth("/api/v1/utility/geocode/", mapOf("address" to keyword)))
        // Returns null for a missing key, a non-primitive value, JSON null or a blank string.
        // Numbers count as well, since their content is the literal text.
        fun text(key: String) = (obj[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
        // Latitude and longitude are parsed from text. For example, 31.23 or "31.23" gives 31.23.
        // A missing or unparsable value throws ApiException with code 404 instead of returning a
        // half-filled result.
        return GeocodeResultDto(
            latitude = text("latitude")?.toDoubleOrNull() ?: throw ApiException(404, "未找到该地址"),
            longitude = text("longitude")?.toDoubleOrNull() ?: throw ApiException(404, "未找到该地址"),
            city = text("city"),
            province = text("province"),
            formattedAddress = text("formatted_address"),
        )
    }

    /** Null when the server knows no place there. */
    suspend fun reverseGeocodeCity(lat: Double, lng: Double): ReverseCityResultDto? {
        // Decoding into a nullable JsonObject turns a JSON null reply into a null return, before
        // any field is read.
        val obj = body<JsonObject?>(
            client.getAuth("/api/v1/utility/reverse-city/", mapOf("lat" to lat.toString(), "lng" to lng.toString())),
        ) ?: return null
        // Same text rule as in geocodeAddress: blank and non-primitive values become null.
        fun text(key: String) = (obj[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
        // Every field is optional, so an object with no usable keys still gives a result with all
        // fields null.
        return ReverseCityResultDto(
            city = text("city"),
            province = text("province"),
            district = text("district"),
            regionLabel = text("region_label"),
        )
    }

    /**
     * Auth GET of the invitation's editable configuration.
     */
    suspend fun fetchEditableConfig(invitationId: Int): EditableConfigApiResponse =
        body(client.getAuth("/api/v1/invitations/$invitationId/editable-config/"))

    /**
     * The same path as the publishing PATCH, read here with GET.
     */
    suspend fun fetchOwnerInvitationDetail(invitationId: Int): OwnerInvitationDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/"))

    /**
     * A JSON null reply becomes an empty map, so the editor starts from no saved answers.
     */
    suspend fun getSavedCustomerData(invitationId: Int): Map<String, JsonElement> =
        body<JsonObject?>(client.getAuth("/api/v1/invitations/$invitationId/custom-data/")) ?: emptyMap()

    /** Stores the form and answers with the refreshed preview payload. */
    suspend fun saveCustomerData(invitationId: Int, customData: Map<String, JsonElement>): TemplateForPreviewPayload =
        body(
            client.putAuth(
                "/api/v1/invitations/$invitationId/custom-data/",
                buildJsonObject { put("custom_data", JsonObject(customData)) }.toString(),
            ),
        )

    /**
     * Auth GET of the preview payload for an existing invitation.
     */
    suspend fun fetchTemplateForPreview(invitationId: Int): TemplateForPreviewPayload =
        body(client.getAuth("/api/v1/invitations/$invitationId/preview/"))

    /**
     * PATCHes the invitation with status "published" and all publish options in one body. A blank
     * musicUrl sends no content, while a non-blank one wraps the URL and the optional musicId.
     */
    suspend fun publishInvitationWithExtras(
        invitationId: Int,
        musicUrl: String,
        musicId: Int?,
        showInPublicFeed: Boolean,
        accessType: String,
        password: String?,
        enableComment: Boolean,
        enableGift: Boolean,
        enableVirtualGift: Boolean,
        notifyGuestsOnPublish: Boolean,
        location: InvitationPublishLocationDto?,
    ): PublishInvitationDataDto = body(
        client.patchAuth(
            "/api/v1/invitations/$invitationId/",
            encode(
                PublishInvitationUpdateBodyDto(
                    status = "published",
                    content = musicUrl.takeIf { it.isNotBlank() }?.let { InvitationMusicContentDto(it, musicId) },
                    showInPublicFeed = showInPublicFeed,
                    accessType = accessType,
                    password = password,
                    enableComment = enableComment,
                    enableGift = enableGift,
                    enableVirtualGift = enableVirtualGift,
                    notifyGuests = notifyGuestsOnPublish,
                    location = location,
                ),
            ),
        ),
    )

    /**
     * The query uses lang.code, not apiCode.
     */
    suspend fun fetchBackgroundMusicList(lang: AppLanguage): List<BackgroundMusicItemDto> =
        list(client.getAuth("/api/v1/music/background/", mapOf("lang" to lang.code)))

    /**
     * The file goes to presigned storage under the folder "invitation-images". The method returns
     * the string the client's upload yields.
     */
    suspend fun uploadEditorImage(file: File, mimeType: String): String =
        client.uploadToCosPresignedPut(file, mimeType, "invitation-images")

    /**
     * Same upload as images, under the folder "invitation-videos".
     */
    suspend fun uploadEditorVideo(file: File, mimeType: String): String =
        client.uploadToCosPresignedPut(file, mimeType, "invitation-videos")
    // endregion L

    // region M: templates
    suspend fun fetchCategories(): List<TemplateCategoryDto> =
        list(client.getPublic("/api/v1/templates/categories/"))

    /**
     * Sent with auth, unlike the public service and merchant lists.
     */
    suspend fun fetchTemplates(
        page: Int,
        pageSize: Int = 20,
        category: String = "all",
        search: String = "",
        sort: TemplateSort = TemplateSort.HOT,
    ): PageResult<TemplateListItemDto> = this.page(
        client.getAuth(
            "/api/v1/templates/",
            buildMap {
                // page and page_size are always sent.
                put("page", page.toString())
                put("page_size", pageSize.toString())
                // A blank category or the literal "all" sends no filter.
                if (category.isNotBlank() && category != "all") put("category", category)
                // The blank check runs on the raw text and the trimmed text is sent, so "  " is
                // dropped and " a " goes out as "a".
                if (search.isNotBlank()) put("search", search.trim())
                // Ordering always goes out, using the sort's queryValue.
                put("ordering", sort.queryValue)
            },
        ),
    )

    /**
     * Auth GET of one template's detail.
     */
    suspend fun fetchTemplateDetail(templateId: Int): TemplateDetailDto =
        body(client.getAuth("/api/v1/templates/$templateId/"))

    /**
     * A preview of the bare template, as opposed to fetchTemplateForPreview, which previews an
     * invitation.
     */
    suspend fun fetchTemplatePreview(templateId: Int): TemplateForPreviewPayload =
        body(client.getAuth("/api/v1/templates/$templateId/preview/"))

    /**
     * this.page avoids confusion with the page parameter. Only the page number is sent.
     */
    suspend fun fetchUserTemplates(page: Int): PageResult<UserTemplateItemDto> =
        this.page(client.getAuth("/api/v1/templates/mine/", mapOf("page" to page.toString())))

    /** Creates a draft invitation from the template and returns its id. */
    suspend fun createInvitationDraft(templateId: Int): Int =
        body<PublishInvitationDataDto>(
            client.postAuth("/api/v1/invitations/", buildJsonObject { put("template_id", templateId) }.toString()),
        ).id ?: throw ApiException(0, "创建失败")

    /**
     * Auth GET of a template's reviews payload.
     */
    suspend fun fetchTemplateReviews(templateId: Int): TemplateReviewsPayloadDto =
        body(client.getAuth("/api/v1/templates/$templateId/reviews/"))

    /**
     * The body's type comes from the templates feature. The reply is ignored.
     */
    suspend fun submitTemplateReview(templateId: Int, body: TemplateReviewCreateBody) {
        client.postAuth("/api/v1/templates/$templateId/reviews/", encode(body))
    }

    /**
     * Addressed by template id and review id. Nothing is read back.
     */
    suspend fun deleteTemplateReview(templateId: Int, reviewId: Int) {
        client.deleteAuth("/api/v1/templates/$templateId/reviews/$reviewId/")
    }

    /**
     * The tab's apiValue goes out as favorite_type, next to the object id.
     */
    suspend fun checkFavorite(tab: FavoriteTab, objectId: Int): FavoriteCheckResultDto =
        body(
            client.getAuth(
                "/api/v1/favorites/check/",
                mapOf("favorite_type" to tab.apiValue, "object_id" to objectId.toString()),
            ),
        )

    /**
     * this.body is needed because the parameter named body hides the private decoder.
     */
    suspend fun toggleFavorite(body: FavoriteToggleBodyDto): FavoriteToggleResultDto =
        this.body(client.postAuth("/api/v1/favorites/toggle/", encode(body)))

    /**
     * Posts the chosen template for the plan. The reply uses the same DTO as
     * syncWeddingPlanInvitation.
     */
    suspend fun generateWeddingPlanInvitation(planId: Int, templateId: Int): WeddingPlanSyncInvitationResultDto =
        body(
            client.postAuth(
                "/api/v1/wedding-plans/$planId/generate-invitation/",
                buildJsonObject { put("template_id", templateId) }.toString(),
            ),
        )
    // endregion M

    // region N: AI assistant
    /** Callbacks of a streamed reply: `thinking` text goes to [onThinking], reply text pieces to [onMessageDelta]. */
    class AssistantStreamCallbacks(
        val onStatus: ((String?) -> Unit)? = null,
        val onDelta: ((String) -> Unit)? = null,
        val onMessageDelta: ((String) -> Unit)? = onDelta,
        val onThinking: ((String?) -> Unit)? = onStatus,
    )

    /**
     * Joins raw network chunks into server-sent events: lines `event: name` and `data: {json}`,
     * an event ending at a blank line. Partial lines wait for the next chunk.
     */
    class AssistantSseParser(private val json: Json) {
        // Text after the last newline seen, kept across feed calls until the rest of the line
        // arrives.
        private val pending = StringBuilder()
        // Name from the last event: line of the event being built. It is reset to null after each
        // blank line.
        private var event: String? = null
        // The event's data lines joined with '\n', emptied at each blank line.
        private val data = StringBuilder()

        // onEvent runs inside feed, in arrival order, before the next line is read. Because the
        // buffers persist, one parser instance must see a single stream from its start.
        suspend fun feed(chunk: String, onEvent: suspend (event: String, data: Map<String, JsonElement>) -> Unit) {
            // A chunk may end mid-line, so it is appended before any line is cut.
            pending.append(chunk)
            // Keeps taking complete lines until no newline is left in the buffer.
            while (true) {
                val end = pending.indexOf("\n")
                // An incomplete last line stays in pending for the next chunk.
                if (end < 0) return
                // Handles both LF and CRLF line endings.
                val line = pending.substring(0, end).removeSuffix("\r")
                // Drops the consumed line together with its '\n', so the next search starts at the
                // following line.
                pending.delete(0, end + 1)
                // Any other line, such as an id: line or a comment starting with ":", matches no
                // branch and is skipped.
                when {
                    line.isEmpty() -> {
                        // Without an event: line, the event is named "message".
                        val name = event ?: "message"
                        val text = data.toString()
                        // Both buffers are cleared before onEvent runs, so an exception from the
                        // callback cannot leave stale state for the next event.
                        event = null
                        data.setLength(0)
                        // An event with no data, or only whitespace, is dropped without a
                        // callback, though its name is still reset.
                        if (text.isNotBlank()) {
                            // A non-object value such as [1] gives an empty map. Malformed JSON
                            // makes parseToJsonElement throw out of feed.
                            onEvent(name, json.parseToJsonElement(text) as? JsonObject ?: JsonObject(emptyMap()))
                        }
                    }
                    // The name is trimmed, so "event: delta" and "event:delta" both give "delta".
                    line.startsWith("event:") -> event = line.removePrefix("event:").trim()
                    line.startsWith("data:") -> {
                        // Several data lines join with '\n'. For example, "data: {\"a\":" and
                        // "data: 1}" give "{\"a\":\n1}", which parses.
                        if (data.isNotEmpty()) data.append('\n')
                        // Only the leading whitespace after "data:" is removed.
                        data.append(line.removePrefix("data:").trimStart())
                    }
                }
            }
        }
    }

    /**
     * A GET-query form of the chat request, used by the streaming call.
     */
    private fun assistantChatQuery(
        message: String,
        sessionId: String?,
        language: AppLanguage,
        eventInfo: JsonObject?,
        userLatitude: Double?,
        userLongitude: Double?,
    ): Map<String, String> = buildMap {
        // The message travels in the query string, not a body.
        put("message", message)
        // With no session id the key is left out.
        sessionId?.let { put("session_id", it) }
        put("lang", language.code)
        // eventInfo is sent as its JSON text in one query value.
        eventInfo?.let { put("event_info", it.toString()) }
        userLatitude?.let { put("lat", it.toString()) }
        userLongitude?.let { put("lng", it.toString()) }
    }

    /**
     * stored is a previous session id, sent as session_id only when present. lang is always sent.
     */
    suspend fun fetchAssistantBootstrap(language: AppLanguage, stored: String?): AssistantChatPayloadDto =
        body(client.getAuth("/api/v1/assistant/bootstrap/", buildMap {
            put("lang", language.code)
            stored?.let { put("session_id", it) }
        }))

    /**
     * The same request as the streaming call, sent as a JSON body. images become imageUrls.
     */
    suspend fun sendAssistantChat(
        message: String,
        sessionId: String?,
        language: AppLanguage,
        eventInfo: JsonObject? = null,
        userLatitude: Double? = null,
        userLongitude: Double? = null,
        images: List<String>? = null,
    ): AssistantChatPayloadDto = body(
        client.postAuth(
            "/api/v1/assistant/chat/",
            encode(
                AssistantChatRequestDto(
                    message = message,
                    sessionId = sessionId,
                    lang = language.code,
                    imageUrls = images,
                    eventInfo = eventInfo,
                    lat = userLatitude,
                    lng = userLongitude,
                ),
            ),
            readTimeoutSeconds = 90,
        ),
    )

    /** Streams the reply over SSE; returns the payload of the closing `done` event. */
    suspend fun sendAssistantChatStreaming(
        message: String,
        sessionId: String?,
        language: AppLanguage,
        eventInfo: JsonObject?,
        userLatitude: Double?,
        userLongitude: Double?,
        callbacks: AssistantStreamCallbacks,
    ): AssistantChatPayloadDto {
        // A mutable holder that the stream collector can write to. It starts as null.
        val done = Ref.ObjectRef<AssistantChatPayloadDto?>()
        // Each chunk goes to one fresh AssistantSseParser through sseStreamCollector, which is
        // also given the callbacks, the done holder and this api.
        client.streamAuthGet(
            "/api/v1/assistant/chat/stream/",
            assistantChatQuery(message, sessionId, language, eventInfo, userLatitude, userLongitude),
            onChunk = AssistantSseParser(json).sseStreamCollector(callbacks, done, this),
        )
        // If the stream ends without anything having set done, the call fails with ApiException
        // code 0 instead of returning an empty reply.
        return done.element ?: throw ApiException(0, "stream ended without a reply")
    }

    /**
     * Confirms a previewed action for the session. The language is carried in the body.
     */
    suspend fun confirmAssistantAction(sessionId: String, previewId: String, language: AppLanguage): AssistantChatPayloadDto =
        body(client.postAuth("/api/v1/assistant/confirm/", encode(AssistantConfirmActionRequestDto(sessionId, previewId, language.code))))

    /**
     * Polls the preview state of one session.
     */
    suspend fun fetchAssistantPreviewStatus(sessionId: String): AssistantPreviewStatusPayloadDto =
        body(client.getAuth("/api/v1/assistant/sessions/$sessionId/preview-status/"))

    /**
     * The candidate is picked by its index, sent as a number.
     */
    suspend fun selectAssistantCandidate(sessionId: String, candidateIndex: Int): AssistantSelectCandidateResultDto =
        body(client.postAuth("/api/v1/assistant/select-candidate/", buildJsonObject {
            put("session_id", sessionId)
            put("candidate_index", candidateIndex)
        }.toString()))

    /**
     * page and page_size are sent as text. The reply is a payload DTO, not a PageResult.
     */
    suspend fun listAssistantSessions(page: Int, pageSize: Int): AssistantSessionListPayloadDto =
        body(client.getAuth("/api/v1/assistant/sessions/", mapOf("page" to page.toString(), "page_size" to pageSize.toString())))

    /**
     * Loads a saved session's messages in the given language.
     */
    suspend fun fetchAssistantSession(sessionId: String, lang: AppLanguage): AssistantChatPayloadDto =
        body(client.getAuth("/api/v1/assistant/sessions/$sessionId/", mapOf("lang" to lang.code)))

    /**
     * PATCH carrying only the new title.
     */
    suspend fun renameAssistantSession(sessionId: String, title: String): AssistantSessionRenamePayloadDto =
        body(client.patchAuth("/api/v1/assistant/sessions/$sessionId/", encode(AssistantSessionRenameBodyDto(title))))

    /**
     * Deletes one session. The reply text is discarded.
     */
    suspend fun deleteAssistantSession(sessionId: String) {
        client.deleteAuth("/api/v1/assistant/sessions/$sessionId/")
    }

    /**
     * Same batch endpoint as deleteAllAssistantSessions, here with the ids filled in.
     */
    suspend fun deleteAssistantSessions(sessionIds: List<String>): AssistantSessionBatchDeletePayloadDto =
        body(client.postAuth("/api/v1/assistant/sessions/batch-delete/", encode(AssistantSessionBatchDeleteBodyDto(sessionIds = sessionIds))))

    /**
     * all = true on the same batch endpoint replaces the id list.
     */
    suspend fun deleteAllAssistantSessions(): AssistantSessionBatchDeletePayloadDto =
        body(client.postAuth("/api/v1/assistant/sessions/batch-delete/", encode(AssistantSessionBatchDeleteBodyDto(all = true))))

    /** Text-to-speech: the audio bytes (WAV or MP3) of [text]. */
    suspend fun fetchAssistantTts(text: String, language: AppLanguage): ByteArray =
        client.postAuthBytes("/api/v1/assistant/tts/", buildJsonObject {
            // The text and the language code are the only two body keys.
            put("text", text)
            put("lang", language.code)
        }.toString())

    /** Speech-to-text: uploads a recording and returns its transcript. */
    suspend fun transcribeAssistantAudio(file: File, mimeType: String, lang: AppLanguage): String =
        body<JsonObject>(client.postMultipartAuth("/api/v1/assistant/stt/", "audio", file, mimeType, mapOf("lang" to lang.code)))["text"]
            ?.jsonPrimitive?.contentOrNull.orEmpty()
    // endregion N

    // region O: gifts, payments
    suspend fun fetchBlessingConfig(invitationId: Int): BlessingConfigDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/blessing-config/"))

    /**
     * Auth GET of the settlement rates.
     */
    suspend fun fetchSettlementRates(): SettlementRatesDto = body(client.getAuth("/api/v1/settlement/rates/"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun createGift(body: GiftCreateBody): GiftCreateResultDto = this.body(client.postAuth("/api/v1/gifts/", encode(body)))

    /**
     * The body is GiftPayRequestDto built with its defaults, so the caller picks nothing here.
     */
    suspend fun payGift(giftId: Int): GiftPayPayloadDto =
        body(client.postAuth("/api/v1/gifts/$giftId/pay/", encode(GiftPayRequestDto())))

    /**
     * Auth GET of the invitation's gift details page.
     */
    suspend fun fetchGiftDetailsPage(invitationId: Int): InvitationGiftDetailsPageDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/gifts/"))

    /**
     * periodQuery sends only the period keys that are non-null.
     */
    suspend fun fetchUserGiftStats(period: String?, customStartDate: String?, customEndDate: String?): GiftLedgerStatsDto =
        body(client.getAuth("/api/v1/gifts/ledger/stats/", periodQuery(period, customStartDate, customEndDate)))

    suspend fun fetchGiftRecords(
        kind: GiftRecordTab,
        period: String?,
        page: Int,
        customStartDate: String?,
        customEndDate: String?,
    ): GiftRecordsPage {
        // Adds type and page to the period keys. For example, period "month" with no custom dates
        // on page 2 gives {period=month, type=…, page=2}.
        val query = periodQuery(period, customStartDate, customEndDate) + mapOf("type" to kind.apiValue, "page" to page.toString())
        // this.page because the Int parameter is also named page.
        val result = this.page<GiftRecordItemDto>(client.getAuth("/api/v1/gifts/ledger/records/", query))
        // totalCount is not carried into GiftRecordsPage.
        return GiftRecordsPage(items = result.items, hasMore = result.hasMore)
    }

    /**
     * type is passed as a query value beside the gift id.
     */
    suspend fun fetchGiftRecordDetail(giftId: Int, type: String): GiftRecordDetailDto =
        body(client.getAuth("/api/v1/gifts/ledger/records/$giftId/", mapOf("type" to type)))

    /**
     * Auth GET decoded as one page of gift relations.
     */
    suspend fun fetchGiftRelations(page: Int): PageResult<GiftRelationItemDto> =
        this.page(client.getAuth("/api/v1/gifts/ledger/relations/", mapOf("page" to page.toString())))

    /**
     * With no giftId the query is empty, so the whole history with that user is asked for.
     */
    suspend fun fetchGiftRelationHistory(userId: Int, giftId: Int?): GiftRelationHistoryPageDto =
        body(
            client.getAuth(
                "/api/v1/gifts/ledger/relations/$userId/history/",
                giftId?.let { mapOf("gift_id" to it.toString()) }.orEmpty(),
            ),
        )

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun createManualGift(body: ManualGiftCreateBodyDto): ManualGiftCreateResultDto =
        this.body(client.postAuth("/api/v1/gifts/manual/", encode(body)))

    /**
     * Auth GET of pending manual gifts.
     */
    suspend fun fetchManualGiftPending(): ManualGiftPendingPageDto = body(client.getAuth("/api/v1/gifts/manual/pending/"))

    /**
     * The invite token goes into the path as given.
     */
    suspend fun fetchManualGiftInvitePreview(inviteToken: String): ManualGiftBriefDto =
        body(client.getAuth("/api/v1/gifts/manual/invite/$inviteToken/"))

    /**
     * Auth GET of the invite QR for one manual gift.
     */
    suspend fun fetchManualGiftInviteQrcode(giftId: Int): ManualGiftInviteQrcodeDto =
        body(client.getAuth("/api/v1/gifts/manual/$giftId/invite-qrcode/"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun manualGiftPeerAction(id: Int, body: ManualGiftPeerActionBodyDto): ManualGiftBriefDto =
        this.body(client.postAuth("/api/v1/gifts/manual/$id/peer-action/", encode(body)))

    /**
     * The peer's user id goes into ManualGiftLinkPeerBodyDto.
     */
    suspend fun linkManualGiftPeer(giftId: Int, userId: Int): ManualGiftBriefDto =
        body(client.postAuth("/api/v1/gifts/manual/$giftId/link-peer/", encode(ManualGiftLinkPeerBodyDto(userId))))

    /**
     * The phone is sent as a query value.
     */
    suspend fun lookupManualGiftPhone(phone: String): ManualGiftPhoneLookupDto =
        body(client.getAuth("/api/v1/gifts/manual/lookup-phone/", mapOf("phone" to phone)))

    /**
     * The query text goes out as q.
     */
    suspend fun searchManualGiftContacts(query: String): List<ManualGiftContactItemDto> =
        list(client.getAuth("/api/v1/gifts/manual/contacts/", mapOf("q" to query)))

    /**
     * Auth GET of the gift transfer authorization status.
     */
    suspend fun fetchGiftTransferAuthorization(): GiftTransferAuthStatusDto =
        body(client.getAuth("/api/v1/gifts/transfer-authorization/"))

    /**
     * A null display name is passed on as null in the body.
     */
    suspend fun applyGiftTransferAuthorization(userDisplayName: String?): GiftTransferAuthApplyDto =
        body(
            client.postAuth(
                "/api/v1/gifts/transfer-authorization/apply/",
                encode(GiftTransferAuthApplyBodyDto(userDisplayName = userDisplayName)),
            ),
        )

    /**
     * Internal to the module, unlike the rest of the API.
     */
    internal suspend fun bindMobileWechatOAuth(code: String): MobileWechatOAuthBindResultDto =
        body(client.postAuth("/api/v1/wechat/mobile/oauth/bind/", encode(MobileWechatOAuthBindBodyDto(code))))

    /**
     * All the app-pay calls below share this one endpoint. The body alone says what is being paid
     * for, here only the gift id.
     */
    suspend fun createWechatAppPaymentForGift(giftId: Int): WechatAppPaymentResponseDto =
        body(client.postAuth("/api/v1/payments/wechat/app/", buildJsonObject { put("gift_id", giftId) }.toString()))

    /**
     * The amount is sent as Double.toString text, so 9.9 goes as "9.9" and 10.0 as "10.0".
     */
    suspend fun createWechatAppPaymentForTemplate(templateId: Int, amount: Double): WechatAppPaymentResponseDto =
        body(client.postAuth("/api/v1/payments/wechat/app/", encode(WechatAppPaymentTemplateBodyDto(templateId, amount.toString()))))

    /**
     * Same endpoint and amount rule as the template payment.
     */
    suspend fun createWechatAppPaymentForMusic(musicId: Int, amount: Double): WechatAppPaymentResponseDto =
        body(client.postAuth("/api/v1/payments/wechat/app/", encode(WechatAppPaymentMusicBodyDto(musicId, amount.toString()))))

    /**
     * Same endpoint, with the host order id and the amount as text.
     */
    suspend fun createWechatAppPaymentForHostOrder(hostOrderId: Int, amount: Double): WechatAppPaymentResponseDto =
        body(
            client.postAuth(
                "/api/v1/payments/wechat/app/",
                encode(WechatAppPaymentHostOrderBodyDto(hostOrderId, amount.toString())),
            ),
        )

    /**
     * Sends a ready confirm body. The reply is ignored.
     */
    suspend fun confirmPaymentOrder(body: PaymentConfirmBodyDto) {
        client.postAuth("/api/v1/payments/confirm/", encode(body))
    }

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun rechargeWallet(body: WalletRechargeBodyDto): WalletRechargeResultDto =
        this.body(client.postAuth("/api/v1/wallet/recharge/", encode(body)))

    /**
     * Only the plan id is sent.
     */
    suspend fun createMembershipAppPayment(planId: String): MembershipAppPayResultDto =
        body(client.postAuth("/api/v1/membership/pay/app/", encode(MembershipAppPayBodyDto(planId = planId))))

    /**
     * The confirm reply is decoded whole, but only its profile field is returned. That field is
     * null when the server sends none.
     */
    suspend fun confirmMembershipPayment(orderId: Int?, outTradeNo: String?, clientConfirmed: Boolean): PlatformMembershipProfileDto? =
        body<MembershipPayConfirmResultDto>(
            client.postAuth(
                "/api/v1/membership/pay/confirm/",
                encode(MembershipPayConfirmBodyDto(orderId, outTradeNo, clientConfirmed)),
            ),
        ).profile

    /**
     * Public, because guest checkout works without a login. The phone suffix identifies the guest.
     */
    suspend fun createGuestCheckoutAppPayment(token: String, phoneSuffix: String): GuestCheckoutAppPayResultDto =
        body(
            client.postPublic(
                "/api/v1/guest-checkout/$token/pay/app/",
                buildJsonObject { put("phone_suffix", phoneSuffix) }.toString(),
            ),
        )

    /**
     * Returns only the checkout field of the confirm reply, which may be null.
     */
    suspend fun confirmGuestCheckoutPayment(
        token: String,
        phoneSuffix: String,
        outTradeNo: String,
        clientConfirmed: Boolean,
    ): GuestCheckoutPayloadDto? =
        body<GuestCheckoutPayConfirmResultDto>(
            client.postPublic(
                "/api/v1/guest-checkout/$token/pay/confirm/",
                encode(GuestCheckoutPayConfirmBodyDto(phoneSuffix, outTradeNo, clientConfirmed)),
            ),
        ).checkout

    /**
     * Public app-pay for a walk-in table, identified by the guest token in the body.
     */
    suspend fun createWalkInAppPayment(publicToken: String, guestToken: String): GuestCheckoutAppPayResultDto =
        body(
            client.postPublic(
                "/api/v1/walk-in/$publicToken/pay/app/",
                buildJsonObject { put("guest_token", guestToken) }.toString(),
            ),
        )

    /**
     * Returns the whole walk-in session after confirmation.
     */
    suspend fun confirmWalkInPayment(
        publicToken: String,
        guestToken: String,
        outTradeNo: String,
        clientConfirmed: Boolean,
    ): WalkInSessionDto =
        body(
            client.postPublic(
                "/api/v1/walk-in/$publicToken/pay/confirm/",
                encode(WalkInPayConfirmBodyDto(guestToken, outTradeNo, clientConfirmed)),
            ),
        )

    /**
     * Null arguments add no pair, so three nulls give an empty map.
     */
    private fun periodQuery(period: String?, customStartDate: String?, customEndDate: String?): Map<String, String> =
        listOfNotNull(
            period?.let { "period" to it },
            customStartDate?.let { "custom_start_date" to it },
            customEndDate?.let { "custom_end_date" to it },
        ).toMap()
    // endregion O

    // region P: orders, dining
    /** One page of the user's orders; ALL sends no status. A missing has_next means no more pages. */
    suspend fun fetchUserOrders(page: Int = 1, pageSize: Int = 20, status: String? = null): UserOrdersPage {
        // status is sent only when non-null, so null lists every status.
        val query = buildMap {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            status?.let { put("status", it) }
        }
        // Decoded as an orders DTO, not through page.
        val payload = body<UserOrdersPayloadDto>(client.getAuth("/api/v1/orders/", query))
        // A missing has_next is treated as false.
        return UserOrdersPage(items = payload.orders, hasMore = payload.hasNext ?: false)
    }

    /**
     * The order id is a String in the path.
     */
    suspend fun fetchUserOrderDetail(orderId: String): UserOrderDetailDto =
        body(client.getAuth("/api/v1/orders/$orderId/"))

    /**
     * The body is OrderCancelBodyDto with its defaults. The reply is ignored.
     */
    suspend fun cancelUserOrder(orderId: String) {
        client.postAuth("/api/v1/orders/$orderId/cancel/", encode(OrderCancelBodyDto()))
    }

    /**
     * The refund body uses its defaults. Only the path names the order.
     */
    suspend fun requestMerchantOrderRefund(merchantOrderId: Int) {
        client.postAuth("/api/v1/merchant-orders/$merchantOrderId/refund-request/", encode(MerchantOrderRefundRequestBodyDto()))
    }

    /**
     * note and bookableResourceId may be null in the body.
     */
    suspend fun submitMerchantOrderRescheduleRequest(
        orderId: Int,
        preferredDate: String,
        preferredTime: String,
        note: String?,
        bookableResourceId: Int?,
    ): RescheduleRequestResultDto =
        body(
            client.postAuth(
                "/api/v1/merchant-orders/$orderId/reschedule-request/",
                encode(MerchantOrderRescheduleRequestBodyDto(preferredDate, preferredTime, note, bookableResourceId)),
            ),
        )

    /**
     * The booking variant, without a resource id.
     */
    suspend fun submitBookingRescheduleRequest(
        bookingId: Int,
        preferredDate: String,
        preferredTime: String,
        note: String?,
    ): RescheduleRequestResultDto =
        body(
            client.postAuth(
                "/api/v1/bookings/$bookingId/reschedule-request/",
                encode(BookingRescheduleRequestBodyDto(preferredDate, preferredTime, note)),
            ),
        )

    /**
     * The shared app-pay endpoint, here with both the service id and the order id. The amount is
     * sent as text.
     */
    suspend fun createWechatAppPaymentForService(serviceId: Int, orderId: String, amount: Double): WechatAppPaymentResponseDto =
        body(client.postAuth("/api/v1/payments/wechat/app/", encode(WechatAppPaymentServiceBodyDto(serviceId, orderId, amount.toString()))))

    /** Server text-to-speech of an order's status line: audio bytes (WAV or MP3). */
    suspend fun fetchVoiceBroadcastTts(text: String, lang: String): ByteArray =
        client.postAuthBytes("/api/v1/tts/voice-broadcast/", encode(VoiceBroadcastTtsBody(text, lang)))

    /**
     * Public GET of the checkout named by the token.
     */
    suspend fun fetchGuestCheckout(token: String): GuestCheckoutPayloadDto =
        body(client.getPublic("/api/v1/guest-checkout/$token/"))

    /**
     * Sends the phone suffix to verify the guest. The reply is the checkout.
     */
    suspend fun verifyGuestCheckout(token: String, phoneSuffix: String): GuestCheckoutPayloadDto =
        body(client.postPublic("/api/v1/guest-checkout/$token/verify/", encode(GuestCheckoutPhoneSuffixBodyDto(phoneSuffix))))

    /**
     * Each coupon call returns the whole checkout, so the caller can redraw the totals from the
     * reply.
     */
    suspend fun applyGuestCheckoutCoupon(token: String, phoneSuffix: String, couponId: Int): GuestCheckoutPayloadDto =
        body(
            client.postPublic(
                "/api/v1/guest-checkout/$token/coupon/apply/",
                encode(GuestCheckoutApplyCouponBodyDto(phoneSuffix, couponId)),
            ),
        )

    /**
     * Sends only the phone suffix. The reply is the checkout after the release.
     */
    suspend fun releaseGuestCheckoutCoupon(token: String, phoneSuffix: String): GuestCheckoutPayloadDto =
        body(client.postPublic("/api/v1/guest-checkout/$token/coupon/release/", encode(GuestCheckoutPhoneSuffixBodyDto(phoneSuffix))))

    /**
     * The phone suffix goes in the query here, unlike in the POST calls.
     */
    suspend fun fetchGuestPreOrder(token: String, phoneSuffix: String): GuestPreOrderPayloadDto =
        body(client.getPublic("/api/v1/guest-checkout/$token/pre-order/", mapOf("phone_suffix" to phoneSuffix)))

    /**
     * Adds one menu item by id. The reply is the whole pre-order.
     */
    suspend fun addGuestPreOrderLine(token: String, phoneSuffix: String, itemId: Int): GuestPreOrderPayloadDto =
        body(
            client.postPublic(
                "/api/v1/guest-checkout/$token/pre-order/",
                encode(GuestPreOrderAddLineBodyDto(phoneSuffix = phoneSuffix, menuItemId = itemId)),
            ),
        )

    /** Joins (or opens) the table session the scanned scene or merchant/resource pair names. */
    suspend fun joinWalkInTable(
        scene: String?,
        merchantId: Int?,
        resourceId: Int?,
        displayName: String,
        guestCount: Int,
    ): WalkInJoinResultDto =
        body(
            client.postPublic(
                "/api/v1/walk-in/join/",
                encode(WalkInJoinBodyDto(scene, merchantId, resourceId, displayName, guestCount)),
            ),
        )

    /**
     * The guest token goes in the query. The reply is the full session.
     */
    suspend fun fetchWalkInSession(publicToken: String, guestToken: String): WalkInSessionDto =
        body(client.getPublic("/api/v1/walk-in/$publicToken/", mapOf("guest_token" to guestToken)))

    /**
     * shared is sent as isShared.
     */
    suspend fun addWalkInMenuLine(publicToken: String, guestToken: String, menuItemId: Int, shared: Boolean): WalkInSessionDto =
        body(
            client.postPublic(
                "/api/v1/walk-in/$publicToken/lines/",
                encode(WalkInAddLineBodyDto(guestToken = guestToken, menuItemId = menuItemId, isShared = shared)),
            ),
        )

    /**
     * Uses patchPublic. void is sent as voidLine beside the new qty.
     */
    suspend fun updateWalkInMenuLine(publicToken: String, guestToken: String, lineId: Int, qty: Int, void: Boolean): WalkInSessionDto =
        body(
            client.patchPublic(
                "/api/v1/walk-in/$publicToken/lines/",
                encode(WalkInUpdateLineBodyDto(guestToken = guestToken, lineId = lineId, qty = qty, voidLine = void)),
            ),
        )

    /** A booking's pre-dining menu with its draft lines, subtotal and banquet plan. */
    suspend fun getPreDiningMenu(merchantOrderId: Int): PreDiningMenuDto =
        body(client.getAuth("/api/v1/merchant-orders/$merchantOrderId/pre-dining/"))

    /** Adds a dish ([item], with its modifier [options]) or a [combo] to the pre-order. */
    suspend fun addPreDiningLine(
        merchantOrderId: Int,
        item: Int? = null,
        combo: Int? = null,
        options: List<Int>? = null,
        qty: Int = 1,
    ): PreDiningPostResultDto =
        body(
            client.postAuth(
                "/api/v1/merchant-orders/$merchantOrderId/pre-dining/lines/",
                encode(PreDiningAddLineBodyDto(menuItemId = item, menuComboId = combo, modifierOptionIds = options, qty = qty)),
            ),
        )

    /**
     * PATCH on the lines path, with the line id in the body.
     */
    suspend fun updatePreDiningLine(merchantOrderId: Int, lineId: Int, qty: Int): PreDiningPostResultDto =
        body(
            client.patchAuth(
                "/api/v1/merchant-orders/$merchantOrderId/pre-dining/lines/",
                encode(PreDiningUpdateLineBodyDto(lineId = lineId, qty = qty)),
            ),
        )

    /**
     * Voiding posts to a void/ sub-path with the line id.
     */
    suspend fun voidPreDiningLine(merchantOrderId: Int, lineId: Int): PreDiningPostResultDto =
        body(
            client.postAuth(
                "/api/v1/merchant-orders/$merchantOrderId/pre-dining/lines/void/",
                encode(PreDiningVoidLineBodyDto(lineId = lineId)),
            ),
        )

    /** Saves one banquet slot's combo and table count; "rsvp_derived" counts tables from the RSVPs. */
    suspend fun setPreOrderSlot(merchantOrderId: Int, slotKey: String, comboId: Int, adultPax: Int, qtyMode: String): PreDiningPostResultDto =
        body(
            client.postAuth(
                "/api/v1/merchant-orders/$merchantOrderId/pre-dining/slots/",
                encode(PreDiningSetSlotBodyDto(slotKey = slotKey, menuComboId = comboId, qty = adultPax, qtyMode = qtyMode)),
            ),
        )

    /** Saves every banquet slot at once. */
    suspend fun submitPreDiningBanquetSlots(merchantOrderId: Int, req: PreDiningBanquetSlotsRequest): PreDiningBanquetSlotsResultDto =
        body(client.postAuth("/api/v1/merchant-orders/$merchantOrderId/pre-dining/banquet-slots/", encode(req)))
    // endregion P

    // region Q: services, merchants, booking
    suspend fun fetchMerchants(
        page: Int,
        search: String? = null,
        category: String? = null,
        sort: MerchantListSort = MerchantListSort.RATING,
    ): MerchantListPage {
        // The sort goes out as ordering, using listOrdering. search and category are not
        // blank-checked.
        val query = buildMap {
            put("page", page.toString())
            put("ordering", sort.listOrdering)
            search?.let { put("search", it) }
            category?.let { put("category", it) }
        }
        // Decoded as a page, then copied into MerchantListPage.
        val result = page<MerchantListItemDto>(client.getPublic("/api/v1/merchants/", query))
        // totalCount is passed through from the page.
        return MerchantListPage(result.items, result.hasMore, result.totalCount)
    }

    /** Merchants around a point, nearest first: one page, no paging. */
    suspend fun fetchNearbyMerchants(
        latitude: Double,
        longitude: Double,
        sort: MerchantListSort = MerchantListSort.DISTANCE,
        category: String? = null,
    ): MerchantListPage {
        // The nearby list uses a sort key taken from sort.nearbySort, not listOrdering.
        val query = buildMap {
            put("lat", latitude.toString())
            put("lng", longitude.toString())
            put("sort", sort.nearbySort)
            category?.let { put("category", it) }
        }
        // Decoded as a plain list, because this endpoint is not paged.
        val items = list<MerchantListItemDto>(client.getPublic("/api/v1/merchants/nearby/", query))
        // Without paging, hasMore is false and totalCount is simply the list size.
        return MerchantListPage(items, hasMore = false, totalCount = items.size)
    }

    /**
     * Sent with auth, unlike the public merchant list.
     */
    suspend fun fetchMerchantDetail(merchantId: Int): MerchantDetailDto =
        body(client.getAuth("/api/v1/merchants/$merchantId/"))

    /**
     * Public GET of the store landing data.
     */
    suspend fun fetchMerchantStoreEntry(merchantId: Int): MerchantStoreEntryDto =
        body(client.getPublic("/api/v1/merchants/$merchantId/store-entry/"))

    /** Records that a store's landing was opened (scan scene, referral code). */
    suspend fun trackMerchantStoreEntry(merchantId: Int, intent: String?, scene: String?, referrerCode: String?) {
        // eventType is fixed to "landing_view". The other fields may be null.
        client.postPublic(
            "/api/v1/merchants/$merchantId/store-entry/track/",
            encode(MerchantStoreTrackBodyDto(eventType = "landing_view", intent = intent, scene = scene, referrerCode = referrerCode)),
        )
    }

    /**
     * POST with an empty body. The reply is the claimed coupon.
     */
    suspend fun claimLoyaltyMerchantCoupon(merchantId: Int, couponId: Int): LoyaltyCustomerCouponDto =
        body(client.postAuth("/api/v1/loyalty/merchants/$merchantId/coupons/$couponId/claim/", ""))

    /**
     * Auth GET of one service's detail.
     */
    suspend fun fetchServiceDetail(serviceId: Int): ServiceDetailDto =
        body(client.getAuth("/api/v1/services/$serviceId/"))

    /**
     * Public GET of a service's reviews payload.
     */
    suspend fun fetchServiceReviews(serviceId: Int): ServiceReviewsPayloadDto =
        body(client.getPublic("/api/v1/services/$serviceId/reviews/"))

    /** The store coupons of [merchantId] the user can still claim, in the server's `{success, data}` envelope. */
    suspend fun getClaimableServiceCoupons(serviceId: Int?, merchantId: Int, pageLimit: Int = 50): ApiEnvelope<List<MerchantStoreCouponDto>> {
        // service_id is optional. page_size always goes out, defaulting to 50.
        val query = buildMap {
            serviceId?.let { put("service_id", it.toString()) }
            put("page_size", pageLimit.toString())
        }
        val text = client.getAuth("/api/v1/loyalty/merchants/$merchantId/coupons/claimable/", query)
        // Decoded directly with json instead of body, so the {success, data} envelope reaches the
        // caller whole.
        return json.decodeFromString(serializer<ApiEnvelope<List<MerchantStoreCouponDto>>>(), text)
    }
    /**
     * Package search with paging, sort and optional location.
     */
    suspend fun fetchPackages(
        page: Int,
        category: String? = null,
        search: String? = null,
        sort: PackageSort = PackageSort.RECOMMENDED,
        lat: Double? = null,
        lng: Double? = null,
    ): PageResult<PackageListItemDto> {
        // Only sort and page are always sent. The others are dropped when null.
        val query = buildMap {
            put("page", page.toString())
            put("sort", sort.apiValue)
            category?.let { put("category", it) }
            search?.let { put("search", it) }
            lat?.let { put("lat", it.toString()) }
            lng?.let { put("lng", it.toString()) }
        }
        // Public GET decoded as one page of packages.
        return page(client.getPublic("/api/v1/packages/", query))
    }

    /**
     * Auth GET of the user's profile.
     */
    suspend fun fetchUserProfile(): UserProfileDto = body(client.getAuth("/api/v1/users/profile/"))

    /**
     * With no serviceId the query is empty.
     */
    suspend fun fetchMerchantAppointmentTypes(merchantId: Int, serviceId: Int? = null): List<MerchantAppointmentTypeDto> =
        list(client.getPublic("/api/v1/merchants/$merchantId/appointment-types/", serviceId?.let { mapOf("service_id" to it.toString()) } ?: emptyMap()))

    /** The dates a merchant takes bookings on, and whether a full slot takes a waitlist. */
    suspend fun fetchMerchantAvailability(merchantId: Int): MerchantAvailabilityDatesDto =
        body(client.getPublic("/api/v1/merchants/$merchantId/availability/"))

    /**
     * Slots for one date, optionally narrowed by service and appointment type.
     */
    suspend fun fetchMerchantAvailabilitySlots(
        merchantId: Int,
        date: String,
        serviceId: Int? = null,
        appointmentTypeId: Int? = null,
    ): MerchantAvailabilitySlotsDto {
        // The date is sent as given.
        val query = buildMap {
            put("date", date)
            serviceId?.let { put("service_id", it.toString()) }
            appointmentTypeId?.let { put("appointment_type_id", it.toString()) }
        }
        // Public GET of the slots payload.
        return body(client.getPublic("/api/v1/merchants/$merchantId/availability/slots/", query))
    }

    /**
     * Joins the waitlist for a full slot.
     */
    suspend fun joinBookingWaitlist(
        merchantId: Int,
        serviceId: Int?,
        preferredDate: String,
        preferredStart: String?,
        resourceId: Int?,
        contactName: String,
        contactPhone: String,
    ) {
        // The parameters go to WaitlistJoinBodyDto in a different order from the method signature.
        // The reply is ignored.
        client.postAuth(
            "/api/v1/merchants/$merchantId/waitlist/join/",
            encode(WaitlistJoinBodyDto(preferredDate, preferredStart, contactName, contactPhone, serviceId, resourceId)),
        )
    }

    /** Books a service; the answer names the order and what is due now. */
    suspend fun createSimpleBooking(request: SimpleBookingBodyDto): SimpleBookingResultDto =
        body(client.postAuth("/api/v1/bookings/simple/", encode(request)))

    /**
     * Pays a service order from the wallet balance.
     */
    suspend fun payServiceOrderWithBalance(serviceId: Int, orderId: String, amount: Double) {
        // encode here serializes a JsonObject, and amount is written as a JSON number, not text as
        // in the app-pay bodies.
        client.postAuth(
            "/api/v1/wallet/pay/service/",
            encode(buildJsonObject {
                put("service_id", serviceId)
                put("order_id", orderId)
                put("amount", amount)
            }),
        )
    }
    /**
     * Public GET of one package's detail.
     */
    suspend fun fetchPackageDetail(packageId: Int): PackageDetailDto =
        body(client.getPublic("/api/v1/packages/$packageId/"))

    /** Sends a merchant a booking or quote request about a package; [intent] is "booking" or "quote". */
    suspend fun startMerchantConversation(merchantId: Int, packageId: Int, packageName: String?, quoteAmountFen: Int?, intent: String) {
        // packageName and quoteAmountFen are written as JSON null when absent.
        client.postAuth(
            "/api/v1/merchants/$merchantId/conversations/",
            encode(buildJsonObject {
                put("package_id", packageId)
                put("package_name", packageName)
                put("quote_amount_fen", quoteAmountFen)
                put("intent", intent)
            }),
        )
    }

    // Host (MC) market: hosts for hire, a host's page, ordering a host, my host orders.
    /** Hosts filtered by city, text, tag and price range; blank filters and open bounds are not sent. */
    suspend fun fetchHosts(
        city: String,
        query: String,
        tag: String,
        priceMin: Double?,
        priceMax: Double?,
        sort: String,
    ): HostMarketListPayloadDto {
        // Blank text filters and null price bounds are dropped.
        val params = buildMap {
            city.takeIf { it.isNotBlank() }?.let { put("city", it) }
            query.takeIf { it.isNotBlank() }?.let { put("search", it) }
            tag.takeIf { it.isNotBlank() }?.let { put("tag", it) }
            priceMin?.let { put("price_min", it.toString()) }
            priceMax?.let { put("price_max", it.toString()) }
            // sort is always sent, even when blank.
            put("sort", sort)
        }
        // Public GET decoded as the host market payload.
        return body(client.getPublic("/api/v1/hosts/", params))
    }

    /**
     * Public GET of one host's page.
     */
    suspend fun fetchHostDetail(hostId: Int): HostMarketItemDto = body(client.getPublic("/api/v1/hosts/$hostId/"))

    /** Orders the host for an event; the order waits for the host and its deposit. */
    suspend fun createHostOrder(hostId: Int, eventDate: String, location: String, note: String): HostCustomerOrderItemDto =
        body(
            client.postAuth(
                "/api/v1/hosts/$hostId/orders/",
                buildJsonObject {
                    // All three fields are sent as strings, without blank checks.
                    put("event_date", eventDate)
                    put("location", location)
                    put("note", note)
                }.toString(),
            ),
        )

    /**
     * Auth GET of the user's own host orders.
     */
    suspend fun fetchMyHostOrders(): HostCustomerOrderListPayloadDto = body(client.getAuth("/api/v1/hosts/orders/mine/"))
    // endregion Q

    // region R: profile, membership, loyalty, wallet, settings, help
    suspend fun fetchWalletTransactions(page: Int, type: String?): WalletTransactionsPage {
        // type is added to the mutable map only when non-null.
        val query = mutableMapOf("page" to page.toString())
        if (type != null) query["type"] = type
        // this.page because the Int parameter is also named page.
        val result = this.page<WalletTransactionItemDto>(client.getAuth("/api/v1/wallet/transactions/", query))
        // totalCount is not carried over.
        return WalletTransactionsPage(items = result.items, hasMore = result.hasMore)
    }

    /**
     * Auth GET of the user's stats.
     */
    suspend fun fetchUserStats(): UserStatsPayloadDto = body(client.getAuth("/api/v1/users/me/stats/"))

    /**
     * Auth GET of the saved profile shortcuts.
     */
    suspend fun fetchProfileShortcuts(): ProfileShortcutsPayloadDto = body(client.getAuth("/api/v1/users/me/shortcuts/"))

    /**
     * PUT replaces the whole shortcut list.
     */
    suspend fun saveProfileShortcuts(shortcuts: List<String>): ProfileShortcutsPayloadDto =
        body(client.putAuth("/api/v1/users/me/shortcuts/", encode(ProfileShortcutsPayloadDto(shortcuts = shortcuts))))

    /**
     * tab.apiValue goes out as favorite_type.
     */
    suspend fun fetchFavorites(tab: FavoriteTab, page: Int): FavoritesPage {
        val result = this.page<FavoriteItemDto>(
            client.getAuth("/api/v1/favorites/", mapOf("favorite_type" to tab.apiValue, "page" to page.toString())),
        )
        // totalCount is not carried over.
        return FavoritesPage(items = result.items, hasMore = result.hasMore)
    }

    /**
     * The favorite record id goes in the path.
     */
    suspend fun removeFavorite(id: Int) {
        client.deleteAuth("/api/v1/favorites/$id/")
    }

    /**
     * A missing items field gives an empty list. The language goes out as apiCode.
     */
    suspend fun fetchWaitlist(language: AppLanguage): List<WaitlistItemDto> =
        body<WaitlistListPayloadDto>(client.getAuth("/api/v1/waitlist/my/", mapOf("lang" to language.apiCode))).items.orEmpty()

    /**
     * The language goes in a JSON body even though this is an action call.
     */
    suspend fun cancelWaitlist(joinId: Int, language: AppLanguage) {
        client.postAuth("/api/v1/waitlist/$joinId/cancel/", encode(buildJsonObject { put("lang", language.apiCode) }))
    }

    /**
     * Cancels several waitlist entries in one request. The reply splits the ids into cancelled and
     * failed.
     */
    suspend fun cancelWaitlistMany(ids: List<Int>, language: AppLanguage): WaitlistBatchCancelResultDto =
        body(
            client.postAuth(
                "/api/v1/waitlist/batch-cancel/",
                encode(buildJsonObject {
                    // The ids are sent as a JSON array of numbers.
                    put("ids", kotlinx.serialization.json.JsonArray(ids.map { JsonPrimitive(it) }))
                    put("lang", language.apiCode)
                }),
            ),
        )

    /**
     * Public GET of the legal documents in the given language.
     */
    suspend fun fetchLegalDocs(lang: String): LegalDocsPayloadDto =
        body(client.getPublic("/api/v1/legal/docs/", mapOf("lang" to lang)))

    /**
     * Auth GET of the notification subscriptions.
     */
    suspend fun fetchNotificationSubscriptions(): NotificationSubscriptionsDto =
        body(client.getAuth("/api/v1/notifications/subscriptions/"))

    /**
     * PUT sends the whole object. The reply is what the server stored.
     */
    suspend fun updateNotificationSubscriptions(updated: NotificationSubscriptionsDto): NotificationSubscriptionsDto =
        body(client.putAuth("/api/v1/notifications/subscriptions/", encode(updated)))

    /**
     * Only the page number is sent.
     */
    suspend fun fetchMembershipPointsHistory(page: Int): PlatformPointsHistoryPayloadDto =
        body(client.getAuth("/api/v1/membership/points/history/", mapOf("page" to page.toString())))

    /**
     * Auth GET of the membership profile.
     */
    suspend fun fetchPlatformMembershipProfile(): tech.brarerix.tekliname.core.models.PlatformMembershipProfileDto =
        body(client.getAuth("/api/v1/membership/profile/"))

    /**
     * Public, so plans can be shown before login.
     */
    suspend fun fetchMembershipPlans(): List<tech.brarerix.tekliname.core.models.MembershipPlanDto> =
        list(client.getPublic("/api/v1/membership/plans/"))

    /**
     * Auth GET of the points tasks and summary.
     */
    suspend fun fetchMembershipPointsTasks(): tech.brarerix.tekliname.core.models.PlatformPointsTasksPayloadDto =
        body(client.getAuth("/api/v1/membership/points/tasks/"))

    /**
     * POST with the literal body "{}".
     */
    suspend fun membershipDailyCheckin(): tech.brarerix.tekliname.core.models.MembershipDailyCheckinResultDto =
        body(client.postAuth("/api/v1/membership/points/checkin/", "{}"))

    /**
     * Public GET listing the help categories.
     */
    suspend fun fetchHelpCategories(): List<HelpCategoryDto> = list(client.getPublic("/api/v1/help/categories/"))

    /**
     * The nullable return lets a JSON null reply mean no config.
     */
    suspend fun fetchHelpConfig(): HelpConfigDto? = body(client.getPublic("/api/v1/help/config/"))

    /**
     * Sends the feedback body. The reply is ignored.
     */
    suspend fun createFeedback(payload: FeedbackCreateBodyDto) {
        client.postAuth("/api/v1/feedback/", encode(payload))
    }

    /**
     * Returns the results list of the payload DTO.
     */
    suspend fun fetchMyFeedback(): List<FeedbackListItemDto> =
        body<FeedbackListPayloadDto>(client.getAuth("/api/v1/feedback/")).results

    /**
     * Auth GET of one feedback's detail.
     */
    suspend fun fetchFeedbackDetail(feedbackId: Int): FeedbackDetailDto = body(client.getAuth("/api/v1/feedback/$feedbackId/"))

    /**
     * Marks one feedback's notification as read, with the literal body "{}".
     */
    suspend fun markFeedbackNotificationRead(feedbackId: Int) {
        client.postAuth("/api/v1/feedback/$feedbackId/mark-read/", "{}")
    }
    /**
     * Auth GET listing the user's loyalty cards.
     */
    suspend fun fetchMyLoyaltyCards(): List<LoyaltyCardDto> = list(client.getAuth("/api/v1/loyalty/my-cards/"))

    /**
     * Auth GET of one merchant's points history.
     */
    suspend fun fetchLoyaltyPointsHistory(merchantId: Int): LoyaltyPointsHistoryPayloadDto =
        body(client.getAuth("/api/v1/loyalty/merchants/$merchantId/points-history/"))

    /**
     * The user's coupons at one merchant, as a plain list.
     */
    suspend fun fetchLoyaltyCoupons(merchantId: Int): List<LoyaltyCustomerCouponDto> =
        list(client.getAuth("/api/v1/loyalty/merchants/$merchantId/my-coupons/"))

    /**
     * Lists the recharge plans of one merchant.
     */
    suspend fun fetchLoyaltyRechargePlans(merchantId: Int): List<LoyaltyRechargePlanDto> =
        list(client.getAuth("/api/v1/loyalty/merchants/$merchantId/recharge-plans/"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun createOnlineLoyaltyRechargeOrder(merchantId: Int, body: RechargePlanIdRequestBody): LoyaltyRechargeOrderDto =
        this.body(client.postAuth("/api/v1/loyalty/merchants/$merchantId/recharge-orders/", encode(body)))

    /**
     * Deletes a coupon by its own id. No merchant appears in the path.
     */
    suspend fun deleteMyLoyaltyCoupon(id: Int) {
        client.deleteAuth("/api/v1/loyalty/my-coupons/$id/")
    }
    /**
     * Auth GET listing the platform coupons on offer.
     */
    suspend fun fetchAvailableCoupons(): List<PlatformCouponCardDto> = list(client.getAuth("/api/v1/coupons/platform/available/"))

    /**
     * A null status sends no filter.
     */
    suspend fun fetchMyPlatformCoupons(status: String?): List<PlatformCouponCardDto> =
        list(client.getAuth("/api/v1/coupons/platform/mine/", status?.let { mapOf("status" to it) } ?: emptyMap()))

    /**
     * Sends the config id. The reply says whether the claim succeeded.
     */
    suspend fun claimPlatformCoupon(configId: Int): PlatformCouponClaimResultDto =
        body(client.postAuth("/api/v1/coupons/platform/claim/", encode(PlatformCouponClaimBodyDto(configId))))
    // endregion R

    // region S: wedding plans
    suspend fun fetchWeddingPlans(): List<WeddingPlanItemDto> =
        list(client.getAuth("/api/v1/wedding-plans/"))

    /**
     * Auth GET of one plan's detail.
     */
    suspend fun fetchWeddingPlanDetail(planId: Int): WeddingPlanDetailDto =
        body(client.getAuth("/api/v1/wedding-plans/$planId/"))

    /**
     * Auth GET of the wedding plan presets.
     */
    suspend fun fetchWeddingPlanPresets(): WeddingPlanPresetsDto =
        body(client.getAuth("/api/v1/wedding-plans/presets/"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun createWeddingPlan(body: WeddingPlanCreateBodyDto): WeddingPlanDetailDto =
        this.body(client.postAuth("/api/v1/wedding-plans/", encode(body)))

    /**
     * A PATCH that returns the whole plan detail.
     */
    suspend fun updateWeddingPlan(planId: Int, body: WeddingPlanUpdateBodyDto): WeddingPlanDetailDto =
        this.body(client.patchAuth("/api/v1/wedding-plans/$planId/", encode(body)))

    /**
     * Deletes one plan. The reply text is discarded.
     */
    suspend fun deleteWeddingPlan(planId: Int) {
        client.deleteAuth("/api/v1/wedding-plans/$planId/")
    }

    /**
     * POST with the literal body "{}".
     */
    suspend fun syncWeddingPlanInvitation(planId: Int): WeddingPlanSyncInvitationResultDto =
        body(client.postAuth("/api/v1/wedding-plans/$planId/sync-invitation/", "{}"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun createWeddingPlanSegment(planId: Int, body: SegmentCreateBodyDto): WeddingPlanSegmentDto =
        this.body(client.postAuth("/api/v1/wedding-plans/$planId/segments/", encode(body)))

    /**
     * The catalog entry is named only by segment_key.
     */
    suspend fun createWeddingPlanSegmentFromCatalog(planId: Int, segmentKey: String): WeddingPlanSegmentDto =
        body(
            client.postAuth(
                "/api/v1/wedding-plans/$planId/segments/from-catalog/",
                buildJsonObject { put("segment_key", segmentKey) }.toString(),
            ),
        )

    /**
     * A PATCH that returns the updated segment.
     */
    suspend fun updateWeddingPlanSegment(planId: Int, segmentId: Int, body: SegmentUpdateBodyDto): WeddingPlanSegmentDto =
        this.body(client.patchAuth("/api/v1/wedding-plans/$planId/segments/$segmentId/", encode(body)))

    /**
     * Deletes one segment of a plan.
     */
    suspend fun deleteWeddingPlanSegment(planId: Int, segmentId: Int) {
        client.deleteAuth("/api/v1/wedding-plans/$planId/segments/$segmentId/")
    }

    /**
     * Paged by limit and offset, not by page number, but still decoded with page.
     */
    suspend fun getSegmentAvailability(
        planId: Int,
        segmentId: Int,
        date: String,
        time: String,
        venueType: String,
        segmentKey: String,
        sort: String,
        limit: Int,
        offset: Int,
        lat: Double?,
        lng: Double?,
    ): PageResult<SegmentAvailabilityItemDto> =
        page(
            client.getAuth(
                "/api/v1/wedding-plans/$planId/segments/$segmentId/availability/",
                listOfNotNull(
                    "date" to date,
                    "time" to time,
                    "venue_type" to venueType,
                    "segment_key" to segmentKey,
                    "sort" to sort,
                    "limit" to limit.toString(),
                    "offset" to offset.toString(),
                    lat?.let { "lat" to it.toString() },
                    lng?.let { "lng" to it.toString() },
                ).toMap(),
            ),
        )

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun bookWeddingPlanSegment(planId: Int, segmentId: Int, body: SegmentBookBodyDto): SegmentBookResultDto =
        this.body(client.postAuth("/api/v1/wedding-plans/$planId/segments/$segmentId/book/", encode(body)))

    /**
     * POST with the literal body "{}".
     */
    suspend fun unbookWeddingPlanSegment(planId: Int, segmentId: Int): SegmentUnbookResultDto =
        body(client.postAuth("/api/v1/wedding-plans/$planId/segments/$segmentId/unbook/", "{}"))

    /**
     * Auth GET listing a plan's contacts.
     */
    suspend fun fetchWeddingPlanContacts(planId: Int): List<WeddingPlanContactDto> =
        list(client.getAuth("/api/v1/wedding-plans/$planId/contacts/"))

    /**
     * this.body avoids the parameter named body.
     */
    suspend fun addWeddingPlanContact(planId: Int, body: WeddingPlanContactCreateBodyDto): WeddingPlanContactDto =
        this.body(client.postAuth("/api/v1/wedding-plans/$planId/contacts/", encode(body)))

    /**
     * POST with the literal body "{}". The reply is the treasurer's gift QR.
     */
    suspend fun generateTreasurerGiftQR(planId: Int, treasurerId: Int): TreasurerGiftQRResultDto =
        body(client.postAuth("/api/v1/wedding-plans/$planId/treasurers/$treasurerId/gift-qr/", "{}"))

    /**
     * Auth GET of one treasurer's dashboard.
     */
    suspend fun fetchTreasurerDashboard(planId: Int, treasurerId: Int): TreasurerGiftDashboardDto =
        body(client.getAuth("/api/v1/wedding-plans/$planId/treasurers/$treasurerId/dashboard/"))
    // endregion S

    // region T: music
    suspend fun fetchMusicPurchaseStatus(musicId: Int): MusicPurchaseStatusDto =
        body(client.getAuth("/api/v1/music/$musicId/purchase-status/"))

    /** Buys one track with the wallet balance; the server refuses when the balance is short. */
    suspend fun purchaseMusicWithBalance(musicId: Int): MusicPurchaseResultDto =
        body(client.postAuth("/api/v1/music/purchase/", encode(MusicPurchaseBodyDto(musicId))))

    /** The tracks I own, free ones included. */
    suspend fun fetchMyMusicPurchases(page: Int = 1, limit: Int = 100): MusicPurchasesPayloadDto =
        body(client.getAuth("/api/v1/music/purchases/", mapOf("page" to page.toString(), "page_size" to limit.toString())))
    // endregion T

    // region U: notifications, announcements, push
    /** The user's notifications, newest first, one page; `unreadOnly` keeps the unread ones. */
    suspend fun fetchUserNotifications(page: Int = 1, pageSize: Int = 20, unreadOnly: Boolean = false): PageResult<UserNotificationDto> {
        // page_size defaults to 20.
        val query = buildMap {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            // Only unreadOnly sends is_read=false. Otherwise no read filter is sent.
            if (unreadOnly) put("is_read", "false")
        }
        // Auth GET decoded as one page of notifications.
        return this.page(client.getAuth("/api/v1/notifications/", query))
    }

    /** One notification; the server marks it read. */
    suspend fun fetchUserNotificationDetail(id: Int): UserNotificationDetailDto =
        body(client.getAuth("/api/v1/notifications/$id/"))

    /**
     * POST with an empty body. Nothing is read back.
     */
    suspend fun markAllNotificationsRead() {
        client.postAuth("/api/v1/notifications/mark-all-read/", "")
    }

    /**
     * Public GET of one announcement.
     */
    suspend fun fetchAnnouncementDetail(announcementId: Int): HomepageAnnouncementDto =
        body(client.getPublic("/api/v1/homepage/announcements/$announcementId/"))

    /**
     * Public POST with an empty body. The reply is ignored.
     */
    suspend fun recordAnnouncementClick(announcementId: Int) {
        client.postPublic("/api/v1/homepage/announcements/$announcementId/click/", "")
    }
    // endregion U

    // region V: milestones, widget
    suspend fun fetchWidgetSnapshot(lang: String): WidgetSnapshotApiPayloadDto =
        body(client.getAuth("/api/v1/milestones/widget-snapshot/", mapOf("lang" to lang)))

    /**
     * Auth GET of the pinned milestone.
     */
    suspend fun fetchMilestonePin(lang: String): MilestonePinPayloadDto =
        body(client.getAuth("/api/v1/milestones/pin/", mapOf("lang" to lang)))

    /**
     * PUT replaces the pin with this invitation.
     */
    suspend fun setMilestonePin(invitationId: Int) {
        client.putAuth("/api/v1/milestones/pin/", buildJsonObject { put("invitation_id", invitationId) }.toString())
    }

    /**
     * Paged by number and size. The reply is a payload DTO.
     */
    suspend fun fetchMilestoneMemories(invitationId: Int, page: Int, pageSize: Int): MilestoneMemoriesPayloadDto =
        body(
            client.getAuth(
                "/api/v1/milestones/$invitationId/memories/",
                mapOf("page" to page.toString(), "page_size" to pageSize.toString()),
            ),
        )

    /**
     * Only the memory field is returned, which may be null.
     */
    suspend fun fetchMilestoneMemory(invitationId: Int, memoryDate: String): MilestoneDayMemoryItemDto? =
        body<MilestoneMemoryDatePayloadDto>(
            client.getAuth("/api/v1/milestones/$invitationId/memories/by-date/", mapOf("date" to memoryDate)),
        ).memory

    /**
     * Returns the latest field, which may be null.
     */
    suspend fun fetchLatestMilestoneMemory(invitationId: Int): MilestoneDayMemoryItemDto? =
        body<MilestoneMemoryLatestPayloadDto>(client.getAuth("/api/v1/milestones/$invitationId/memories/latest/")).latest

    /** Saves the memory of one date (one per date: a second save replaces it), with an optional photo. */
    suspend fun upsertMilestoneMemory(
        invitationId: Int,
        content: String,
        emoji: String,
        memoryDate: String,
        photo: File? = null,
        photoMime: String? = null,
    ): MilestoneDayMemoryItemDto {
        // Both branches below post to this path.
        val path = "/api/v1/milestones/$invitationId/memories/"
        // The text goes out under the key "text". The same three fields are used in both branches.
        val fields = mapOf("text" to content, "emoji" to emoji, "memory_date" to memoryDate)
        // With a photo, the upload is multipart, with the fields as form parts and the file under
        // "photo".
        return if (photo != null) {
            // A missing photoMime falls back to "image/jpeg".
            body(client.postMultipartAuth(path, "photo", photo, photoMime ?: "image/jpeg", fields))
        } else {
            // Without a photo, the same three keys go out as a JSON object.
            body(client.postAuth(path, buildJsonObject { fields.forEach { (k, v) -> put(k, v) } }.toString()))
        }
    }

    /**
     * Deletes one memory by id.
     */
    suspend fun deleteMilestoneMemory(invitationId: Int, memoryId: Int) {
        client.deleteAuth("/api/v1/milestones/$invitationId/memories/$memoryId/")
    }
    // endregion V

    // region W: partner and host onboarding, host desk
    suspend fun fetchMeHostDesk(): HostDeskPayloadDto = body(client.getAuth("/api/v1/hosts/me/desk/"))

    /** Accept or reject an incoming host order ("accept" / "reject"). */
    suspend fun decideHostOrder(orderId: Int, action: String) {
        // The reply is ignored, unlike hostOrderAction, which returns the updated order.
        client.postAuth("/api/v1/hosts/me/orders/$orderId/decide/", buildJsonObject { put("action", action) }.toString())
    }

    /** Move a host order on: "start", "complete" (the host) or "cancel" (the customer). */
    suspend fun hostOrderAction(orderId: Int, action: String): HostDeskOrderItemDto =
        body(client.postAuth("/api/v1/hosts/orders/$orderId/action/", buildJsonObject { put("action", action) }.toString()))

    /**
     * Auth GET of the host onboarding status.
     */
    suspend fun fetchMeHostOnboarding(): HostOnboardingStatusPayloadDto = body(client.getAuth("/api/v1/hosts/me/onboarding/"))

    /**
     * Submits the host application in one body.
     */
    suspend fun submitHostOnboarding(
        displayName: String,
        serviceCity: String,
        bio: String,
        priceMin: Double,
        priceMax: Double,
        portfolioUrls: List<String>,
        agreedLegalDocs: Map<String, String>,
    ) {
        // serviceCity goes out under the key "city".
        client.postAuth(
            "/api/v1/hosts/me/onboarding/",
            buildJsonObject {
                put("display_name", displayName)
                put("city", serviceCity)
                put("bio", bio)
                // The price bounds are sent as JSON numbers.
                put("price_min", priceMin)
                put("price_max", priceMax)
                // The portfolio URLs are sent as a JSON array of strings.
                put("portfolio_urls", kotlinx.serialization.json.JsonArray(portfolioUrls.map { JsonPrimitive(it) }))
                // Each legal doc key maps to its string value in a nested object.
                put("agreed_legal_docs", JsonObject(agreedLegalDocs.mapValues { JsonPrimitive(it.value) }))
            }.toString(),
        )
    }

    /**
     * Auth GET of the merchant onboarding status.
     */
    suspend fun fetchMerchantOnboardingStatus(): MerchantOnboardingStatusPayloadDto =
        body(client.getAuth("/api/v1/partners/merchant/onboarding/"))

    /**
     * Auth GET of the designer onboarding status.
     */
    suspend fun fetchDesignerOnboardingStatus(): DesignerOnboardingStatusPayloadDto =
        body(client.getAuth("/api/v1/partners/designer/onboarding/"))

    /**
     * Auth GET of the musician onboarding status.
     */
    suspend fun fetchMusicianOnboardingStatus(): MusicianOnboardingStatusPayloadDto =
        body(client.getAuth("/api/v1/partners/musician/onboarding/"))

    /**
     * Submits the merchant application. Several parameters are sent under different key names, as
     * the lines below show.
     */
    suspend fun submitMerchantOnboarding(
        businessName: String,
        businessType: String,
        businessLicenseNo: String,
        legalName: String,
        contactPhone: String,
        contactEmail: String,
        taxId: String,
        businessAddress: String,
        services: List<String>,
        establishedOn: String,
        businessLicense: String,
        idCardFront: String,
        idCardBack: String,
        idCardNo: String,
        freeEntryAck: Boolean,
        agreedLegalDocs: Map<String, String>,
    ) {
        client.postAuth(
            "/api/v1/partners/merchant/onboarding/",
            buildJsonObject {
                put("business_name", businessName)
                put("business_type", businessType)
                // businessLicenseNo is sent as license_number.
                put("license_number", businessLicenseNo)
                // legalName is sent as legal_person.
                put("legal_person", legalName)
                put("contact_phone", contactPhone)
                put("contact_email", contactEmail)
                // taxId is sent as tax_number.
                put("tax_number", taxId)
                // businessAddress is sent under description.
                put("description", businessAddress)
                // services becomes a features array.
                put("features", kotlinx.serialization.json.JsonArray(services.map { JsonPrimitive(it) }))
                put("established_date", establishedOn)
                // businessLicense is sent as license_image.
                put("license_image", businessLicense)
                // Both ID card sides go into one nested object with front and back keys.
                put("id_card_images", buildJsonObject { put("front", idCardFront); put("back", idCardBack) })
                // idCardNo is sent as legal_id_number.
                put("legal_id_number", idCardNo)
                // The ack is sent as a JSON boolean.
                put("free_entry_ack", freeEntryAck)
                put("agreed_legal_docs", JsonObject(agreedLegalDocs.mapValues { JsonPrimitive(it.value) }))
            }.toString(),
        )
    }

    /**
     * Submits the designer application in one body.
     */
    suspend fun submitDesignerOnboarding(
        realName: String,
        idNumber: String,
        phoneNumber: String,
        emailAddress: String,
        experienceYears: Int,
        specialtyTags: List<String>,
        softwareSkillTags: List<String>,
        portfolioDescription: String,
        idCardFrontPath: String,
        idCardBackPath: String,
        agreedLegalDocs: Map<String, String>,
    ) {
        client.postAuth(
            "/api/v1/partners/designer/onboarding/",
            buildJsonObject {
                put("real_name", realName)
                put("id_number", idNumber)
                put("phone", phoneNumber)
                put("email", emailAddress)
                put("experience_years", experienceYears)
                // The specialty tags are joined into one string, so ["a","b"] goes out as "a,b",
                // while the software skills below stay an array.
                put("specialty", specialtyTags.joinToString(","))
                // The software skills go out as a JSON array.
                put("software_skills", kotlinx.serialization.json.JsonArray(softwareSkillTags.map { JsonPrimitive(it) }))
                put("portfolio_description", portfolioDescription)
                // Same front/back nesting as the merchant form.
                put("id_card_images", buildJsonObject { put("front", idCardFrontPath); put("back", idCardBackPath) })
                put("agreed_legal_docs", JsonObject(agreedLegalDocs.mapValues { JsonPrimitive(it.value) }))
            }.toString(),
        )
    }

    /**
     * Submits the musician application in one body.
     */
    suspend fun submitMusicianOnboarding(
        realName: String,
        stageName: String,
        idNumber: String,
        phoneNumber: String,
        styleTags: List<String>,
        bio: String,
        portfolioUrls: List<String>,
        idCardFrontUrl: String,
        idCardBackUrl: String,
        agreedLegalDocs: Map<String, String>,
    ) {
        client.postAuth(
            "/api/v1/partners/musician/onboarding/",
            buildJsonObject {
                put("real_name", realName)
                put("stage_name", stageName)
                put("id_number", idNumber)
                put("phone", phoneNumber)
                // The style tags are sent as an array, not joined.
                put("style_tags", kotlinx.serialization.json.JsonArray(styleTags.map { JsonPrimitive(it) }))
                put("bio", bio)
                put("portfolio_urls", kotlinx.serialization.json.JsonArray(portfolioUrls.map { JsonPrimitive(it) }))
                // Same front/back nesting for the ID card images.
                put("id_card_images", buildJsonObject { put("front", idCardFrontUrl); put("back", idCardBackUrl) })
                put("agreed_legal_docs", JsonObject(agreedLegalDocs.mapValues { JsonPrimitive(it.value) }))
            }.toString(),
        )
    }

    /** Reads the name and number off an ID card photo (the front side) with the server's OCR. */
    suspend fun recognizeIdCard(file: File): IdCardOcrResultDto =
        body(client.postMultipartAuth("/api/v1/partners/ocr/id-card/", "image", file, "image/jpeg"))

    /** One legal document (`key` as in PartnerLegalDocs) in the language asked for. */
    suspend fun fetchLegalDoc(key: String, lang: String): LegalDocItemDto =
        body(client.getPublic("/api/v1/legal/docs/$key/", mapOf("lang" to lang)))
    // endregion W
}
