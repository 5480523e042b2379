/*
 * Turns an incoming Android Uri into one PendingDeepLink destination, or null when no route
 * matches. Most routes accept two shapes: the custom "tekli" scheme, where the host names the
 * route and the first path segment carries the id, and a path form whose first segment is "app",
 * second the route name and third the id. parse runs every matcher in a fixed order and returns
 * the first hit, so an earlier matcher wins for any URI that satisfies two, and that order is part
 * of the behaviour. The object keeps no state, and each helper reads only the Uri it is given.
 */
package tech.brarerix.tekliname.core.navigation

import android.net.Uri
import tech.brarerix.tekliname.core.models.GuestCheckoutTokenParser
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.models.WalkInSceneParser

object DeepLinkParser {
    /**
     * Returns on the first matcher that yields a value, so reordering changes results. For
     * example, walkInSession must stay ahead of walkInJoin, because walkInJoin accepts any URI
     * whose text contains "walk-in" and would otherwise take session links too.
     */
    fun parse(uri: Uri): PendingDeepLink? {
        DeepLinkParser.guestCheckoutToken(uri)?.let { return PendingDeepLink.GuestCheckout(it) }
        DeepLinkParser.orderIdentifier(uri)?.let { return PendingDeepLink.OrderDetail(it) }
        // manualGiftConfirm returns a pair as soon as the path matches, even when both the id and
        // the token are null, so ManualGiftConfirm can be built with two nulls.
        DeepLinkParser.manualGiftConfirm(uri)?.let { pair ->
            return PendingDeepLink.ManualGiftConfirm(giftId = pair.first, token = pair.second)
        }
        DeepLinkParser.giftInvitationId(uri)?.let { return PendingDeepLink.GiftSend(it) }
        DeepLinkParser.packageIdentifier(uri)?.let { return PendingDeepLink.PackageDetail(it) }
        DeepLinkParser.templateIdentifier(uri)?.let { return PendingDeepLink.TemplateDetail(it) }
        DeepLinkParser.serviceIdentifier(uri)?.let { return PendingDeepLink.ServiceDetail(it) }
        // A walk-in/session link missing either token gets null here and falls through to
        // walkInJoin on the next line, which may still match it by its text.
        DeepLinkParser.walkInSession(uri)?.let { return it }
        DeepLinkParser.walkInJoin(uri)?.let { return it }
        // This runs before merchantIdentifier, so a landing link whose merchant id comes only from
        // a /app/merchant/<id> path becomes MerchantLanding rather than MerchantDetail.
        DeepLinkParser.merchantLanding(uri)?.let { return it }
        DeepLinkParser.announcementIdentifier(uri)?.let { return PendingDeepLink.AnnouncementDetail(it) }
        DeepLinkParser.merchantIdentifier(uri)?.let { return PendingDeepLink.MerchantDetail(it) }
        DeepLinkParser.publicInvitationRoute(uri)?.let { return PendingDeepLink.PublicInvitation(it) }
        DeepLinkParser.milestoneRecordInvitationId(uri)?.let { return PendingDeepLink.MilestoneRecord(it) }
        // These three checks return data-less destinations; they only test scheme, host and path,
        // never query values.
        if (DeepLinkParser.isProfileMilestoneUri(uri)) return PendingDeepLink.ProfileMilestone
        if (DeepLinkParser.isNotificationsInboxUri(uri)) return PendingDeepLink.NotificationsInbox
        if (DeepLinkParser.isWallHubUri(uri)) return PendingDeepLink.WallHub
        // The wall matchers return null when the path matches but no valid id or code is present,
        // and parse then keeps trying the remaining matchers.
        DeepLinkParser.wallSetupInvitationId(uri)?.let { return PendingDeepLink.WallSetup(it) }
        DeepLinkParser.wallControlParams(uri)?.let { (id, tab) ->
            return PendingDeepLink.WallControl(invitationId = id, tab = tab)
        }
        DeepLinkParser.wallShakeInvitationId(uri)?.let { return PendingDeepLink.WallShake(it) }
        DeepLinkParser.wallProgramCode(uri)?.let { return PendingDeepLink.WallProgramJoin(it) }
        DeepLinkParser.wallOperatorCode(uri)?.let { return PendingDeepLink.WallOperatorAccept(it) }
        if (DeepLinkParser.isHostDeskUri(uri)) return PendingDeepLink.HostDesk
        if (DeepLinkParser.isHostOnboardingUri(uri)) return PendingDeepLink.HostOnboarding
        DeepLinkParser.partnerOnboardingRoute(uri)?.let { return it }
        // isAppPath compares only the first two segments, so /app/gift-records/anything also lands
        // on GiftRecords; the same holds for each simple route below.
        if (DeepLinkParser.isSimpleHost(uri, "gift-records") || DeepLinkParser.isAppPath(uri, "gift-records")) {
            return PendingDeepLink.GiftRecords
        }
        if (DeepLinkParser.isSimpleHost(uri, "gift-relations") || DeepLinkParser.isAppPath(uri, "gift-relations")) {
            return PendingDeepLink.GiftRelations
        }
        if (DeepLinkParser.isSimpleHost(uri, "manual-gift-add") || DeepLinkParser.isAppPath(uri, "manual-gift-add")) {
            return PendingDeepLink.ManualGiftAdd
        }
        if (DeepLinkParser.isSimpleHost(uri, "merchants") || DeepLinkParser.isAppPath(uri, "merchants")) {
            return PendingDeepLink.MerchantDirectory
        }
        if (DeepLinkParser.isSimpleHost(uri, "event-reminders") || DeepLinkParser.isAppPath(uri, "event-reminders")) {
            return PendingDeepLink.EventReminders
        }
        if (DeepLinkParser.isSimpleHost(uri, "join-team") || DeepLinkParser.isAppPath(uri, "join-team")) {
            return PendingDeepLink.JoinMerchantTeam
        }
        DeepLinkParser.feedbackIdentifier(uri)?.let { return PendingDeepLink.FeedbackDetail(it) }
        if (DeepLinkParser.isSimpleHost(uri, "my-templates") || DeepLinkParser.isAppPath(uri, "my-templates")) {
            return PendingDeepLink.MyTemplates
        }
        // Last matcher; anything left unmatched yields null.
        DeepLinkParser.myInvitationsRoute(uri)?.let { return it }
        return null
    }

