/*
 * Hosts an invitation page inside Compose as a WebView, either claimed from a live pool or newly
 * created, loading a URL or inline HTML and routing page messages back to Kotlin. The composable
 * builds a JS bridge that always reads the latest callbacks. The factory configures the WebView,
 * picks one of three WebViewClients and loads or reuses content. The update block reloads only
 * when the content key changes. The WebView's tag holds that content key and is shared by the
 * factory, the update block and loadContent, so writing it before or during a load keeps update
 * from loading the same content twice. Injected scripts nudge layout scaling, adapt the page
 * chrome and mirror the host's music state.
 */
package tech.brarerix.tekliname.feature.invitations

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import eightbitlab.com.blurview.BlurTarget
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Defers to a page-defined scale hook when one exists. Otherwise it fires resize on window and
 * visualViewport so the page recomputes its scale. Every step sits in its own try, so a page
 * lacking these APIs raises nothing.
 */
private const val FORCE_RUNTIME_SCALE_JS = """
(function () {
  try {
    if (typeof window.__brarerixForceRuntimeScale === 'function') {
      window.__brarerixForceRuntimeScale();
      return;
    }
    try { window.dispatchEvent(new Event('resize')); } catch (_e1) {}
    try {
      if (window.visualViewport && typeof window.visualViewport.dispatchEvent === 'function') {
        window.visualViewport.dispatchEvent(new Event('resize'));
      }
    } catch (_e2) {}
  } catch (_e0) {}
})();
"""

/**
 * Runs the scale script four times: at once, after the next pass of the view's message queue, and
 * at 80 ms and 280 ms. A layout that settles late therefore still sees a resize. Every call passes
 * no result callback.
 */
private fun WebView.forceRuntimeScale() {
    evaluateJavascript(FORCE_RUNTIME_SCALE_JS, null)
    post { evaluateJavascript(FORCE_RUNTIME_SCALE_JS, null) }
    postDelayed({ evaluateJavascript(FORCE_RUNTIME_SCALE_JS, null) }, 80L)
    postDelayed({ evaluateJavascript(FORCE_RUNTIME_SCALE_JS, null) }, 280L)
}

