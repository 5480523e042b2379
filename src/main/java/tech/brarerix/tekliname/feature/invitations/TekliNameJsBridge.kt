/*
 * Receives string messages from WebView JavaScript and passes each one to onMessage on the main
 * thread.
 */
package tech.brarerix.tekliname.feature.invitations

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

internal class TekliNameJsBridge(private val onMessage: (String) -> Unit) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(payload: String) {
        // JavaScript interface calls arrive off the UI thread, so posting here keeps onMessage on
        // the main looper.
        mainHandler.post {
            onMessage(payload)
        }
    }
}
