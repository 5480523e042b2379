/*
 * Exercises ApiClient against StandInServer, with a TokenStore on the Robolectric application
 * context holding the login between calls. The login helper sends an SMS, then logs in with the
 * code the server recorded in smsCodes, so any test needing a session calls it first. Most tests
 * check how refusals surface as ApiException and whether the stored login is kept, refreshed or
 * cleared. The last two read JSON without the server.
 */
package tech.brarerix.tekliname.core.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.stub.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiClientTest {
    private val server = StandInServer.started()
    private val tokens = TokenStore(ApplicationProvider.getApplicationContext<Context>())
    private val client = ApiClient(tokens)

    private fun login(phone: String = "13800138000") = runBlocking {
        client.sendSms(phone)
        // getValue throws if the server recorded no code for this phone, so sendSms must complete
        // first.
        client.phoneLogin(phone, server.smsCodes.getValue(phone))
    }

    @Test
    fun aWrongSmsCodeIsRefusedWithTheServersMessage() = runBlocking {
        client.sendSms("13800138000")
        try {
            // This always picks a wrong code: "000000" unless that is the issued code, in which
            // case "111111".
            client.phoneLogin("13800138000", "000000".takeIf { it != server.smsCodes["13800138000"] } ?: "111111")
            fail("login passed with a wrong code")
        } catch (e: ApiException) {
            assertEquals("验证码错误或已过期", e.message)
        }
        // A refused login must leave no tokens behind.
        assertFalse(tokens.isLoggedIn())
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheRequestRetried() = runBlocking {
        login()
        val before = tokens.accessToken()
        // After expiry the first profile call is refused. The test passes only if the client
        // refreshes, retries and stores a new access token.
        server.expireAccessTokens()
        assertEquals("13800138000", client.fetchProfile().phone)
        assertNotEquals(before, tokens.accessToken())
    }

    @Test
    fun aFailedRefreshClearsTheLogin() = runBlocking {
        login()
        // These tokens are unknown to the server, so the refresh attempt itself fails.
        tokens.saveTokens(access = "stale", refresh = "unknown")
        try {
            client.fetchProfile()
            fail("profile loaded without a valid login")
        } catch (e: ApiException) {
            // The 401 reaches the caller as statusCode, and the assertion below requires the
            // stored login to be gone.
            assertEquals(401, e.statusCode)
        }
        assertFalse(tokens.isLoggedIn())
    }

    @Test
    fun successFalseInTheEnvelopeBecomesAnApiException() = runBlocking {
        login()
        try {
            // The expected message is the one the server sends back for a blank name.
            client.updateProfile("  ")
            fail("blank name accepted")
        } catch (e: ApiException) {
            assertEquals("昵称不能为空", e.message)
        }
    }

    @Test
    fun pagesReadHasMoreFromEachShapeTheServersUse() {
        val json = Json { ignoreUnknownKeys = true }
        // has_more inside data, a non-null next and pagination.has_next each count as more pages.
        // A null next does not.
        assertTrue(JsonListDecoder.decodePage<Int>(json, """{"data":{"results":[1],"has_more":true}}""").hasMore)
        assertTrue(JsonListDecoder.decodePage<Int>(json, """{"count":3,"next":"?page=2","results":[1]}""").hasMore)
        assertFalse(JsonListDecoder.decodePage<Int>(json, """{"count":1,"next":null,"results":[1]}""").hasMore)
        assertTrue(JsonListDecoder.decodePage<Int>(json, """{"items":[1],"pagination":{"has_next":true}}""").hasMore)
        assertEquals(listOf(1, 2), JsonListDecoder.decodeList<Int>(json, """{"data":{"items":[1,2]}}"""))
    }

    @Test
    fun aPageWithNullDataIsReadFromTheRoot() {
        val json = Json { ignoreUnknownKeys = true }
        // A null data field does not stop decoding: the results list is then taken from the top
        // level.
        assertEquals(listOf(1), JsonListDecoder.decodePage<Int>(json, """{"data":null,"results":[1]}""").items)
    }
}
