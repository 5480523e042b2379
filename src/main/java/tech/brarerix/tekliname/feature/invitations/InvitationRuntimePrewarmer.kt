/*
 * Starts loading AppConfig.invitationEditorShellUrl in an unattached WebView that has JavaScript
 * and DOM storage enabled.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import tech.brarerix.tekliname.core.AppConfig

/**
 * Best-effort, once per process, warm of the runtime shell URL in an off-screen WebView.
 */
object InvitationRuntimePrewarmer {
    @Volatile
    private var warmed = false

    fun warmIfNeeded(context: Context) {
        if (warmed) return
        // The flag is set before the post, so a failure inside runCatching is not retried on later
        // calls.
        warmed = true
        val app = context.applicationContext
        // WebView has to be constructed on the main thread, hence the post to the main looper.
        Handler(Looper.getMainLooper()).post {
            runCatching {
                val web = WebView(app)
                web.settings.javaScriptEnabled = true
                web.settings.domStorageEnabled = true
                web.settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                web.setBackgroundColor(android.graphics.Color.BLACK)
                web.loadUrl(AppConfig.invitationEditorShellUrl)
                web
            }
        }
    }
}
