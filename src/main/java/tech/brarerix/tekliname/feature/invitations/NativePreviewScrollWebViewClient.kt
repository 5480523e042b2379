/*
 * Restores normal page scrolling in a WebView once a page finishes loading, after applying the
 * shared scroll settings and scheduling font injection. The same script runs at once and again
 * about 450 and 1200 milliseconds later, and each run leaves the page in the same state.
 */
package tech.brarerix.tekliname.feature.invitations

import android.webkit.WebView
import android.webkit.WebViewClient

internal class NativePreviewScrollWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A null view leaves nothing to script, so handling stops after the superclass call.
        val v = view ?: return
        v.applyNativeInvitationScrollSettings()
        InvitationWebViewFontInjection.scheduleInvitationFontInjection(v)
        applyScrollFix(v)
        // Re-apply after the page's own scripts may have restored the embed styles.
        v.postDelayed({ applyScrollFix(v) }, 450)
        v.postDelayed({ applyScrollFix(v) }, 1_200)
    }

    private fun applyScrollFix(v: WebView) {
        // The script strips embed classes, sets overflow to auto, lets the root and app containers
        // grow to content height and hides the listed overlays; errors are swallowed in the page
        // and the null callback discards the result.
        v.evaluateJavascript(
            """
(function () {
  try {
    document.documentElement.classList.remove('runtime-mp-webview-embed');
    document.documentElement.classList.remove('runtime-mp-hide-scrollbar');
    document.documentElement.style.overflow = 'auto';
    document.body.style.overflow = 'auto';
    var root = document.querySelector('.runtime-root');
    if (root) {
      root.classList.remove('runtime-root--mp-webview');
      root.classList.remove('runtime-root--h5-live-chrome');
      root.style.overflow = 'visible';
      root.style.maxHeight = 'none';
      root.style.height = 'auto';
      root.style.paddingBottom = '0';
    }
    [
      '.runtime-h5-action-rail',
      '.runtime-h5-live-toolbar',
      '.runtime-h5-live-msgs',
      '.runtime-h5-live-top',
      '.runtime-lb-mask',
      '.runtime-h5-vgift-ticker',
      '.mp-gift-fx-root'
    ].forEach(function (sel) {
      document.querySelectorAll(sel).forEach(function (el) {
        el.style.display = 'none';
      });
    });
    var app = document.getElementById('app');
    if (app) {
      app.style.height = 'auto';
      app.style.minHeight = 'auto';
      app.style.overflow = 'visible';
    }
  } catch (_e) {}
})();
""",
            null,
        )
    }
}
