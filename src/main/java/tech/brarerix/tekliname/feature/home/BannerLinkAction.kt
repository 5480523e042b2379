/*
 * Closed set of places a homepage banner or announcement link can lead to, carrying a positive id
 * for detail pages and the raw string for external links.
 */
package tech.brarerix.tekliname.feature.home

sealed class BannerLinkAction {
    data object None : BannerLinkAction()
    data object TemplateMarket : BannerLinkAction()
    data class TemplateDetail(val id: Int) : BannerLinkAction()
    data object ServiceMarket : BannerLinkAction()
    data class ServiceDetail(val id: Int) : BannerLinkAction()
    data object AppDownload : BannerLinkAction()
    data class OpenUrl(val url: String) : BannerLinkAction()
}
