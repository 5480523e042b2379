package tech.brarerix.tekliname.feature.navigation

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.navigation.DeepLinkParser
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J03: a tekli:// link opens its screen over the app; a link to one's own records asks for a login first; an unknown kind is dropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class DeepLinkOverlayTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun linksOpenTheirScreens() {
        val server = StandInServer.started()
        loginAs("13800138005")
        val invitation = server.store.table("invitations").insert(buildJsonObject { put("title", "婚礼"); put("owner_id", 1) })
        var link by mutableStateOf<PendingDeepLink?>(DeepLinkParser.parse(Uri.parse("tekli://gift-records")))
        var authed by mutableStateOf(false)
        var loginAsked = false
        compose.setContent {
            link?.let { DeepLinkOverlay(it, AppLanguage.ZH, null, authed, onDismiss = { link = null }, onRequireLogin = { loginAsked = true }) }
        }
        compose.waitUntil(5_000) { loginAsked }

        compose.runOnIdle { authed = true; link = DeepLinkParser.parse(Uri.parse("tekli://gift/${invitation.str("id")}")) }
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("百年好合，永结同心")).fetchSemanticsNodes().isNotEmpty() }

        compose.runOnIdle { link = PendingDeepLink.EventReminders }
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); link == null }
    }
}
