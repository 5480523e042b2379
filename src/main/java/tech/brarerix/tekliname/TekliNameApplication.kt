/*
 * Performs process-wide startup and supplies Coil's image loader. onCreate first publishes the
 * instance, then registers the WeChat Pay API only when an app id is configured, and waits for the
 * Uyghur font registry to load. Widget sync and push registration run only for a logged-in
 * session. Invitation runtime prewarming runs after that in every case. newImageLoader gives Coil
 * a loader whose animated-image decoder depends on the SDK level.
 */
package tech.brarerix.tekliname

import android.app.Application
import android.content.Context
import android.os.Build
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import kotlinx.coroutines.runBlocking
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.WeChatPayBridge
import tech.brarerix.tekliname.core.push.CustomerPushRegistrar
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSyncScheduler
import tech.brarerix.tekliname.feature.invitations.InvitationRuntimePrewarmer

class TekliNameApplication : Application(), ImageLoaderFactory {

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException because it is lateinit.
         */
        lateinit var instance: TekliNameApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val appId = AppConfig.wechatAppId
        // The id defaults to empty when its system property is unset, so Pay setup is skipped.
        if (appId.isNotEmpty()) WeChatPayBridge.createApi(this, appId)
        // runBlocking holds onCreate until the fonts have loaded.
        runBlocking { UyghurFontRegistry.ensureLoaded(this@TekliNameApplication) }
        if (TokenStore(this).isLoggedIn()) {
            MilestoneWidgetSyncScheduler.schedule(this)
            CustomerPushRegistrar.registerIfLoggedIn(this)
        }
        InvitationRuntimePrewarmer.warmIfNeeded(this)
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .components {
                // ImageDecoder exists from API 28, so older devices fall back to GifDecoder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }
}
