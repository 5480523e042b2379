/*
 * Loads the invitation editor's fonts into a WebView in two ways: as stylesheet link tags for HTML
 * the app builds itself, and as JavaScript that writes @font-face rules into a page that is
 * already loaded. Each script builds its font URLs from the page's own origin and silently stops
 * on any error. The scripts run once straight away and again after several delays, so each one
 * must cope with being run repeatedly on the same document.
 */
package tech.brarerix.tekliname.feature.invitations

import android.webkit.WebView
import tech.brarerix.tekliname.core.AppConfig

object InvitationWebViewFontInjection {
    /**
     * The scripts run in this order on every pass. The first two skip repeats through a marker
     * attribute on their style element, while the third replaces its earlier element.
     */
    private val injectionScripts: List<String> = listOf(
        TEMPLATE_FONT_STYLESHEET_JS,
        UYGHUR_FONT_INJECTION_JS,
        WHITELIST_FONTS_INJECTION_JS,
    )

    fun invitationFontStylesheetHtml(): String {
        // Trimming the trailing slash keeps the joined paths from getting a double slash when the
        // configured base ends in one.
        val apiBase = AppConfig.apiBaseUrl.trimEnd('/')
        return """
            <link rel="stylesheet" href="$apiBase/static/invitation-editor/fonts/uyghur/uyghur-custom-fonts.css">
            <link rel="stylesheet" href="$apiBase/static/invitation-editor/fonts/gulzor/gulzor-fonts.css">
        """.trimIndent()
    }

    /**
     * Returns before any delayed pass happens, and every evaluation result is discarded. Calling
     * this twice on one WebView queues a second full set of passes.
     */
    fun scheduleInvitationFontInjection(webView: WebView) {
        injectionScripts.forEach { script ->
            webView.evaluateJavascript(script, null)
        }
        // The later passes catch a page whose head or editor config was not ready yet. The scripts
        // run four times, at about 0, 450, 1200 and 2500 ms, and the font list is fetched on each
        // pass.
        for (delayMs in longArrayOf(450L, 1200L, 2500L)) {
            webView.postDelayed({
                injectionScripts.forEach { script ->
                    webView.evaluateJavascript(script, null)
                }
            }, delayMs)
        }
    }

    /**
     * Backslashes and single quotes in each family name and URL are escaped so the value stays
     * inside its quoted CSS string. Two weights of one family, such as Commissioner 400 and 600,
     * become separate rules that share one name.
     */
    private const val TEMPLATE_FONT_STYLESHEET_JS = """
(function () {
  try {
    if (document.querySelector('style[data-brarerix-gulzor-fonts]')) return;
    var origin = String(window.location.origin || '').replace(/\/$/, '');
    if (!origin) return;
    var gulzor = origin + '/static/invitation-editor/fonts/gulzor/';
    var uyghur = origin + '/static/invitation-editor/fonts/uyghur/';
    var faces = [
      ['UKIJTuT', uyghur + 'UKIJTuT.ttf', 'normal'],
      ['UKIJ Tuz Tom', uyghur + 'UKIJTuT.ttf', 'normal'],
      ['Gentium Book Plus', gulzor + 'GentiumBookPlus-Regular.ttf', '400'],
      ['Gentium Book Plus', gulzor + 'GentiumBookPlus-Bold.ttf', '700'],
      ['Commissioner', gulzor + 'Commissioner-Regular.ttf', '400'],
      ['Commissioner', gulzor + 'Commissioner-SemiBold.ttf', '600']
    ];
    var rules = faces.map(function (f) {
      var fam = String(f[0] || '').replace(/\\/g, '\\\\').replace(/'/g, "\\'");
      var url = String(f[1] || '').replace(/\\/g, '\\\\').replace(/'/g, "\\'");
      var w = f[2] || 'normal';
      return "@font-face{font-family:'" + fam + "';src:url('" + url + "') format('truetype');" +
        "font-weight:" + w + ";font-style:normal;font-display:swap;}";
    }).join('');
    var style = document.createElement('style');
    style.setAttribute('data-brarerix-gulzor-fonts', '1');
    style.textContent = rules;
    document.head.appendChild(style);
  } catch (_e) {}
})();
"""