    /**
     * Recognised by host or app path alone, so it always returns a destination once matched, with
     * both filters optional.
     */
    private fun myInvitationsRoute(uri: Uri): PendingDeepLink.MyInvitations? {
        val isMyInv = isSimpleHost(uri, "invitations") || isAppPath(uri, "invitations")
        if (!isMyInv) return null
        // For example "?status= Sent &highlight=-3" gives status "sent" and highlightId null,
        // because only positive highlight ids are kept.
        val status = uri.getQueryParameter("status")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        val highlight = uri.getQueryParameter("highlight")?.toIntOrNull()?.takeIf { it > 0 }
        return PendingDeepLink.MyInvitations(status = status, highlightId = highlight)
    }

    /**
     * The scheme and host are nullable; Kotlin's nullable equals with ignoreCase returns false for
     * null, so a URI without a scheme never matches.
     */
    fun isSimpleHost(uri: Uri, host: String): Boolean =
        uri.scheme.equals("tekli", ignoreCase = true) &&
            uri.host.equals(host, ignoreCase = true)

    fun isAppPath(uri: Uri, name: String): Boolean {
        val segments = uri.pathSegments
        return segments.size >= 2 &&
            segments[0].equals("app", ignoreCase = true) &&
            segments[1].equals(name, ignoreCase = true)
    }

