/*
 * Plain unit tests, with no runner or server, for the wall's rules. They cover which control tabs
 * a permission set yields, how invite codes are normalized, how hub rows key and title themselves,
 * and the badge and label fallbacks.
 */
package tech.brarerix.tekliname.feature.invitations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.WallBadgeStore
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallPermissionsDto
import tech.brarerix.tekliname.core.models.WallSessionItemDto

/** The rules the wall's screens rest on: tabs by permission, invite codes, hub rows, badges, labels. */
class WallRulesTest {
    @Test
    fun controlTabsFollowThePermissions() {
        val ids = { p: WallPermissionsDto? -> WallDisplayL10n.controlTabs(AppLanguage.ZH, p).map { it.id } }
        // null permissions give all four tabs. Stats stays in every case shown, and with only
        // canModerateComments set, scene and activity drop out.
        assertEquals(listOf("comments", "scene", "activity", "stats"), ids(null))
        assertEquals(listOf("comments", "stats"), ids(WallPermissionsDto(canModerateComments = true)))
        assertEquals(listOf("stats"), ids(WallPermissionsDto(canModerateComments = false, canControlScene = false)))
        assertEquals("ئىنكاس", WallDisplayL10n.controlTabs(AppLanguage.UG, null).first().label)
    }

    @Test
    fun inviteCodesAreNormalizedToSixLettersOrDigits() {
        // Letters are uppercased, spaces and dashes are dropped, and the result is cut to six
        // characters, so the trailing 9 is lost. Input with no letters or digits gives an empty
        // string.
        assertEquals("AB12CD", WallOperatorAcceptViewModel.normalizeCode(" ab-12 cd9 "))
        assertEquals("", WallOperatorAcceptViewModel.normalizeCode(" -- "))
    }

    @Test
    fun hubRowsNeedABindUntilTheyHaveAnInvitationAndKeepApartInKeys() {
        // A blank titleZh falls back to Invitation. The same number 7 keys as s-7 for a session
        // and i-7 for an invitation, so the two kinds of row never collide.
        val independent = WallSessionItemDto(sessionId = 7, isIndependent = true, titleZh = " ")
        assertTrue(independent.needsBind)
        assertEquals("s-7", independent.rowKey)
        assertEquals("Invitation", independent.title(AppLanguage.ZH))
        val bound = WallSessionItemDto(invitationId = 7, titleZh = "婚礼", titleUg = "")
        assertFalse(bound.needsBind)
        assertEquals("i-7", bound.rowKey)
        // An empty titleUg falls back to the Chinese title.
        assertEquals("婚礼", bound.title(AppLanguage.UG))
    }

    @Test
    fun badgesAndLabelsFallBackAsDocumented() {
        // Zero shows no badge, a count of 5 shows as is, and 100 is capped at 99+.
        assertNull(WallBadgeStore.displayBadge(0))
        assertEquals("5", WallBadgeStore.displayBadge(5))
        assertEquals("99+", WallBadgeStore.displayBadge(100))
        assertEquals("分屏", WallDisplayL10n.sceneLabel("split", AppLanguage.ZH))
        // An unknown scene key is echoed back unchanged, while an unknown program kind falls back
        // to a fixed kind label.
        assertEquals("custom_scene", WallDisplayL10n.sceneLabel("custom_scene", AppLanguage.ZH))
        assertEquals("生日", WallDisplayL10n.programKindLabel(AppLanguage.ZH, "unknown"))
    }
}
