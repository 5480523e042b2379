package tech.brarerix.tekliname.feature.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.TekliNameApplication
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J01, J06, J07 on the app's own AuthViewModel under TekliNameApplication, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.started() }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
    @Before fun workManager() {
        runCatching { WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build()) }
    }

    private fun waitFor(vm: AuthViewModel, condition: (AuthUiState) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition(vm.state.value)) {
            check(System.currentTimeMillis() < end) { "timed out in ${vm.state.value}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** J01: a stored login is resumed with the server's profile; a login the server no longer knows is dropped. */
    @Test
    fun startResumesTheStoredSessionAndDropsARevokedOne() {
        assertTrue(context is TekliNameApplication)
        loginAs("13700000001")
        val vm = AuthViewModel.create(context)
        waitFor(vm) { it.phase == AuthPhase.Ready }
        assertEquals("13700000001", vm.state.value.user?.phone)

        TokenStore(context).saveTokens("a-gone", "r-gone")
        val second = AuthViewModel.create(context)
        waitFor(second) { it.phase == AuthPhase.LoggedOut }
        assertFalse(TokenStore(context).isLoggedIn())
    }

    /** J06: the display name and the bound phone (with the SMS code the server sent) change on the server. */
    @Test
    fun accountEditChangesNameAndPhone() {
        val server = StandInServer.started()
        loginAs("13700000002")
        val vm = AuthViewModel.create(context)
        waitFor(vm) { it.phase == AuthPhase.Ready }
        var saved: Boolean? = null
        vm.updateDisplayName("  阿依古丽 ") { ok, _ -> saved = ok }
        waitFor(vm) { saved != null }
        assertEquals("阿依古丽", vm.state.value.user?.displayName)

        var sent = false
        vm.sendChangePhoneOtp("13700000099") { sent = true }
        waitFor(vm) { sent }
        var changed: Boolean? = null
        vm.changePhone("13700000099", server.smsCodes.getValue("13700000099")) { ok, _ -> changed = ok }
        waitFor(vm) { changed != null }
        assertEquals(true, changed)
        val row = server.store.table("users").all().single()
        assertEquals("13700000099", row.str("phone"))
        assertEquals(JsonPrimitive("阿依古丽"), row["display_name"])
    }

    /** J07: sign out forgets the tokens and lets the login show; deleting the account removes it on the server. */
    @Test
    fun signOutAndDeleteAccount() {
        val server = StandInServer.started()
        loginAs("13700000003")
        val vm = AuthViewModel.create(context)
        waitFor(vm) { it.phase == AuthPhase.Ready }
        vm.signOut(context)
        assertFalse(TokenStore(context).isLoggedIn())
        assertNull(vm.state.value.user)
        vm.presentLogin()
        assertTrue(vm.state.value.loginPresented)

        loginAs("13700000003")
        vm.bootstrap()
        waitFor(vm) { it.phase == AuthPhase.Ready }
        var result: Pair<Boolean, String?>? = null
        vm.deleteAccount { ok, msg -> result = ok to msg }
        waitFor(vm) { result != null }
        assertEquals(true, result?.first)
        assertFalse(TokenStore(context).isLoggedIn())
        assertTrue(server.store.table("users").where { it.str("phone") == "13700000003" }.isEmpty())
    }
}
