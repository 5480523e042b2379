/*
 * Keeps the device's FCM token in its own preferences file and registers or unregisters it with
 * TekliNameApi on a background IO scope. Registration happens only while TokenStore reports a
 * login. registerIfLoggedIn first registers the stored token. It then asks Firebase for the
 * current token and passes a different one to onNewToken, which stores it and registers it when
 * logged in. Each network call runs in runCatching, so a failure is dropped silently. The install
 * id is made once and reused on every registration.
 */
package tech.brarerix.tekliname.core.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.models.CustomerDeviceRegisterBodyDto
import tech.brarerix.tekliname.core.models.CustomerDeviceUnregisterBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Registers this device's FCM token with the API while a user is logged in, and releases it on
 * logout. The last token FCM handed over is kept, so it can be registered after a later login.
 */
object CustomerPushRegistrar {
    private const val PREFS = "tekliname_push"
    private const val KEY_TOKEN = "fcmToken"
    private const val KEY_INSTALL_ID = "installId"

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later registrations.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun registerIfLoggedIn(context: Context) {
        val appContext = context.applicationContext
        if (!TokenStore(appContext).isLoggedIn()) return
        val stored = storedToken(appContext)
        // The stored token is registered first. If Firebase then returns the same token, the
        // listener below skips it, so it is not sent twice.
        if (stored != null) register(appContext, stored)
        // Without a Firebase configuration (no google-services values) there is no FCM token to
        // fetch; the stored one, if any, was registered above.
        runCatching {
            // runCatching covers getInstance failing without a Firebase setup. The listener
            // ignores blank tokens and the token already registered above.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                if (!token.isNullOrBlank() && token != stored) onNewToken(appContext, token)
            }
        }
    }

    fun onNewToken(context: Context, token: String) {
        val appContext = context.applicationContext
        prefs(appContext).edit().putString(KEY_TOKEN, token).apply()
        // The token is stored even when logged out, so the next registerIfLoggedIn can register
        // it.
        if (TokenStore(appContext).isLoggedIn()) register(appContext, token)
    }

    fun unregister(context: Context) {
        val appContext = context.applicationContext
        // Without a stored token there is nothing to release. The stored token stays in
        // preferences after the call.
        val token = storedToken(appContext) ?: return
        scope.launch {
            runCatching {
                TekliNameApi(appContext).unregisterCustomerDevice(CustomerDeviceUnregisterBodyDto(deviceToken = token))
            }
        }
    }

    private fun register(context: Context, token: String) {
        val body = CustomerDeviceRegisterBodyDto(
            deviceToken = token,
            platform = "android",
            bundleId = context.packageName,
            appVersion = runCatching {
                // versionName may be null, and a failed package lookup also gives null.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull(),
            locale = java.util.Locale.getDefault().toLanguageTag(),
            installId = installId(context),
        )
        scope.launch {
            runCatching { TekliNameApi(context).registerCustomerDevice(body) }
        }
    }

    /**
     * A blank stored token counts as none.
     */
    private fun storedToken(context: Context): String? =
        prefs(context).getString(KEY_TOKEN, null)?.takeIf { it.isNotBlank() }

    private fun installId(context: Context): String {
        val prefs = prefs(context)
        // The first call makes and saves a random UUID; later calls read the saved one.
        return prefs.getString(KEY_INSTALL_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_INSTALL_ID, it).apply()
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