@Composable
fun InvitationWebView(
    url: String? = null,
    htmlContent: String? = null,
    baseUrl: String? = null,
    /**
     * >0：复用 [InvitationLiveWebViewPool] 里已加载的 WebView，不重载；
     * 0：每个 WebView 独立（默认）。
     */
    poolId: Int = 0,
    modifier: Modifier = Modifier,
    obligationPreviewScroll: Boolean = false,
    nativeRuntimeChrome: Boolean = false,
    onAction: (InvitationRuntimeAction) -> Unit = {},
    onRuntimeReady: (() -> Unit)? = null,
    onWebViewCreated: ((WebView) -> Unit)? = null,
    onBlurTargetCreated: ((BlurTarget) -> Unit)? = null
) {
    val context = LocalContext.current
    // Keyed on context, so a new TokenStore is built only when the context changes; it is given
    // the application context.
    val tokenStore = remember(context) { TokenStore(context.applicationContext) }
    // The WebView keeps the bridge it was given first, so the bridge reads the latest callbacks.
    val currentOnAction by rememberUpdatedState(onAction)
    val currentOnRuntimeReady by rememberUpdatedState(onRuntimeReady)
    // A null from parse drops the message silently. OpenMerchant, LiveLike and ToggleMusic go to
    // onAction, RuntimeContentReady goes to onRuntimeReady, and any other parsed action goes to
    // InvitationRuntimeActionHandler.handle with the remembered context.
    val bridge = remember(context) {
        TekliNameJsBridge { action ->
            InvitationRuntimeActionHandler.parse(action)?.let { command ->
                if (command is InvitationRuntimeAction.OpenMerchant) {
                    currentOnAction(command)
                    return@let
                }
                if (command is InvitationRuntimeAction.RuntimeContentReady) {
                    // When onRuntimeReady is null the ready signal is still consumed here and
                    // never reaches handle.
                    currentOnRuntimeReady?.invoke()
                    return@let
                }
                if (command is InvitationRuntimeAction.LiveLike) {
                    currentOnAction(command)
                    return@let
                }
                if (command is InvitationRuntimeAction.ToggleMusic) {
                    currentOnAction(command)
                    return@let
                }
                InvitationRuntimeActionHandler.handle(context, command)
            }
        }
    }
    AndroidView(
        factory = { ctx ->
            val trimmedUrl = url?.trim().orEmpty()
            val pooled = if (poolId > 0 && trimmedUrl.isNotEmpty()) {
                // Pooling applies only when poolId is above zero and the trimmed URL is non-blank.
                // If claim returns null, a new WebView is created below as if no pool were used.
                InvitationLiveWebViewPool.claim(poolId, trimmedUrl)
            } else {
                null
            }
            val webView = pooled?.webView ?: WebView(ctx)
            webView.setBackgroundColor(Color.BLACK)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.databaseEnabled = true
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webView.settings.mediaPlaybackRequiresUserGesture = false
            webView.isVerticalScrollBarEnabled = true
            webView.isHorizontalScrollBarEnabled = false
            webView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            try {
                // Clears any bridge already registered under this name, as a pooled WebView may
                // carry one from earlier use; any exception is ignored and setup continues.
                webView.removeJavascriptInterface("TekliNameAndroid")
            } catch (e: Exception) {
            }
            webView.addJavascriptInterface(bridge, "TekliNameAndroid")
            when {
                // obligationPreviewScroll takes precedence when both flags are true; with neither
                // set, the font client is used.
                obligationPreviewScroll -> {
                    webView.webViewClient = NativePreviewScrollWebViewClient()
                }
                nativeRuntimeChrome -> {
                    webView.webViewClient = LiveRoomChromeWebViewClient()
                }
                else -> {
                    webView.webViewClient = InvitationFontWebViewClient()
                }
            }
            if (pooled != null && !pooled.needsReload) {
                // A pooled WebView that needs no reload keeps its page. Its tag is set to the
                // current key so update sees a match, its scale is nudged, and in native chrome
                // mode the chrome script and music bridge are injected again.
                webView.tag = contentKey(url, htmlContent)
                webView.forceRuntimeScale()
                if (nativeRuntimeChrome) {
                    webView.evaluateJavascript(LIVE_ROOM_NATIVE_CHROME_SCROLL_JS, null)
                    webView.injectHostMusicVisualBridge()
                }
                if (pooled.runtimeReady) {
                    // Posted, so the callback runs on the view's thread after the factory has
                    // returned.
                    webView.post { onRuntimeReady?.invoke() }
                }
            } else {
                // loadContent writes the tag itself before loading.
                loadContent(webView, url, htmlContent, baseUrl, tokenStore)
            }
            onWebViewCreated?.invoke(webView)
            if (onBlurTargetCreated != null) {
                // With a blur consumer, the WebView is wrapped full-size in a BlurTarget, and that
                // wrapper becomes the AndroidView root.
                BlurTarget(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The WebView must be child 0, because webViewFromRoot reads getChildAt(0) to
                    // find it again.
                    addView(webView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                    tag = webView
                    onBlurTargetCreated.invoke(this)
                }
            } else {
                webView
            }
        },
        modifier = modifier,
        update = { root ->
            val webView = root.webViewFromRoot()
            val contentKey = contentKey(url, htmlContent)
            if (webView.tag != contentKey) {
                // update runs on every recomposition. Switching url from A to B finds tag A
                // against key B and reloads. An unchanged non-blank url only nudges the scale, and
                // unchanged HTML is left untouched.
                webView.tag = contentKey
                loadContent(webView, url, htmlContent, baseUrl, tokenStore)
            } else if (!url.isNullOrBlank()) {
                webView.forceRuntimeScale()
            }
        }
    )
}

/** The factory returns either the WebView itself or a BlurTarget wrapping it. */
private fun Any.webViewFromRoot(): WebView = when (this) {
    is BlurTarget -> getChildAt(0) as WebView
    is WebView -> this
    else -> error("Unexpected WebView root: ${this::class.java.name}")
}

/**
 * Returns the raw url when it is non-blank, otherwise "html:" plus the HTML's hashCode, otherwise
 * null. With both inputs blank the key is null, so a null tag matches and update never loads.
 */
private fun contentKey(url: String?, htmlContent: String?): String? {
    if (!url.isNullOrBlank()) return url
    if (!htmlContent.isNullOrBlank()) return "html:${htmlContent.hashCode()}"
    return null
}

private fun loadContent(
    webView: WebView,
    url: String?,
    htmlContent: String?,
    baseUrl: String?,
    tokenStore: TokenStore
) {
    // Marks the view with the key it was asked to load, so later update passes compare against it.
    webView.tag = contentKey(url, htmlContent)
    // Authorization is left out when the token is missing or blank, when either URL fails to
    // parse, or when the hosts differ. The header map is used only by loadUrl.
    val headers = buildMap {
        // Sent on every URL load, whether or not a token is present.
        put("X-Client-Channel", "android")
        // The token goes only to our own API host, not to a page the server names elsewhere.
        tokenStore.accessToken()?.trim()
            ?.takeIf { it.isNotEmpty() && url?.toHttpUrlOrNull()?.host == AppConfig.apiBaseUrl.toHttpUrlOrNull()?.host }
            ?.let { put("Authorization", "Bearer $it") }
    }
    when {
        // A URL wins over HTML; when both are blank, nothing loads and the page stays as it was.
        !url.isNullOrBlank() -> webView.loadUrl(url, headers)
        !htmlContent.isNullOrBlank() -> {
            // A null baseUrl becomes an empty string. Inline HTML gets no request headers.
            webView.loadDataWithBaseURL(baseUrl.orEmpty(), htmlContent, "text/html", "UTF-8", null)
        }
    }
}

/**
 * The injected script returns early once its function exists, so repeated calls keep the first
 * definition.
 */
fun WebView.injectHostMusicVisualBridge() {
    evaluateJavascript(HOST_MUSIC_VISUAL_BRIDGE_JS, null)
}

/** 先注入宿主音乐桥接，再把播放状态同步到页面。 */
fun WebView.syncHostMusicVisualState(playing: Boolean) {
    injectHostMusicVisualBridge()
    // playing is written into the script as a true or false literal. The call depends on the
    // bridge injected on the line above.
    evaluateJavascript("window.__brarerixSetHostMusicPlaying($playing);", null)
}

/** Native vertical scrolling settings. */
internal fun android.webkit.WebView.applyNativeInvitationScrollSettings() {
    // Besides the vertical scroll bar, sets scroll bar fading and the outside-overlay style,
    // neither of which the factory's setup touches.
    isVerticalScrollBarEnabled = true
    overScrollMode = android.view.View.OVER_SCROLL_IF_CONTENT_SCROLLS
    isScrollbarFadingEnabled = true
    scrollBarStyle = android.view.View.SCROLLBARS_OUTSIDE_OVERLAY
}

/**
 * The guard makes injection a no-op on a page that already has the function. The function
 * broadcasts a brarerix-host-music-state event with the playing flag and toggles the --on class on
 * every music wrap element.
 */
private const val HOST_MUSIC_VISUAL_BRIDGE_JS = """
(function () {
  if (window.__brarerixSetHostMusicPlaying) return;
  window.__brarerixSetHostMusicPlaying = function (playing) {
    var on = !!playing;
    try {
      window.dispatchEvent(new CustomEvent('brarerix-host-music-state', { detail: { playing: on } }));
    } catch (_e0) {}
    try {
      document.querySelectorAll('.runtime-h5-rail-music-wrap').forEach(function (wrap) {
        if (on) wrap.classList.add('runtime-h5-rail-music-wrap--on');
        else wrap.classList.remove('runtime-h5-rail-music-wrap--on');
      });
    } catch (_e1) {}
  };
})();
"""

/**
 * Switches the page to native app chrome. It clears the embed classes, lets html, body,
 * .runtime-root, main and #app grow to content height with vertical panning, hides the live
 * overlay elements and scrolls to the top. Layer visibility is reapplied at once, at 400 ms and
 * 1200 ms, and after fonts load, so layers added late are also made visible.
 */
private const val LIVE_ROOM_NATIVE_CHROME_SCROLL_JS = """
(function () {
  try {
    document.documentElement.classList.remove('runtime-mp-webview-embed');
    document.documentElement.classList.remove('runtime-mp-hide-scrollbar');
    document.documentElement.classList.add('runtime-native-app-chrome');
    document.documentElement.style.overflow = 'auto';
    document.documentElement.style.maxHeight = 'none';
    document.documentElement.style.height = 'auto';
    document.body.style.overflow = 'auto';
    document.body.style.maxHeight = 'none';
    document.body.style.height = 'auto';
    document.body.style.margin = '0';
    document.body.style.paddingBottom = '0';
    document.documentElement.style.webkitOverflowScrolling = 'touch';
    document.body.style.webkitOverflowScrolling = 'touch';
    document.documentElement.style.touchAction = 'pan-y';
    document.body.style.touchAction = 'pan-y';
    var root = document.querySelector('.runtime-root');
    if (root) {
      root.classList.remove('runtime-root--mp-webview');
      root.classList.remove('runtime-root--h5-live-chrome');
      root.classList.remove('runtime-root--native-app-chrome');
      root.style.overflow = 'visible';
      root.style.maxHeight = 'none';
      root.style.height = 'auto';
      root.style.paddingBottom = '0';
    }
    var main = document.querySelector('main.runtime-main');
    if (main) {
      main.style.overflow = 'visible';
      main.style.maxHeight = 'none';
      main.style.height = 'auto';
      main.style.minHeight = '0';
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
      app.style.maxHeight = 'none';
      app.style.overflow = 'visible';
    }
    window.scrollTo(0, 0);
    function forceRuntimeLayersVisible() {
      document.querySelectorAll('.runtime-layer').forEach(function (el) {
        el.style.setProperty('visibility', 'visible', 'important');
        el.style.setProperty('opacity', '1', 'important');
        el.style.animationPlayState = 'running';
        // 仅铺底背景强制 z=0；勿再把文字统一抬到 520（破坏与编辑器/小程序一致的图层顺序）
        if (el.classList.contains('runtime-layer--background')) {
          el.style.setProperty('z-index', '0', 'important');
        }
      });
    }
    forceRuntimeLayersVisible();
    setTimeout(forceRuntimeLayersVisible, 400);
    setTimeout(forceRuntimeLayersVisible, 1200);
    try {
      if (document.fonts && document.fonts.ready) {
        document.fonts.ready.then(forceRuntimeLayersVisible);
      }
    } catch (_e4) {}
  } catch (_e) {}
})();
"""

/**
 * A lighter variant of the live-room script. It removes the same classes and hides the same
 * overlays, but adds no native chrome class, resets no scroll position and forces no layer
 * visibility.
 */
private const val NATIVE_PREVIEW_SCROLL_FIX_JS = """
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
"""
