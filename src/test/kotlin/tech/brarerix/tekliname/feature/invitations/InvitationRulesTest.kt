/*
 * Unit checks, run under Robolectric, of the rules behind the host's invitation list. They cover
 * which invitations may be deleted and which actions each status offers, how a deep-link status
 * picks a tab, and how ids and statuses are read. They also cover how overview statistics come
 * from the server's distribution, plus two export helpers: CSV field quoting and decoding a QR
 * image from a data URL.
 */
package tech.brarerix.tekliname.feature.invitations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.models.InvitationListAction
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.InvitationOverviewStats
import tech.brarerix.tekliname.core.models.InvitationStatisticsPayloadDto
import tech.brarerix.tekliname.core.models.InvitationStatusCountDto
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.feature.rsvp.csvEscape

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InvitationRulesTest {
    /**
     * Builds a list entry with a fixed id, only status and the two counts set; other fields keep
     * their defaults.
     */
    private fun item(status: String?, confirmed: Int? = null, gifts: Int? = null) =
        MyInvitationListItemDto(id = "42", status = status, confirmedCount = confirmed, giftCount = gifts)

    @Test
    fun onlyUntouchedDraftsCanBeDeletedAndEachStatusOffersItsActions() {
        // Status is trimmed and case-folded, so " Draft " counts as a draft.
        assertTrue(InvitationListPermissions.canDelete(item(" Draft ")))
        // A single confirmed guest or any gift blocks deleting a draft.
        assertFalse(InvitationListPermissions.canDelete(item("draft", confirmed = 1)))
        assertFalse(InvitationListPermissions.canDelete(item("draft", gifts = 2)))
        assertFalse(InvitationListPermissions.canDelete(item("published")))
        // A published invitation offers edit, unpublish and cancel in that order; a cancelled one
        // offers only restore.
        assertEquals(
            listOf(InvitationListAction.EDIT, InvitationListAction.UNPUBLISH, InvitationListAction.CANCEL),
            InvitationListPermissions.actions(item("published")),
        )
        assertEquals(listOf(InvitationListAction.RESTORE), InvitationListPermissions.actions(item("cancelled")))
    }

    @Test
    fun aDeepLinkStatusPicksItsTabAndIdsAndStatusesAreRead() {
        // " Rejected" is trimmed and matched to its tab, while "all" has no tab and gives null.
        assertEquals(InvitationListTab.REJECTED, InvitationListTab.fromStatus(" Rejected"))
        assertNull(InvitationListTab.fromStatus("all"))
        assertTrue(InvitationListTab.PUBLISHED.showsManageAction)
        // An id that is not a number reads as 0.
        assertEquals(0, MyInvitationListItemDto(id = "abc").numericId())
        // A reviewing invitation opens the public view and a draft does not.
        assertTrue(item("REVIEWING").opensPublicView())
        assertFalse(item("draft").opensPublicView())
    }

    @Test
    fun overviewStatsCountPublishedAndDraftsFromTheDistribution() {
        val stats = InvitationOverviewStats.parse(
            InvitationStatisticsPayloadDto(
                totalInvitations = 5,
                totalGifts = 88.5,
                statusDistribution = listOf(
                    InvitationStatusCountDto("published", 3),
                    InvitationStatusCountDto("draft", null),
                    InvitationStatusCountDto("cancelled", 2),
                ),
            ),
        )
        // A null draft count becomes 0, cancelled invitations count toward neither field, and the
        // total and gift sum are taken as sent.
        assertEquals(InvitationOverviewStats(total = 5, published = 3, draft = 0, totalGifts = 88.5), stats)
    }

    @Test
    fun exportedCsvFieldsAreQuotedOnlyWhenNeededAndQrImagesOnlyFromDataUrls() {
        // A field without commas or quotes stays bare. A comma makes the whole field quoted, and
        // an inner quote is doubled inside the quotes.
        assertEquals("plain", csvEscape("plain"))
        assertEquals("\"x,y\"", csvEscape("x,y"))
        assertEquals("\"a\"\"b\"", csvEscape("a\"b"))
        // Only data URLs are decoded: a web address gives null, and so does a data URL with an
        // empty payload.
        assertNull(CheckinHostViewModel.decodeDataUrlImage("https://cdn.example/qr.png"))
        assertNull(CheckinHostViewModel.decodeDataUrlImage("data:image/png;base64,"))
    }
}