    fun merchantLanding(uri: Uri): PendingDeepLink.MerchantLanding? {
        // The substring tests run on the whole lowercased URI, including its query, so
        // "store-entry" appearing anywhere in the text qualifies the link.
        val lower = uri.toString().lowercase()
        val isLanding =
            lower.contains("merchants/landing") ||
                lower.contains("store-entry") ||
                (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("store", ignoreCase = true))
        if (!isLanding) return null
        // The merchant id comes from query keys first, then from merchantIdentifier's path
        // parsing. Without an integer id the link is not treated as a landing at all, and parse
        // continues.
        val merchantId =
            uri.getQueryParameter("merchant_id")?.toIntOrNull()
                ?: uri.getQueryParameter("")?.toIntOrNull()
                ?: merchantIdentifier(uri)
                ?: return null
        val intent = uri.getQueryParameter("intent")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        // "ref" wins over "referrer"; the value is trimmed and uppercased, so "?referrer= ab12 "
        // gives "AB12".
        val ref = (uri.getQueryParameter("ref") ?: uri.getQueryParameter("referrer"))
            ?.trim()
            ?.uppercase()
            ?.takeIf { it.isNotEmpty() }
        // Unlike intent, scene is neither trimmed nor lowercased; only blank values are dropped.
        val scene = uri.getQueryParameter("scene")?.takeIf { it.isNotBlank() }
        return PendingDeepLink.MerchantLanding(merchantId, intent = intent, referrerCode = ref, scene = scene)
    }

