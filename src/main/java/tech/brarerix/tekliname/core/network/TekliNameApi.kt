package tech.brarerix.tekliname.core.network

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.models.*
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
    // endregion J

    // region K: big-screen wall
    private fun wallPath(invitationId: Int, rest: String = "") = "/api/v1/invitations/$invitationId/wall/$rest"

    suspend fun fetchMeWallSessions(): WallSessionsPayloadDto =
        body(client.getAuth("/api/v1/wall/sessions/me/"))

    suspend fun createWallSession(title: String): WallSessionItemDto =
        body(client.postAuth("/api/v1/wall/sessions/", buildJsonObject { put("title_zh", title) }.toString()))

    suspend fun bindWallSessionInvitation(sessionId: Int, invitationId: Int) {
        client.postAuth(
            "/api/v1/wall/sessions/$sessionId/bind/",
            buildJsonObject { put("invitation_id", invitationId) }.toString(),
        )
    }

    suspend fun endWallSession(sessionId: Int) {
        client.postAuth("/api/v1/wall/sessions/$sessionId/end/", "")
    }

    suspend fun fetchWallSetup(invitationId: Int): WallSetupPayloadDto = body(client.getAuth(wallPath(invitationId)))

    suspend fun patchWallControl(invitationId: Int, patch: JsonObject): WallSetupPayloadDto =
        body(client.patchAuth(wallPath(invitationId), patch.toString()))

    suspend fun refreshWallPairCode(invitationId: Int): WallSetupPayloadDto =
        body(client.postAuth(wallPath(invitationId, "pair-code/"), ""))

    suspend fun fetchWallOperators(invitationId: Int): List<WallOperatorItemDto> =
        list(client.getAuth(wallPath(invitationId, "operators/")))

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

    suspend fun removeWallOperator(invitationId: Int, userId: Int) {
        client.deleteAuth(wallPath(invitationId, "operators/$userId/"))
    }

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

    suspend fun acceptWallOperatorInvite(code: String): WallOperatorAcceptPayloadDto =
        body(client.postAuth("/api/v1/wall/operators/accept/", encode(WallOperatorAcceptBodyDto(code))))

    suspend fun fetchWallCohostOffers(invitationId: Int, status: String): List<WallCohostOfferDto> =
        list(client.getAuth(wallPath(invitationId, "cohost-offers/"), mapOf("status" to status)))

    suspend fun decideWallCohostOffer(invitationId: Int, offerId: Int, action: String): WallCohostOfferDto = body(
        client.postAuth(
            wallPath(invitationId, "cohost-offers/$offerId/decide/"),
            buildJsonObject { put("action", action) }.toString(),
        ),
    )

    suspend fun fetchWallLeaseOffers(invitationId: Int, status: String): List<WallLeaseOfferDto> =
        list(client.getAuth(wallPath(invitationId, "leases/"), mapOf("status" to status)))

    suspend fun decideWallLeaseOffer(invitationId: Int, leaseId: Int, action: String): WallLeaseOfferDto = body(
        client.postAuth(
            wallPath(invitationId, "leases/$leaseId/decide/"),
            buildJsonObject { put("action", action) }.toString(),
        ),
    )

    suspend fun fetchWallPending(invitationId: Int): WallPendingPayloadDto =
        body(client.getAuth(wallPath(invitationId, "pending/")))

    suspend fun reviewWallPending(invitationId: Int, pendingId: String, action: String) {
        client.postAuth(wallPath(invitationId, "pending/review/"), encode(WallPendingReviewBodyDto(pendingId, action)))
    }

    suspend fun fetchWallLotteryCandidates(invitationId: Int, pool: String): WallLotteryCandidatesPayloadDto =
        body(client.getAuth(wallPath(invitationId, "lottery/candidates/"), mapOf("pool" to pool)))

    suspend fun drawWallLottery(invitationId: Int, pool: String, allowRepeat: Boolean): WallLotteryWinnerPayloadDto =
        body(client.postAuth(wallPath(invitationId, "lottery/draw/"), encode(WallLotteryDrawBodyDto(pool, allowRepeat))))

    suspend fun openWallShake(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "shake/open/"), "")
    }

    suspend fun closeWallShake(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "shake/close/"), "")
    }

    suspend fun startWallShakeCountdown(invitationId: Int, seconds: Int) {
        client.postAuth(wallPath(invitationId, "shake/countdown/"), encode(WallShakeStartBodyDto(seconds)))
    }

    suspend fun bindWallSpeaker(invitationId: Int, scanResult: String): WallSpeakerBindPayloadDto =
        body(client.postAuth(wallPath(invitationId, "speaker/bind/"), encode(WallSpeakerBindBodyDto(scanResult))))

    suspend fun confirmWallSpeaker(invitationId: Int) {
        client.postAuth(wallPath(invitationId, "speaker/confirm/"), "")
    }

    suspend fun fetchWallPrograms(invitationId: Int): WallProgramListPayloadDto =
        body(client.getAuth(wallPath(invitationId, "programs/")))

    suspend fun fetchWallProgram(programId: Int): WallProgramDto? =
        body(client.getAuth("/api/v1/wall/programs/$programId/"))

    suspend fun createWallProgram(invitationId: Int, kind: String, goLive: Boolean = true): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/"), encode(WallProgramCreateBodyDto(kind, goLive))))

    suspend fun goLiveWallProgram(invitationId: Int, programId: Int): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/go-live/"), ""))

    suspend fun endWallProgram(invitationId: Int, programId: Int): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/end/"), ""))

    suspend fun setCurrentWallProgram(invitationId: Int, programId: Int, participantId: Int): WallProgramDto = body(
        client.postAuth(
            wallPath(invitationId, "programs/$programId/current/"),
            buildJsonObject { put("participant_id", participantId) }.toString(),
        ),
    )

    suspend fun markWallProgramStatus(invitationId: Int, programId: Int, participantId: Int, action: String): WallProgramDto =
        body(
            client.postAuth(
                wallPath(invitationId, "programs/$programId/participants/$participantId/mark/"),
                buildJsonObject { put("action", action) }.toString(),
            ),
        )

    suspend fun reorderWallProgramQueue(invitationId: Int, programId: Int, order: List<Int>): WallProgramDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/reorder/"), encode(WallProgramReorderBodyDto(order))))

    suspend fun listWallProgramMedia(
        invitationId: Int,
        programId: Int,
        guestSourceId: Int? = null,
        registrationId: Int? = null,
    ): WallProgramMediaListPayloadDto = body(
        client.getAuth(
            wallPath(invitationId, "programs/$programId/media/"),
            buildMap {
                guestSourceId?.let { put("guest_source_id", it.toString()) }
                registrationId?.let { put("registration_id", it.toString()) }
            },
        ),
    )

    suspend fun hideWallProgramMedia(invitationId: Int, programId: Int, photoId: Int): WallProgramMediaItemDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/media/$photoId/hide/"), ""))

    suspend fun showWallProgramMedia(invitationId: Int, programId: Int, photoId: Int): WallProgramMediaItemDto =
        body(client.postAuth(wallPath(invitationId, "programs/$programId/media/$photoId/show/"), ""))

    // Invitation comments as the wall's comment tab moderates them: the members of region I
    // (same signatures), here until that region reaches this branch.
    suspend fun fetchInvitationComments(invitationId: Int, page: Int, pageSize: Int = 20): PageResult<InvitationCommentItemDto> =
        this.page(
            client.getAuth(
                "/api/v1/invitations/$invitationId/comments/",
                mapOf("page" to page.toString(), "page_size" to pageSize.toString()),
            ),
        )

    suspend fun moderateInvitationComment(
        invitationId: Int,
        commentId: String,
        isPinned: Boolean? = null,
        isHighlighted: Boolean? = null,
    ): InvitationCommentItemDto = body(
        client.patchAuth(
            "/api/v1/invitations/$invitationId/comments/$commentId/",
            buildJsonObject {
                isPinned?.let { put("is_pinned", it) }
                isHighlighted?.let { put("is_highlighted", it) }
            }.toString(),
        ),
    )

    suspend fun deleteInvitationComment(invitationId: Int, commentId: String) {
        client.deleteAuth("/api/v1/invitations/$invitationId/comments/$commentId/")
    }

    suspend fun blockInvitationCommentUser(invitationId: Int, commentId: String, userId: Int?) {
        client.postAuth(
            "/api/v1/invitations/$invitationId/comments/$commentId/block/",
            buildJsonObject { put("user_id", userId) }.toString(),
        )
    }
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
