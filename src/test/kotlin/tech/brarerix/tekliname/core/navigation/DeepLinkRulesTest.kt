/*
 * Checks how DeepLinkParser maps links to PendingDeepLink destinations and how QRScanRouter sorts
 * scanned text into QRScanPayload kinds. Each assertion pairs one input with one exact expected
 * value, so a changed rule fails a single line.
 */
package tech.brarerix.tekliname.core.navigation

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.models.PublicLaunchRoute

/** The rules behind J03: which link or scanned code opens which destination. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkRulesTest {
    /**
     * Uri.parse is an Android framework call, which is why the class runs under
     * RobolectricTestRunner.
     */
    private fun parse(link: String) = DeepLinkParser.parse(Uri.parse(link))

    @Test
    fun linksMapToTheirDestinations() {
        assertEquals(PendingDeepLink.TemplateDetail(12), parse("tekli://template/12"))
        // The https form with an /app/ path prefix reaches the same destination as the tekli
        // scheme.
        assertEquals(PendingDeepLink.TemplateDetail(12), parse("https://invitation.app.example/app/template/12"))
        assertEquals(PendingDeepLink.OrderDetail("SO-88"), parse("https://invitation.app.example/app/order/SO-88"))
        assertEquals(PendingDeepLink.ManualGiftConfirm(5, "tk"), parse("tekli://gift/manual-confirm?id=5&token=tk"))
        // Without an id query parameter the id is null, but the token is still kept.
        assertEquals(PendingDeepLink.ManualGiftConfirm(null, "tk"), parse("tekli://gift/manual-confirm?token=tk"))
        assertEquals(PendingDeepLink.GiftSend(7), parse("tekli://gift/7"))
        // The status is expected lowercased, so "Published" becomes "published", and highlight is
        // read as an Int.
        assertEquals(PendingDeepLink.MyInvitations("published", 9), parse("tekli://invitations?status=Published&highlight=9"))
        assertEquals(
            PendingDeepLink.PublicInvitation(PublicLaunchRoute(invitationId = 42, openLiveRoom = true)),
            parse("tekli://invitation/42/live"),
        )
        // A non-numeric segment after invitation/ becomes a share slug. A numeric one followed by
        // /live sets openLiveRoom.
        assertEquals(PendingDeepLink.PublicInvitation(PublicLaunchRoute(shareSlug = "ab3")), parse("tekli://invitation/ab3"))
        assertEquals(PendingDeepLink.GiftRecords, parse("tekli://gift-records"))
        // An unknown host yields null rather than an exception.
        assertNull(parse("tekli://nowhere"))
    }

    @Test
    fun scannedCodesRouteByKind() {
        assertEquals(QRScanPayload.Invitation(31), QRScanRouter.parse("https://x.example/share?invitation_id=31"))
        // Surrounding whitespace is trimmed before the text is read as a deep link.
        assertEquals(QRScanPayload.DeepLink(PendingDeepLink.TemplateDetail(4)), QRScanRouter.parse("  tekli://template/4 "))
        assertEquals(PendingDeepLink.GiftSend(8), QRScanRouter.toPendingDeepLink(QRScanPayload.GiftTreasurer(8)))
        // Text that matches no rule is kept verbatim inside Unknown.
        assertEquals(QRScanPayload.Unknown("hello"), QRScanRouter.parse("hello"))
    }
}
