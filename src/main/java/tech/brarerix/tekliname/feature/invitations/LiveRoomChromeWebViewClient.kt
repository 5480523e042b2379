/*
 * When a live-room page finishes loading, the client applies the host scroll settings and
 * schedules font injection. It then runs a JavaScript patch three times: at once, after 450 ms and
 * after 1,200 ms. The patch removes embed classes and lets html, body, the root container, main
 * and #app grow and scroll naturally. It hides the live-room controls and overlays and keeps the
 * runtime layers visible. The runs are repeated to catch content the page renders late, while a
 * window flag keeps the scroll-to-top to the first run only.
 */
package tech.brarerix.tekliname.feature.invitations

import android.webkit.WebView
import android.webkit.WebViewClient

/** H5 直播室：页面加载完成后应用滚动修复并隐藏直播控件。 */
internal class LiveRoomChromeWebViewClient : WebViewClient() {
  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    // A null view leaves nothing to patch, so the callback returns once the superclass has run.
    val wv = view ?: return
    wv.applyNativeInvitationScrollSettings()
    InvitationWebViewFontInjection.scheduleInvitationFontInjection(wv)
    applyScrollFix(wv)
    // Each delayed rerun sets the same styles again on elements that appeared or were restyled
    // after load.
    wv.postDelayed({ applyScrollFix(wv) }, 450L)
    wv.postDelayed({ applyScrollFix(wv) }, 1_200L)
  }

  /**
   * The outer try/catch in the script swallows every page-side error, so a missing element or a
   * changed DOM does not reach the native side.
   */
  private fun applyScrollFix(wv: WebView) {
    // Inside the script, layer visibility is forced at 0, 400 and 1,200 ms and again once document
    // fonts are ready. Only background layers are pinned to z-index 0.
    val script = """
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
    if (!window.__runtimeScrollFixReset) {
      window.__runtimeScrollFixReset = true;
      window.scrollTo(0, 0);
    }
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
    // The result callback is null because the script returns nothing that is used. The host music
    // bridge is injected on each of the three runs as well.
    wv.evaluateJavascript(script, null)
    wv.injectHostMusicVisualBridge()
  }
}
