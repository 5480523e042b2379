package tech.brarerix.tekliname.feature.invitations

import android.webkit.WebView
import android.webkit.WebViewClient

/** Plain invitation pages: the invitation fonts are injected once each page has loaded. */
internal class InvitationFontWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.let { InvitationWebViewFontInjection.scheduleInvitationFontInjection(it) }
    }
}