    fun feedbackIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("feedback", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size >= 3 && segments[0].equals("app", ignoreCase = true) && segments[1].equals("feedback", ignoreCase = true)) {
            return segments[2].toIntOrNull()
        }
        return null
    }

    /**
     * Walk-in session link carrying public and guest tokens.
     * Accepted formats:
     *   tekli://walk-in/session?public_token=X&guest_token=Y
     *   /app/walk-in/session?public_token=X&guest_token=Y
     *   any link containing walk-in/session with both tokens
     */
    fun walkInSession(uri: Uri): PendingDeepLink.WalkInSession? {
        // Both tokens are checked before the path, so a URI lacking either one is rejected without
        // inspecting its shape.
        val publicToken = uri.getQueryParameter("public_token")?.trim().orEmpty()
        val guestToken = uri.getQueryParameter("guest_token")?.trim().orEmpty()
        if (publicToken.isEmpty() || guestToken.isEmpty()) return null

        val scheme = uri.scheme?.lowercase().orEmpty()
        val host = uri.host?.lowercase().orEmpty()
        val segments = uri.pathSegments.map { it.lowercase() }
        val lower = uri.toString().lowercase()

        // The third alternative searches the whole lowercased string, so a web URL with
        // "walk-in/session" anywhere in its path or query also matches.
        val matches =
            (scheme == "tekli" && host == "walk-in" && segments.firstOrNull() == "session") ||
                (segments.size >= 3 && segments[0] == "app" && segments[1] == "walk-in" && segments[2] == "session") ||
                lower.contains("walk-in/session")
        if (!matches) return null
        return PendingDeepLink.WalkInSession(publicToken, guestToken)
    }

    fun walkInJoin(uri: Uri): PendingDeepLink.WalkInJoin? {
        val full = uri.toString()
        // A hit from WalkInSceneParser on the full URI text is used as-is, before any path or
        // scheme checks.
        WalkInSceneParser.parse(full)?.let { hit ->
            return PendingDeepLink.WalkInJoin(hit.scene, hit.merchantId, hit.resourceId)
        }
        val scheme = uri.scheme?.lowercase().orEmpty()
        val host = uri.host?.lowercase().orEmpty()
        val lower = uri.toString().lowercase()
        val segments = uri.pathSegments
        // This gate is broad: any URI whose text contains "walk-in" or "dining/walk" passes, which
        // is why walkInSession is checked earlier in parse.
        val matches =
            lower.contains("walk-in") ||
                lower.contains("dining/walk") ||
                (scheme == "tekli" && host == "walk-in") ||
                (segments.size >= 2 && segments[0].equals("app", ignoreCase = true) && segments[1].equals("walk-in", ignoreCase = true))
        if (!matches) return null

        if (segments.size >= 3 &&
            segments[0].equals("app", ignoreCase = true) &&
            segments[1].equals("walk-in", ignoreCase = true)
        ) {
            WalkInSceneParser.parse(segments[2])?.let { hit ->
                return PendingDeepLink.WalkInJoin(hit.scene, hit.merchantId, hit.resourceId)
            }
        }
        if (scheme == "tekli" && host == "walk-in" && segments.isNotEmpty()) {
            WalkInSceneParser.parse(segments[0])?.let { hit ->
                return PendingDeepLink.WalkInJoin(hit.scene, hit.merchantId, hit.resourceId)
            }
        }

        // Last resort: a resource_id query value is required; merchant_id may be absent, and scene
        // is passed through raw and may be null.
        val resourceId = uri.getQueryParameter("resource_id")?.toIntOrNull()
        if (resourceId != null) {
            val merchantId = uri.getQueryParameter("merchant_id")?.toIntOrNull()
            val scene = uri.getQueryParameter("scene")
            return PendingDeepLink.WalkInJoin(scene, merchantId, resourceId)
        }
        return null
    }

    /** `tekli://gift/manual-confirm?token=` (or `?id=`) or `/app/gift/manual-confirm?token=`; either may be absent. */
    fun manualGiftConfirm(uri: Uri): Pair<Int?, String?>? {
        // firstOrNull() yields null on an empty path, and the nullable equals then gives false
        // instead of throwing.
        val segments = uri.pathSegments
        val isTekli = uri.scheme.equals("tekli", ignoreCase = true) &&
            uri.host.equals("gift", ignoreCase = true) &&
            (segments.firstOrNull().equals("manual-confirm", ignoreCase = true))
        val isApp = segments.size >= 3 &&
            segments[0].equals("app", ignoreCase = true) &&
            segments[1].equals("gift", ignoreCase = true) &&
            segments[2].equals("manual-confirm", ignoreCase = true)
        if (!isTekli && !isApp) return null
        // Only positive ids are kept, and the token must be non-empty after trimming. Either may
        // be null in the returned pair.
        val invitationId = uri.getQueryParameter("id")?.trim()?.toIntOrNull()?.takeIf { it > 0 }
        val token = uri.getQueryParameter("token")?.trim()?.takeIf { it.isNotEmpty() }
        return invitationId to token
    }

    /**
     * Both shapes read the "code" query value; a matching route without a usable code returns
     * null.
     */
    fun wallOperatorCode(uri: Uri): String? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("wall-operator", ignoreCase = true)) {
            return normalizeWallOperatorCode(uri.getQueryParameter("code"))
        }
        val segments = uri.pathSegments
        if (segments.size < 2 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("wall-operator", ignoreCase = true)) return null
        return normalizeWallOperatorCode(uri.getQueryParameter("code"))
    }

    /**
     * "code" takes priority over "join_code"; the chosen value then goes through the same
     * normalisation as operator codes.
     */
    fun wallProgramCode(uri: Uri): String? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("wall-program", ignoreCase = true)) {
            val raw = uri.getQueryParameter("code")
                ?: uri.getQueryParameter("join_code")
                ?: uri.getQueryParameter("")
            return normalizeWallOperatorCode(raw)
        }
        val segments = uri.pathSegments
        if (segments.size < 2 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("wall-program", ignoreCase = true)) return null
        val raw = uri.getQueryParameter("code")
            ?: uri.getQueryParameter("join_code")
            ?: uri.getQueryParameter("")
        return normalizeWallOperatorCode(raw)
    }

    fun isWallHubUri(uri: Uri): Boolean {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("", ignoreCase = true)) return true
        val segments = uri.pathSegments
        if (segments.size < 2 || !segments[0].equals("app", ignoreCase = true)) return false
        return segments[1].equals("", ignoreCase = true)
    }

    fun wallSetupInvitationId(uri: Uri): Int? {
        val isSetup =
            (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("wall-setup", ignoreCase = true)) ||
                (uri.pathSegments.size >= 2 &&
                    uri.pathSegments[0].equals("app", ignoreCase = true) &&
                    uri.pathSegments[1].equals("wall-setup", ignoreCase = true))
        if (!isSetup) return null
        return queryInvitationId(uri)
    }

    /**
     * Unlike setup and shake, a control link needs a valid invitation id to match at all; the tab
     * stays optional and is trimmed.
     */
    fun wallControlParams(uri: Uri): Pair<Int, String?>? {
        val isControl =
            (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("wall-control", ignoreCase = true)) ||
                (uri.pathSegments.size >= 2 &&
                    uri.pathSegments[0].equals("app", ignoreCase = true) &&
                    uri.pathSegments[1].equals("wall-control", ignoreCase = true))
        if (!isControl) return null
        val id = queryInvitationId(uri) ?: return null
        val tab = uri.getQueryParameter("tab")?.trim()?.takeIf { it.isNotEmpty() }
        return id to tab
    }

    fun wallShakeInvitationId(uri: Uri): Int? {
        val isShake =
            (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("wall-shake", ignoreCase = true)) ||
                (uri.pathSegments.size >= 2 &&
                    uri.pathSegments[0].equals("app", ignoreCase = true) &&
                    uri.pathSegments[1].equals("wall-shake", ignoreCase = true))
        if (!isShake) return null
        return queryInvitationId(uri)
    }

    /** First positive id among the accepted query keys; invalid values fall through to the next key. */
    private fun queryInvitationId(uri: Uri): Int? {
        for (key in listOf("invitation_id", "", "invitationId")) {
            // Values are trimmed before parsing, so " 12 " gives 12, while "0", "-4" or "abc" move
            // on to the next key.
            val id = uri.getQueryParameter(key)?.trim().orEmpty().toIntOrNull()
            if (id != null && id > 0) return id
        }
        return null
    }

    /**
     * The result is trimmed, uppercased and capped at six characters by take(6); an empty result
     * becomes null.
     */
    private fun normalizeWallOperatorCode(raw: String?): String? {
        val trimmed = raw?.trim()?.uppercase()?.replace(Regex(""), "")?.take(6)
        return trimmed?.takeIf { it.isNotEmpty() }
    }

    /**
     * In the tekli form the first segment is parsed without trimming; in the app form the third
     * segment is trimmed. For example, /app/template/12/edit gives 12, and later segments are
     * ignored.
     */
    fun templateIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("template", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("template", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    /**
     * Same two-shape id parsing as templateIdentifier, for the service route.
     */
    fun serviceIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("service", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("service", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    /**
     * Same two-shape id parsing, for announcements; a non-numeric id gives null rather than an
     * error.
     */
    fun announcementIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("announcement", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("announcement", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    /**
     * Also called by merchantLanding as its last id source, so changes here affect both
     * MerchantDetail and MerchantLanding.
     */
    fun merchantIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("merchant", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("merchant", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    /**
     * Same two-shape id parsing, for packages.
     */
    fun packageIdentifier(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("package", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("package", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    fun publicInvitationRoute(uri: Uri): PublicLaunchRoute? {
        val segment = invitationSlug(uri) ?: return null
        // A "live" segment anywhere turns on openLiveRoom; for example /app/invitation/abc/live
        // opens the live room for the slug "abc".
        val isLive = uri.pathSegments.any { it.equals("live", ignoreCase = true) }
        // Only positive integers count as ids, so "0" or "-5" are passed on as share slugs
        // instead.
        val id = segment.toIntOrNull()?.takeIf { it > 0 }
        return if (id != null) {
            PublicLaunchRoute(invitationId = id, shareSlug = null, openLiveRoom = isLive)
        } else {
            PublicLaunchRoute(invitationId = null, shareSlug = segment, openLiveRoom = isLive)
        }
    }

    /**
     * Returns null for non-numeric segments such as "manual-confirm", so those links are left to
     * manualGiftConfirm, which parse checks before this one.
     */
    private fun giftInvitationId(uri: Uri): Int? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("gift", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.toIntOrNull()
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("gift", ignoreCase = true)) return null
        return segments[2].trim().toIntOrNull()
    }

    private fun orderIdentifier(uri: Uri): String? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("order", ignoreCase = true)) {
            return uri.pathSegments.joinToString("/").trim().takeIf { it.isNotEmpty() }
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("order", ignoreCase = true)) return null
        return segments[2].trim().takeIf { it.isNotEmpty() }
    }

    /**
     * The trimmed, non-empty segment is passed to GuestCheckoutTokenParser.normalize, and whatever
     * it returns becomes the result that parse tests first.
     */
    private fun guestCheckoutToken(uri: Uri): String? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("guest-checkout", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
                ?.let { GuestCheckoutTokenParser.normalize(it) }
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        if (!segments[1].equals("guest-checkout", ignoreCase = true)) return null
        return segments[2].trim().takeIf { it.isNotEmpty() }
            ?.let { GuestCheckoutTokenParser.normalize(it) }
    }

    /**
     * The tekli form takes the first path segment; the app form takes the trimmed third segment
     * once the second passes the context check.
     */
    private fun invitationSlug(uri: Uri): String? {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("invitation", ignoreCase = true)) {
            return uri.pathSegments.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
        }
        val segments = uri.pathSegments
        if (segments.size < 3 || !segments[0].equals("app", ignoreCase = true)) return null
        val context = segments[1].lowercase()
        if (context != "" && context != "invitation") return null
        return segments[2].trim().takeIf { it.isNotEmpty() }
    }

    /**
     * Only the tekli form is accepted here, and the id is read from the camelCase "invitationId"
     * query key and must be positive.
     */
    private fun milestoneRecordInvitationId(uri: Uri): Int? {
        if (!uri.scheme.equals("tekli", ignoreCase = true)) return null
        if (!uri.host.equals("milestone", ignoreCase = true)) return null
        val page = uri.pathSegments.firstOrNull() ?: return null
        if (!page.equals("record", ignoreCase = true)) return null
        return uri.getQueryParameter("invitationId")?.toIntOrNull()?.takeIf { it > 0 }
    }

    private fun isProfileMilestoneUri(uri: Uri): Boolean {
        if (!uri.scheme.equals("tekli", ignoreCase = true)) return false
        if (!uri.host.equals("profile", ignoreCase = true)) return false
        return uri.pathSegments.any { it.equals("milestone", ignoreCase = true) }
    }

    /**
     * Matches on the host alone; any path or query is ignored.
     */
    private fun isNotificationsInboxUri(uri: Uri): Boolean {
        if (!uri.scheme.equals("tekli", ignoreCase = true)) return false
        return uri.host.equals("notifications", ignoreCase = true)
    }

    /** `tekli://host/desk` or `/app/host/desk`. */
    fun isHostDeskUri(uri: Uri): Boolean {
        // In the tekli form "desk" may be any segment, but the app form needs it exactly as the
        // third segment.
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("host", ignoreCase = true)) {
            return uri.pathSegments.any { it.equals("desk", ignoreCase = true) }
        }
        val segments = uri.pathSegments
        return segments.size >= 3 &&
            segments[0].equals("app", ignoreCase = true) &&
            segments[1].equals("host", ignoreCase = true) &&
            segments[2].equals("desk", ignoreCase = true)
    }

    /** `tekli://host/onboarding` or `/app/host/onboarding`. */
    fun isHostOnboardingUri(uri: Uri): Boolean {
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("host", ignoreCase = true)) {
            return uri.pathSegments.any { it.equals("onboarding", ignoreCase = true) }
        }
        val segments = uri.pathSegments
        return segments.size >= 3 &&
            segments[0].equals("app", ignoreCase = true) &&
            segments[1].equals("host", ignoreCase = true) &&
            segments[2].equals("onboarding", ignoreCase = true)
    }

    /** `tekli://partner/merchant`, `tekli://partner/host`, etc., or `/app/partner/…` → native onboarding routes. */
    fun partnerOnboardingRoute(uri: Uri): PendingDeepLink? {
        val segments = uri.pathSegments.map { it.lowercase() }
        if (uri.scheme.equals("tekli", ignoreCase = true) && uri.host.equals("partner", ignoreCase = true)) {
            return when (segments.firstOrNull()) {
                "merchant" -> PendingDeepLink.MerchantOnboarding
                "host" -> PendingDeepLink.HostOnboarding
                "musician" -> PendingDeepLink.MusicianOnboarding
                "designer" -> PendingDeepLink.DesignerOnboarding
                else -> PendingDeepLink.PartnerHub
            }
        }
        if (segments.size >= 2 && segments[0] == "app" && segments[1] == "partner") {
            return when (segments.getOrNull(2)) {
                "merchant" -> PendingDeepLink.MerchantOnboarding
                "host" -> PendingDeepLink.HostOnboarding
                "musician" -> PendingDeepLink.MusicianOnboarding
                "designer" -> PendingDeepLink.DesignerOnboarding
                else -> PendingDeepLink.PartnerHub
            }
        }
        return null
    }
}