    /**
     * Points three family names at one file, so text that asks for any of them is drawn with it.
     * The page counts as Uyghur when the query has ui_lang=ug, or, in native app preview, when the
     * html lang is ug. In that case the runtime root gets the RTL class.
     */
    private const val UYGHUR_FONT_INJECTION_JS = """
(function () {
  try {
    if (document.querySelector('style[data-brarerix-uyghur-fonts]')) return;
    var origin = String(window.location.origin || '').replace(/\/$/, '');
    if (!origin) return;
    var fontUrl = origin + '/static/invitation-editor/fonts/uyghur/UKIJTuT.ttf';
    var style = document.createElement('style');
    style.setAttribute('data-brarerix-uyghur-fonts', '1');
    style.textContent = [
      "@font-face{font-family:'UKIJTuT';src:url('" + fontUrl + "') format('truetype');font-weight:normal;font-style:normal;font-display:swap;}",
      "@font-face{font-family:'UKIJ Tuz Tom';src:url('" + fontUrl + "') format('truetype');font-weight:normal;font-style:normal;font-display:swap;}",
      "@font-face{font-family:'Noto Naskh Arabic';src:url('" + fontUrl + "') format('truetype');font-weight:normal;font-style:normal;font-display:swap;}"
    ].join('');
    document.head.appendChild(style);
    var sp = new URLSearchParams(window.location.search || '');
    var ug = sp.get('ui_lang') === 'ug';
    try {
      var cfg = window.EDITOR_CONFIG || {};
      if (!ug && (cfg.nativeAppPreview === true || cfg.nativeAppPreview === 'true')) {
        ug = String(document.documentElement.lang || '').toLowerCase() === 'ug';
      }
    } catch (_e2) {}
    if (ug) {
      var root = document.querySelector('.runtime-root');
      if (root) root.classList.add('runtime-root--rtl');
    }
  } catch (_e) {}
})();
"""

    /**
     * An entry with no family or no URL is dropped. Only the first, unquoted name of a family list
     * is kept, so "'Foo', serif" becomes Foo. The format comes from the extension: .woff2, .woff
     * and .otf map to woff2, woff and opentype, and anything else to truetype. An empty or failed
     * response leaves earlier rules in place.
     */
    private const val WHITELIST_FONTS_INJECTION_JS = """
(function () {
  try {
    var origin = String(window.location.origin || '').replace(/\/$/, '');
    if (!origin) return;
    fetch(origin + '/api/admin-platform/fonts/', { credentials: 'omit' })
      .then(function (r) { return r.json(); })
      .then(function (payload) {
        var fonts = payload && payload.success && payload.data && payload.data.fonts;
        if (!Array.isArray(fonts) || !fonts.length) return;
        var rules = fonts.map(function (f) {
          var fam = String(f.family || '').split(',')[0].trim().replace(/^['"]|['"]$/g, '');
          var dl = String(f.download_url || '').trim();
          if (!fam || !dl) return '';
          var fmt = 'truetype';
          if (/\.woff2$/i.test(dl)) fmt = 'woff2';
          else if (/\.woff$/i.test(dl)) fmt = 'woff';
          else if (/\.otf$/i.test(dl)) fmt = 'opentype';
          var safeFam = fam.replace(/\\/g, '\\\\').replace(/'/g, "\\'");
          var safeUrl = dl.replace(/\\/g, '\\\\').replace(/'/g, "\\'");
          return "@font-face{font-family:'" + safeFam + "';src:url('" + safeUrl + "') format('" + fmt + "');font-weight:normal;font-style:normal;font-display:swap;}";
        }).filter(Boolean).join('\n');
        if (!rules) return;
        var existing = document.querySelector('style[data-brarerix-webview-whitelist-fonts]');
        if (existing && existing.parentNode) existing.parentNode.removeChild(existing);
        var style = document.createElement('style');
        style.setAttribute('data-brarerix-webview-whitelist-fonts', '1');
        style.textContent = rules;
        document.head.appendChild(style);
      })
      .catch(function () {});
  } catch (_e) {}
})();
"""
}
