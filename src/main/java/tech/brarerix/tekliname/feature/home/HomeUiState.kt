/*
 * Holds the home screen's immutable view state: homepage section lists built from DTOs, plus
 * loading, refreshing and error flags. hasContent reports whether any card or announcement section
 * has items. orderedContentModuleTypes lists module type keys in API order, minus announcement
 * types, with a fixed fallback order. moduleDisplayTitle resolves a localized fallback string and
 * passes it to the matching module's own title lookup.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto
import tech.brarerix.tekliname.core.models.HomepageBannerDto
import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto
import tech.brarerix.tekliname.core.models.HomepageHostCardDto
import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto
import tech.brarerix.tekliname.core.models.HomepageModuleDto
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.HomepageTemplateCard

data class HomeUiState(
    val modules: List<HomepageModuleDto> = emptyList(),
    val banners: List<HomepageBannerDto> = emptyList(),
    val hotTemplates: List<HomepageTemplateCard> = emptyList(),
    val flashSales: List<HomepageFlashSaleDto> = emptyList(),
    val featuredServices: List<HomepageServiceCardDto> = emptyList(),
    val featuredHosts: List<HomepageHostCardDto> = emptyList(),
    val featuredMerchants: List<HomepageMerchantCardDto> = emptyList(),
    val announcements: List<HomepageAnnouncementDto> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * The modules list is not checked here, so a state holding module entries but no cards still
     * reports no content.
     */
    fun hasContent(): Boolean =
        banners.isNotEmpty() || hotTemplates.isNotEmpty() || flashSales.isNotEmpty() ||
            featuredServices.isNotEmpty() || featuredHosts.isNotEmpty() ||
            featuredMerchants.isNotEmpty() || announcements.isNotEmpty()

    // Module order from the API, without announcement modules; falls back to a default order when none remain.
    val orderedContentModuleTypes: List<String>
        get() {
            // Duplicate and unrecognized keys pass through unchanged, and only empty,
            // "announcements" and "notice" keys are dropped; for example, ["notice", "banner", ""]
            // becomes ["banner"].
            val fromApi = modules
                .map { it.typeKey }
                .filter { type ->
                    type.isNotEmpty() &&
                        type !in setOf("announcements", "notice")
                }
            // The fallback applies both when modules is empty and when every entry was filtered
            // out.
            return fromApi.ifEmpty {
                listOf(
                    "banner",
                    "featured_hosts",
                    "hot_templates",
                    "featured_merchants",
                    "flash_sales",
                    "featured_services",
                )
            }
        }

    fun moduleDisplayTitle(typeKey: String, fallbackRes: Int, language: AppLanguage): String {
        val fallback = WeddingPlanStringRes.get(fallbackRes, language)
        // The first module with this typeKey supplies the title through displayTitle, given the
        // localized fallback; when no module matches, the fallback string is returned directly.
        return modules.find { it.typeKey == typeKey }?.displayTitle(fallback, language) ?: fallback
    }
}
