/*
 * Turns the link type and link value strings of banners and announcements into a BannerLinkAction,
 * then dispatches that action to callbacks supplied by the caller. action cleans up the raw
 * strings, handle maps each action to exactly one callback, and handleAnnouncementLink wires those
 * callbacks to tab switches, navigation routes and an external view intent. Detail links with an
 * unusable id fall back to the matching market, and unknown or empty types become None.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto
import tech.brarerix.tekliname.core.models.HomepageBannerDto
import java.util.Locale

object BannerLinkNavigation {
    const val DEFAULT_APP_DOWNLOAD_URL = "https://vendor.example/download/"

    fun action(banner: HomepageBannerDto): BannerLinkAction = action(banner.linkType, banner.linkValue)

    fun action(announcement: HomepageAnnouncementDto): BannerLinkAction =
        action(announcement.linkType, announcement.linkValue)

    fun action(linkType: String?, linkValue: String?): BannerLinkAction {
        // The type is trimmed and lower-cased with the root locale, so " Template_Detail " still
        // matches; null, blank and empty types all become "none".
        val type = linkType?.trim()?.lowercase(Locale.ROOT).orEmpty().ifEmpty { "none" }
        val value = linkValue?.trim().orEmpty()
        return when (type) {
            "none" -> BannerLinkAction.None
            "template_market" -> BannerLinkAction.TemplateMarket
            "template_detail" -> {
                // The id must parse and be positive: "42" gives TemplateDetail(42), while "0",
                // "-3" or "abc" opens the template market instead.
                val id = value.toIntOrNull()
                if (id != null && id > 0) BannerLinkAction.TemplateDetail(id)
                else BannerLinkAction.TemplateMarket
            }
            "service_market" -> BannerLinkAction.ServiceMarket
            "service_detail" -> {
                val id = value.toIntOrNull()
                if (id != null && id > 0) BannerLinkAction.ServiceDetail(id)
                else BannerLinkAction.ServiceMarket
            }
            "app_download" -> BannerLinkAction.AppDownload
            "url", "external" -> value.ifBlank { null }?.let { BannerLinkAction.OpenUrl(it) }
                ?: BannerLinkAction.None
            else -> BannerLinkAction.None
        }
    }

    fun handle(
        action: BannerLinkAction,
        onTemplateMarket: () -> Unit,
        onTemplateDetail: (Int) -> Unit,
        onServiceMarket: () -> Unit,
        onServiceDetail: (Int) -> Unit,
        onOpenUrl: (String) -> Unit,
    ) {
        when (action) {
            BannerLinkAction.None -> Unit
            BannerLinkAction.TemplateMarket -> onTemplateMarket()
            is BannerLinkAction.TemplateDetail -> onTemplateDetail(action.id)
            BannerLinkAction.ServiceMarket -> onServiceMarket()
            is BannerLinkAction.ServiceDetail -> onServiceDetail(action.id)
            // AppDownload carries no URL, so it always opens the fixed download address through
            // the same URL callback.
            BannerLinkAction.AppDownload -> onOpenUrl(DEFAULT_APP_DOWNLOAD_URL)
            is BannerLinkAction.OpenUrl -> onOpenUrl(action.url)
        }
    }

    fun openExternalUrl(context: Context, url: String) {
        // Failures are swallowed, for example when no activity can view the URI, so a bad link
        // does nothing instead of crashing.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    fun handleAnnouncementLink(
        context: Context,
        item: HomepageAnnouncementDto,
        navController: NavHostController,
        onSwitchTab: (Int) -> Unit,
        onOpenList: () -> Unit,
    ) {
        val action = action(item)
        // An announcement without a usable link opens the announcement list instead of doing
        // nothing.
        if (action == BannerLinkAction.None) {
            onOpenList()
            return
        }
        handle(
            action = action,
            onTemplateMarket = { onSwitchTab(2) },
            onTemplateDetail = { id -> navController.navigate("detail/$id") },
            onServiceMarket = { onSwitchTab(3) },
            onServiceDetail = { id -> navController.navigate("service/$id") },
            onOpenUrl = { url -> openExternalUrl(context, url) },
        )
    }
}
