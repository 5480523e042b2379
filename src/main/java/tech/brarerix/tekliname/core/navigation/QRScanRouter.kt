/*
 * Turns raw scanned QR text into a QRScanPayload by trying format-specific parsers in a fixed
 * order and returning the first match. parse trims the input, then checks check-in codes,
 * gift-treasurer codes, walk-in scenes, merchant landings, wall program and operator codes, a bare
 * invitation_id parameter, and finally a general deep link. The helpers share normalizedUri, so
 * only http(s), tekli and protocol-relative texts reach Uri parsing. toPendingDeepLink then
 * converts some payloads into navigation targets and returns null for check-in and unknown
 * results.
 */
package tech.brarerix.tekliname.core.navigation

import android.net.Uri
import tech.brarerix.tekliname.core.models.CheckinQRParser
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.models.WalkInSceneParser

/**
 * Central scanner dispatcher.
 * Order: specific formats before generic URI/deep-link fallback.
 */
object QRScanRouter {

    /**
     * Order decides overlaps: a text matching several formats takes the earliest branch, e.g. a
     * check-in code carrying invitation_id=7 becomes InvitationCheckin, not Invitation.
     */
    fun parse(raw: String): QRScanPayload {
        val text = raw.trim()
        // Blank input keeps the untrimmed original, while the final Unknown carries the trimmed
        // text.
        if (text.isEmpty()) return QRScanPayload.Unknown(raw)

        parseCheckinInvitationId(text)?.let { invId ->
            return QRScanPayload.InvitationCheckin(invId, text)
        }

        parseGiftTreasurerInvitationId(text)?.let { invId ->
            return QRScanPayload.GiftTreasurer(invId)
        }

        WalkInSceneParser.parse(text)?.let { hit ->
            return QRScanPayload.DeepLink(
                PendingDeepLink.WalkInJoin(hit.scene, hit.merchantId, hit.resourceId),
            )
        }

        parseMerchantStoreLanding(text)?.let { landing ->
            return QRScanPayload.DeepLink(landing)
        }

        parseWallProgramCode(text)?.let { code ->
            return QRScanPayload.DeepLink(PendingDeepLink.WallProgramJoin(code))
        }

        parseWallOperatorCode(text)?.let { code ->
            return QRScanPayload.DeepLink(PendingDeepLink.WallOperatorAccept(code))
        }

        // Unanchored, so a substring such as ?x_invitation_id=12 also yields Invitation(12);
        // digits too large for Int make toIntOrNull null and fall through.
        Regex("""invitation_id=(\d+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { id ->
                return QRScanPayload.Invitation(id)
            }

        normalizedUri(text)?.let { uri ->
            DeepLinkParser.parse(uri)?.let { link ->
                return QRScanPayload.DeepLink(link)
            }
        }

        return QRScanPayload.Unknown(text)
    }

    /** Maps a scan result to a pending deep link, or null for other payloads. */
    fun toPendingDeepLink(payload: QRScanPayload): PendingDeepLink? = when (payload) {
        is QRScanPayload.Invitation ->
            PendingDeepLink.PublicInvitation(PublicLaunchRoute(payload.id))
        is QRScanPayload.GiftTreasurer ->
            PendingDeepLink.GiftSend(payload.invitationId)
        is QRScanPayload.DeepLink -> payload.link
        else -> null
    }

    private fun parseCheckinInvitationId(text: String): Int? {
        if (!CheckinQRParser.isCheckinPayload(text)) return null
        // Runs only once CheckinQRParser accepts the text; invitation_id must start the text or
        // follow ?, & or /.
        return Regex("""(?:^|[?&/])invitation_id=(\d+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    private fun parseGiftTreasurerInvitationId(text: String): Int? {
        // A t= number marks the format and the id comes from i=, e.g. ?t=3&i=42 gives 42; a
        // missing i returns null.
        if (!Regex("""(?:^|[?&])t=\d+""", RegexOption.IGNORE_CASE).containsMatchIn(text)) return null
        return Regex("""(?:^|[?&])i=(\d+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    private fun parseMerchantStoreLanding(text: String): PendingDeepLink.MerchantLanding? {
        normalizedUri(text)?.let { uri ->
            DeepLinkParser.merchantLanding(uri)?.let { return it }
        }
        // If no merchant link was parsed from a URI, a keyword check gates the regex fallback.
        val lower = text.lowercase()
        if (!lower.contains("merchants/landing") &&
            !lower.contains("store-entry") &&
            !lower.contains("merchant_id=") &&
            !lower.contains("tekli://store")
        ) {
            return null
        }
        // merchant_id= wins over id=, e.g. store-entry?id=9 gives 9; if neither is present, the
        // result is null.
        val merchantId =
            Regex("""merchant_id=(\d+)""", RegexOption.IGNORE_CASE)
                .find(text)?.groupValues?.getOrNull(1)?.toIntOrNull()
                ?: Regex("""[?&]id=(\d+)""", RegexOption.IGNORE_CASE)
                    .find(text)?.groupValues?.getOrNull(1)?.toIntOrNull()
                ?: return null
        // Values are captured up to the next & without percent-decoding; intent is lowercased,
        // refCode uppercased and scene kept as is.
        val intent = Regex("""[?&]intent=([^&]+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)?.lowercase()
        val refCode = Regex("""[?&](?:ref|referrer)=([^&]+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)?.uppercase()
        val scene = Regex("""[?&]scene=([^&]+)""", RegexOption.IGNORE_CASE)
            .find(text)?.groupValues?.getOrNull(1)
        return PendingDeepLink.MerchantLanding(merchantId, intent, refCode, scene)
    }

    private fun parseWallOperatorCode(text: String): String? {
        // A wop= code of 4 to 8 letters or digits is rebuilt into a tekli URI so DeepLinkParser
        // checks it; its answer, even null, is returned without trying the URI path.
        Regex(
            """(?:^|[?&/])wop=([A-Z0-9]{4,8})""",
            RegexOption.IGNORE_CASE,
        ).find(text)?.groupValues?.getOrNull(1)?.let { code ->
            return DeepLinkParser.wallOperatorCode(Uri.parse("tekli://wall-operator?code=$code"))
        }
        normalizedUri(text)?.let { uri ->
            DeepLinkParser.wallOperatorCode(uri)?.let { return it }
        }
        return null
    }

    private fun parseWallProgramCode(text: String): String? {
        // Same flow as parseWallOperatorCode, using wp= and the wall-program URI.
        Regex(
            """(?:^|[?&/])wp=([A-Z0-9]{4,8})""",
            RegexOption.IGNORE_CASE,
        ).find(text)?.groupValues?.getOrNull(1)?.let { code ->
            return DeepLinkParser.wallProgramCode(Uri.parse("tekli://wall-program?code=$code"))
        }
        normalizedUri(text)?.let { uri ->
            DeepLinkParser.wallProgramCode(uri)?.let { return it }
        }
        return null
    }

    /**
     * runCatching turns any exception from Uri.parse into null; other schemes are never parsed.
     */
    private fun normalizedUri(text: String): Uri? = runCatching {
        when {
            text.startsWith("http://", ignoreCase = true) ||
                text.startsWith("https://", ignoreCase = true) -> Uri.parse(text)
            text.startsWith("tekli://", ignoreCase = true) -> Uri.parse(text)
            text.startsWith("//") -> Uri.parse("https:$text")
            else -> null
        }
    }.getOrNull()
}
