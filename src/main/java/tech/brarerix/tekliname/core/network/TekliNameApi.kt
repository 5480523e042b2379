package tech.brarerix.tekliname.core.network

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import tech.brarerix.tekliname.core.models.CustomerDeviceRegisterBodyDto
import tech.brarerix.tekliname.core.models.CustomerDeviceUnregisterBodyDto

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
    suspend fun registerCustomerDevice(body: CustomerDeviceRegisterBodyDto) {
        client.postAuth("/api/v1/push/devices/register/", encode(body))
    }

    suspend fun unregisterCustomerDevice(body: CustomerDeviceUnregisterBodyDto) {
        client.postAuth("/api/v1/push/devices/unregister/", encode(body))
    }
    // endregion F

    // region G: home, search, flash sales
    // endregion G

    // region H: feed
    // endregion H

    // region I: public invitation, live room, share, photo wall, check-in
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
        val query = buildMap {
            put("page", page.toString())
            put("page_size", perPage.toString())
            status?.takeIf { it.isNotBlank() }?.let { put("status", it) }
            sort?.takeIf { it.isNotBlank() }?.let { put("ordering", it) }
            search?.takeIf { it.isNotBlank() }?.let { put("search", it) }
            dateRange?.takeIf { it.isNotBlank() }?.let { put("date_range", it) }
        }
        return this.page(client.getAuth("/api/v1/invitations/my/", query))
    }

    suspend fun fetchInvitationStatistics(timeRange: String): tech.brarerix.tekliname.core.models.InvitationStatisticsPayloadDto =
        body(client.getAuth("/api/v1/invitations/statistics/", mapOf("time_range" to timeRange)))

    suspend fun updateInvitationStatus(id: Int, status: String) {
        client.patchAuth(
            "/api/v1/invitations/$id/status/",
            encode(tech.brarerix.tekliname.core.models.UpdateInvitationStatusBodyDto(status)),
        )
    }

    suspend fun activateInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/activate/", "")
    }

    suspend fun republishInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/republish/", "")
    }

    suspend fun restoreInvitation(id: Int) {
        client.postAuth("/api/v1/invitations/$id/restore/", "")
    }

    suspend fun cancelInvitation(id: Int, reason: String?) {
        client.postAuth("/api/v1/invitations/$id/cancel/", kotlinx.serialization.json.JsonObject(mapOf("reason" to kotlinx.serialization.json.JsonPrimitive(reason))).toString())
    }

    suspend fun deleteInvitation(id: Int) {
        client.deleteAuth("/api/v1/invitations/$id/")
    }

    suspend fun addToFeed(id: Int) {
        setInvitationFeedVisibility(id, true)
    }

    suspend fun deleteFromFeed(id: Int) {
        setInvitationFeedVisibility(id, false)
    }

    suspend fun setInvitationFeedVisibility(id: Int, enabled: Boolean) {
        client.patchAuth("/api/v1/invitations/$id/feed/", kotlinx.serialization.json.JsonObject(mapOf("show_in_public_feed" to kotlinx.serialization.json.JsonPrimitive(enabled))).toString())
    }

    suspend fun fetchCheckinQRCode(invitationId: Int): tech.brarerix.tekliname.core.models.CheckinQRCodePayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/checkin/qrcode/"))

    suspend fun fetchCheckinStats(invitationId: Int): tech.brarerix.tekliname.core.models.CheckinStatsPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/checkin/stats/"))

    /** The host's guest list (RSVP answers), one page; `status` null lists every answer. */
    suspend fun fetchInvitationGuests(
        invitationId: Int,
        page: Int,
        status: String?,
    ): PageResult<tech.brarerix.tekliname.core.models.InvitationGuestItemDto> {
        val query = buildMap {
            put("page", page.toString())
            status?.let { put("status", it) }
        }
        return this.page(client.getAuth("/api/v1/invitations/$invitationId/guests/", query))
    }

    suspend fun sendGuestReminder(invitationId: Int): tech.brarerix.tekliname.core.models.GuestReminderResultDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/guests/remind/", ""))

    suspend fun submitRsvp(invitationId: Int, body: tech.brarerix.tekliname.core.models.RsvpSubmitBody) {
        client.postAuth("/api/v1/invitations/$invitationId/rsvp/", encode(body))
    }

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

    suspend fun fetchInvitationAnalytics(invitationId: Int): tech.brarerix.tekliname.core.models.InvitationAnalyticsPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/analytics/"))

    suspend fun fetchInvitationAnalyticsGifts(invitationId: Int): tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/analytics/gifts/"))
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
