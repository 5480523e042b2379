package tech.brarerix.tekliname.core.network

import android.content.Context
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.EditableConfigApiResponse
import tech.brarerix.tekliname.core.models.FavoriteCheckResultDto
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.models.FavoriteToggleResultDto
import tech.brarerix.tekliname.core.models.GuestReminderResultDto
import tech.brarerix.tekliname.core.models.InvitationMusicContentDto
import tech.brarerix.tekliname.core.models.InvitationPublishLocationDto
import tech.brarerix.tekliname.core.models.OwnerInvitationDetailDto
import tech.brarerix.tekliname.core.models.PublishInvitationDataDto
import tech.brarerix.tekliname.core.models.PublishInvitationUpdateBodyDto
import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.TemplateForPreviewPayload
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewsPayloadDto
import tech.brarerix.tekliname.core.models.TemplateSort
import tech.brarerix.tekliname.core.models.UserTemplateItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanSyncInvitationResultDto
import tech.brarerix.tekliname.feature.templates.TemplateReviewCreateBody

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
    // endregion G

    // region H: feed
    // endregion H

    // region I: public invitation, live room, share, photo wall, check-in
    // endregion I

    // region J: RSVP, my invitations, statistics, host dashboard
    // endregion J

    // region K: big-screen wall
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
                put("lat", lat.toString())
                put("lng", lng.toString())
                if (keyword.isNotBlank()) put("keyword", keyword)
                put("radius_m", radiusM.toString())
                put("limit", limit.toString())
            },
        ),
    )

    /** GeocodeResultDto is built by hand from `{latitude, longitude, city, province, formatted_address}`. */
    suspend fun geocodeAddress(keyword: String): GeocodeResultDto {
        val obj = body<JsonObject>(client.getAuth("/api/v1/utility/geocode/", mapOf("address" to keyword)))
        fun text(key: String) = (obj[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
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
        val obj = body<JsonObject?>(
            client.getAuth("/api/v1/utility/reverse-city/", mapOf("lat" to lat.toString(), "lng" to lng.toString())),
        ) ?: return null
        fun text(key: String) = (obj[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
        return ReverseCityResultDto(
            city = text("city"),
            province = text("province"),
            district = text("district"),
            regionLabel = text("region_label"),
        )
    }

    suspend fun fetchEditableConfig(invitationId: Int): EditableConfigApiResponse =
        body(client.getAuth("/api/v1/invitations/$invitationId/editable-config/"))

    suspend fun fetchOwnerInvitationDetail(invitationId: Int): OwnerInvitationDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/"))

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

    suspend fun fetchTemplateForPreview(invitationId: Int): TemplateForPreviewPayload =
        body(client.getAuth("/api/v1/invitations/$invitationId/preview/"))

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

    suspend fun fetchBackgroundMusicList(lang: AppLanguage): List<BackgroundMusicItemDto> =
        list(client.getAuth("/api/v1/music/background/", mapOf("lang" to lang.code)))

    suspend fun sendGuestReminder(invitationId: Int): GuestReminderResultDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/guests/remind/", ""))

    suspend fun uploadEditorImage(file: File, mimeType: String): String =
        client.uploadToCosPresignedPut(file, mimeType, "invitation-images")

    suspend fun uploadEditorVideo(file: File, mimeType: String): String =
        client.uploadToCosPresignedPut(file, mimeType, "invitation-videos")
    // endregion L

    // region M: templates
    suspend fun fetchCategories(): List<TemplateCategoryDto> =
        list(client.getAuth("/api/v1/templates/categories/"))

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
                put("page", page.toString())
                put("page_size", pageSize.toString())
                if (category.isNotBlank() && category != "all") put("category", category)
                if (search.isNotBlank()) put("search", search.trim())
                put("ordering", sort.queryValue)
            },
        ),
    )

    suspend fun fetchTemplateDetail(templateId: Int): TemplateDetailDto =
        body(client.getAuth("/api/v1/templates/$templateId/"))

    suspend fun fetchUserTemplates(page: Int): PageResult<UserTemplateItemDto> =
        this.page(client.getAuth("/api/v1/templates/mine/", mapOf("page" to page.toString())))

    /** Creates a draft invitation from the template and returns its id. */
    suspend fun createInvitationDraft(templateId: Int): Int =
        body<PublishInvitationDataDto>(
            client.postAuth("/api/v1/invitations/", buildJsonObject { put("template_id", templateId) }.toString()),
        ).id ?: throw ApiException(0, "创建失败")

    suspend fun fetchTemplateReviews(templateId: Int): TemplateReviewsPayloadDto =
        body(client.getAuth("/api/v1/templates/$templateId/reviews/"))

    suspend fun submitTemplateReview(templateId: Int, body: TemplateReviewCreateBody) {
        client.postAuth("/api/v1/templates/$templateId/reviews/", encode(body))
    }

    suspend fun deleteTemplateReview(templateId: Int, reviewId: Int) {
        client.deleteAuth("/api/v1/templates/$templateId/reviews/$reviewId/")
    }

    suspend fun checkFavorite(tab: FavoriteTab, objectId: Int): FavoriteCheckResultDto =
        body(
            client.getAuth(
                "/api/v1/favorites/check/",
                mapOf("favorite_type" to tab.apiValue, "object_id" to objectId.toString()),
            ),
        )

    suspend fun toggleFavorite(body: FavoriteToggleBodyDto): FavoriteToggleResultDto =
        this.body(client.postAuth("/api/v1/favorites/toggle/", encode(body)))

    suspend fun generateWeddingPlanInvitation(planId: Int, templateId: Int): WeddingPlanSyncInvitationResultDto =
        body(
            client.postAuth(
                "/api/v1/wedding-plans/$planId/generate-invitation/",
                buildJsonObject { put("template_id", templateId) }.toString(),
            ),
        )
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
