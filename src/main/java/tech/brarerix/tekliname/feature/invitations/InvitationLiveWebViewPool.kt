package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationShareUrl
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Live-room pages loaded ahead of time, one WebView per invitation id, handed once to the
 * [InvitationWebView] that opens that room.
 */
object InvitationLiveWebViewPool {
    /** A pooled page; [needsReload] when it was loaded from another URL than the one asked for. */
    class Pooled(val webView: WebView, val needsReload: Boolean, val runtimeReady: Boolean)

    private class Entry(val webView: WebView, val url: String) {
        @Volatile
        var loaded = false
    }

    private const val MAX_POOLED = 2
    private val entries = LinkedHashMap<Int, Entry>()
    private val main = Handler(Looper.getMainLooper())

    /** The URL the live room opens for this viewer (session token and language added). */
    fun makePrefetchUrl(context: Context, previewUrl: String): String =
        InvitationShareUrl.appendViewerSessionQuery(
            previewUrl,
            TokenStore(context.applicationContext).accessToken(),
            null,
            AppLanguage.ZH.apiCode,
        )

    /** Starts loading [url] for the invitation on the main thread, keeping the newest pages. */
    fun enqueue(context: Context, invitationId: Int, url: String) {
        val app = context.applicationContext
        main.post {
            synchronized(entries) {
                if (entries[invitationId]?.url == url) return@post
            }
            val entry = Entry(WebView(app), url)
            entry.webView.settings.javaScriptEnabled = true
            entry.webView.settings.domStorageEnabled = true
            entry.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, finished: String?) {
                    entry.loaded = true
                }
            }
            entry.webView.loadUrl(url)
            val evicted = synchronized(entries) {
                entries.remove(invitationId)?.let { listOf(it) }.orEmpty() + run {
                    entries[invitationId] = entry
                    val old = mutableListOf<Entry>()
                    while (entries.size > MAX_POOLED) {
                        val oldest = entries.keys.first()
                        entries.remove(oldest)?.let(old::add)
                    }
                    old
                }
            }
            evicted.forEach { it.webView.destroy() }
        }
    }

    /** Takes the invitation's pooled page out of the pool, or null when there is none. */
    fun claim(invitationId: Int, url: String): Pooled? {
        val entry = synchronized(entries) { entries.remove(invitationId) } ?: return null
        return Pooled(entry.webView, needsReload = entry.url != url, runtimeReady = entry.loaded)
    }
}
