/*
 * Keeps the access and refresh tokens in a private SharedPreferences file opened through the
 * application context. A user counts as logged in when a non-blank access token is stored.
 */
package tech.brarerix.tekliname.core.network

import android.content.Context

/**
 * Keeps the login's access and refresh tokens in SharedPreferences.
 */
class TokenStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun accessToken(): String? = prefs.getString(KEY_ACCESS, null)

    fun refreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    fun saveTokens(access: String, refresh: String) {
        // Both keys go in one edit, so they change together. apply() updates memory at once and
        // writes to disk in the background.
        prefs.edit().putString(KEY_ACCESS, access).putString(KEY_REFRESH, refresh).apply()
    }

    fun clear() {
        prefs.edit().remove(KEY_ACCESS).remove(KEY_REFRESH).apply()
    }

    fun isLoggedIn(): Boolean = !accessToken().isNullOrBlank()

    private companion object {
        const val PREFS = "tekliname_auth"
        const val KEY_ACCESS = "access"
        const val KEY_REFRESH = "refresh"
    }
}
