package tech.brarerix.tekliname.core.network

import android.content.Context
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.models.CheckinSubmitPayloadDto
import tech.brarerix.tekliname.core.models.GiftLeaderboardPage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.InvitationCommentsPage
import tech.brarerix.tekliname.core.models.InvitationLiveCommentsPage
import tech.brarerix.tekliname.core.models.InvitationLiveCommentsPayloadDto
import tech.brarerix.tekliname.core.models.InvitationStatsDto
import tech.brarerix.tekliname.core.models.LiveLikeLeaderboardPage
import tech.brarerix.tekliname.core.models.LiveLikesPostResult
import tech.brarerix.tekliname.core.models.LivePresencePostResult
import tech.brarerix.tekliname.core.models.MusicPlayReportBodyDto
import tech.brarerix.tekliname.core.models.PhotoWallItemDto
import tech.brarerix.tekliname.core.models.PhotoWallPage
import tech.brarerix.tekliname.core.models.PostCheckinBodyDto
import tech.brarerix.tekliname.core.models.PostInvitationCommentBodyDto
import tech.brarerix.tekliname.core.models.PresetCommentTemplateDto
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.models.SendVirtualGiftBodyDto
import tech.brarerix.tekliname.core.models.UgcCommentVisibility
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.models.VirtualGiftLeaderboardPage
import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto
import tech.brarerix.tekliname.core.models.WallProgramJoinBodyDto
import tech.brarerix.tekliname.core.models.WallProgramJoinResultDto
import tech.brarerix.tekliname.core.models.WallProgramResolveDto
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto
import tech.brarerix.tekliname.core.models.WallShakeSubmitPayloadDto
import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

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
    suspend fun fetchPublicInvitation(invitationId: Int): PublicInvitationDetailDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/public/"))

    /** The invitation id behind a share link's slug. */
    suspend fun resolveInvitationId(slug: String): Int =
        body<JsonObject>(client.getPublic("/api/v1/invitations/resolve/", mapOf("slug" to slug)))
            .getValue("invitation_id").jsonPrimitive.int

    suspend fun recordMusicPlay(musicId: Int, source: String) {
        client.postAuth("/api/v1/music/$musicId/play/", encode(MusicPlayReportBodyDto(source = source)))
    }

    suspend fun recordMusicPlayByUrl(url: String, source: String) {
        client.postAuth("/api/v1/music/play/", encode(MusicPlayReportBodyDto(source = source, musicUrl = url)))
    }

    suspend fun submitCheckin(invitationId: Int, qrcode: String): CheckinSubmitPayloadDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/checkin/", encode(PostCheckinBodyDto(qrcode))))

    suspend fun fetchInvitationStats(invitationId: Int): InvitationStatsDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/stats/"))

    suspend fun fetchInvitationComments(invitationId: Int, page: Int, pageSize: Int = 20): InvitationCommentsPage {
        val text = client.getAuth(
            "/api/v1/invitations/$invitationId/comments/",
            mapOf("page" to page.toString(), "page_size" to pageSize.toString()),
        )
        val items = this.page<InvitationCommentItemDto>(text)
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

    suspend fun postInvitationComment(invitationId: Int, content: String?, templateId: Int? = null): InvitationCommentItemDto =
        body(
            client.postAuth(
                "/api/v1/invitations/$invitationId/comments/",
                encode(PostInvitationCommentBodyDto(content, templateId)),
            ),
        )

    suspend fun deleteInvitationComment(invitationId: Int, commentId: String) {
        client.deleteAuth("/api/v1/invitations/$invitationId/comments/$commentId/")
    }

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
                    isPinned?.let { put("is_pinned", it) }
                    isHighlighted?.let { put("is_highlighted", it) }
                }.toString(),
            ),
        )

    suspend fun blockInvitationCommentUser(invitationId: Int, commentId: String, userId: Int?) {
        client.postAuth(
            "/api/v1/invitations/$invitationId/comments/$commentId/block/",
            buildJsonObject { put("user_id", userId) }.toString(),
        )
    }

    /** Live comments newer than the two cursors (the latest ones when both are 0). */
    suspend fun fetchLiveComments(invitationId: Int, sinceRealId: Int, sincePresetId: Int): InvitationLiveCommentsPage {
        val payload = body<InvitationLiveCommentsPayloadDto>(
            client.getAuth(
                "/api/v1/invitations/$invitationId/live/comments/",
                mapOf("since_real_id" to sinceRealId.toString(), "since_preset_id" to sincePresetId.toString()),
            ),
        )
        return InvitationLiveCommentsPage(
            items = payload.results,
            isPresetMode = payload.isPresetMode == true,
            sinceRealId = payload.sinceRealId ?: sinceRealId,
            sincePresetId = payload.sincePresetId ?: sincePresetId,
            commentsHidden = payload.commentsHidden,
        )
    }

    suspend fun fetchGiftLeaderboard(invitationId: Int): GiftLeaderboardPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/gifts/leaderboard/")
        val data = body<JsonObject>(text)
        return GiftLeaderboardPage(
            items = list(text),
            giftCount = data.intAt("gift_count"),
            giftTotal = data["gift_total"]?.jsonPrimitive?.doubleOrNull,
        )
    }

    suspend fun fetchVirtualGiftLeaderboard(invitationId: Int): VirtualGiftLeaderboardPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/leaderboard/")
        val data = body<JsonObject>(text)
        return VirtualGiftLeaderboardPage(
            items = list(text),
            vgiftSendCount = data.intAt("vgift_send_count"),
            vgiftTotal = data["vgift_total"]?.jsonPrimitive?.doubleOrNull,
            vgiftPeopleCount = data.intAt("vgift_people_count"),
        )
    }

    suspend fun fetchLiveLikeLeaderboard(invitationId: Int, sessionId: String, limit: Int = 20): LiveLikeLeaderboardPage {
        val text = client.getAuth(
            "/api/v1/invitations/$invitationId/live/likes/leaderboard/",
            mapOf("session_id" to sessionId, "limit" to limit.toString()),
        )
        val data = body<JsonObject>(text)
        return LiveLikeLeaderboardPage(
            items = list(text),
            totalLikes = data.intAt("total_likes"),
            likePeopleCount = data.intAt("like_people_count"),
        )
    }

    suspend fun fetchLiveOnlineCount(invitationId: Int): Int =
        body<JsonObject>(client.getAuth("/api/v1/invitations/$invitationId/live/presence/")).intAt("online_count") ?: 0

    suspend fun postLiveLikes(invitationId: Int, count: Int, sessionId: String, displayName: String): LiveLikesPostResult {
        val data = body<JsonObject>(
            client.postAuth(
                "/api/v1/invitations/$invitationId/live/likes/",
                buildJsonObject {
                    put("count", count)
                    put("session_id", sessionId)
                    put("display_name", displayName)
                }.toString(),
            ),
        )
        return LiveLikesPostResult(
            totalLikes = data.intAt("total_likes") ?: 0,
            viewerKey = data["viewer_key"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            acceptedCount = data.intAt("accepted_count") ?: 0,
            throttled = data.boolAt("throttled"),
        )
    }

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
        return LivePresencePostResult(
            onlineCount = data.intAt("online_count") ?: 0,
            viewerKey = data["viewer_key"]?.jsonPrimitive?.contentOrNull.orEmpty(),
        )
    }

    suspend fun postLivePresenceLeave(invitationId: Int, sessionId: String) {
        client.postAuth(
            "/api/v1/invitations/$invitationId/live/presence/leave/",
            buildJsonObject { put("session_id", sessionId) }.toString(),
        )
    }

    suspend fun fetchVirtualGiftCatalog(invitationId: Int): List<VirtualGiftSkuDto> =
        list(client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/catalog/"))

    suspend fun fetchAllVirtualGiftEvents(invitationId: Int): List<VirtualGiftEventDto> =
        list(client.getAuth("/api/v1/invitations/$invitationId/virtual-gifts/events/"))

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

    suspend fun fetchWalletBalance(): WalletBalancePayloadDto = body(client.getAuth("/api/v1/wallet/balance/"))

    suspend fun fetchPhotoWall(invitationId: Int, page: Int): PhotoWallPage {
        val text = client.getAuth("/api/v1/invitations/$invitationId/photos/", mapOf("page" to page.toString()))
        val result = this.page<PhotoWallItemDto>(text)
        return PhotoWallPage(
            items = result.items,
            hasMore = result.hasMore,
            total = result.totalCount,
            isOwner = body<JsonObject>(text).boolAt("is_owner"),
        )
    }

    suspend fun togglePhotoLike(invitationId: Int, photoId: Int): PhotoWallItemDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/photos/$photoId/like/", ""))

    suspend fun uploadPhotoWallImage(
        invitationId: Int,
        file: File,
        mimeType: String,
        formFields: Map<String, String> = emptyMap(),
    ): PhotoWallItemDto =
        body(client.postMultipartAuth("/api/v1/invitations/$invitationId/photos/upload/", "image", file, mimeType, formFields))

    suspend fun deletePhotoWallPhoto(invitationId: Int, photoId: Int) {
        client.deleteAuth("/api/v1/invitations/$invitationId/photos/$photoId/")
    }

    suspend fun patchPhotoWallPhotoHidden(invitationId: Int, photoId: Int, hidden: Boolean): PhotoWallItemDto =
        body(
            client.patchAuth(
                "/api/v1/invitations/$invitationId/photos/$photoId/",
                buildJsonObject { put("is_hidden", hidden) }.toString(),
            ),
        )

    suspend fun fetchWallShakeStatus(invitationId: Int): WallSetupPayloadDto =
        body(client.getAuth("/api/v1/invitations/$invitationId/wall/shake/"))

    suspend fun submitWallShake(invitationId: Int): WallShakeSubmitPayloadDto =
        body(client.postAuth("/api/v1/invitations/$invitationId/wall/shake/", ""))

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
        val payload = encode(WallProgramJoinBodyDto(code, displayName, note, birthday))
        val path = "/api/v1/wall/programs/join/"
        return body(if (authenticated) client.postAuth(path, payload) else client.postPublic(path, payload))
    }

    suspend fun uploadWallProgramMedia(programId: Int, participantId: Int, file: File, mimeType: String, isVideo: Boolean) {
        client.postMultipartAuth(
            "/api/v1/wall/programs/$programId/participants/$participantId/media/",
            "file",
            file,
            mimeType,
            mapOf("media_type" to if (isVideo) "video" else "image"),
        )
    }

    private fun JsonObject.boolAt(key: String): Boolean = this[key]?.jsonPrimitive?.booleanOrNull == true

    private fun JsonObject.intAt(key: String): Int? = this[key]?.jsonPrimitive?.intOrNull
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
